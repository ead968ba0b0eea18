/*
 * Tests the app's Firebase Cloud Messaging handling. The token is written only once the app
 * launches, under the device serial, and only a pushed message that has a notification part shows
 * a notification.
 */
package com.bravofen.guardware.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.bravofen.guardware.AppTest;
import com.bravofen.guardware.config.AppConfig;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.Seed;

public class FirebaseCloudServiceTest extends AppTest {

    @Test
    public void aNewTokenIsWrittenForTheDeviceWhenTheAppStarts() {
        host.token("token-1");
        // The token is already set before launch, yet nothing is written until host.launch.
        assertEquals(0, docs("tokenFCM").size());
        host.launch();
        assertEquals(Seed.SERIAL, docs("tokenFCM").get(0).getId());
        assertEquals("token-1", docs("tokenFCM").get(0).getData().get("token"));
        // The default of true makes this fail unless NEW_TOKEN_FCM was actually written as false.
        assertFalse(AppConfig.getInstance().getSettings().getBoolean("NEW_TOKEN_FCM", true));
    }

    @Test
    public void aNotificationMessageShowsANotificationAndADataMessageNone() {
        // The gcm.notification title and body keys mark a notification payload, while the second
        // push carries data only.
        host.push(Map.of("gcm.notification.title", "Shift change", "gcm.notification.body", "Report to the gate"));
        host.push(Map.of("note", "data only"));
        List<String> shown = new ArrayList<>();
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : Shadows.shadowOf(manager).getAllNotifications())
            shown.add(notification.extras.getString(Notification.EXTRA_TITLE) + ": " + notification.extras.getString(Notification.EXTRA_TEXT));
        // Exactly one notification is expected, so the data-only message must show none.
        assertEquals(List.of("Shift change: Report to the gate"), shown);
    }
}
