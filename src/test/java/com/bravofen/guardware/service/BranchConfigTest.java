/*
 * Checks that the chosen branch's configuration document reaches Settings, the values in
 * Constants.APP and the open MainActivity, both at login and when the back office rewrites it. A
 * second test checks that a branch asking for a login photo leads to the face camera after the
 * branch is chosen.
 */
package com.bravofen.guardware.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bravofen.guardware.AppTest;
import com.bravofen.guardware.activity.MainActivity;
import com.bravofen.guardware.config.Constants;
import com.bravofen.guardware.config.Settings;
import com.bravofen.guardware.config.AppConfig;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class BranchConfigTest extends AppTest {

    @Test
    public void theBranchConfigurationReachesTheSettingsAndARunningScreen() {
        // The same Settings object is read before and after the changes, so each assertion sees
        // the latest written values.
        Settings settings = AppConfig.getInstance().getSettings();
        host.launch();
        // No branch is chosen yet: nothing is followed.
        assertEquals(-1, settings.getInt("DEVICE_STATUS_UPDATE_PERIOD_IN_SECONDS"));
        host.type("pv_login", "1234").tap("btn_login");
        host.until(() -> host.dialog() != null);
        host.press("Main Gate").press("OK");
        assertNotNull(host.top(MainActivity.class));
        // Choosing Main Gate loads branch1's configuration: a 60-second status period, three
        // images, 30-second videos, alarm level 15 and 50 percent man-down precision.
        assertEquals(60, settings.getInt("DEVICE_STATUS_UPDATE_PERIOD_IN_SECONDS"));
        assertEquals(3, Constants.APP.MAX_EVENT_REPORT_IMAGE_COUNT);
        assertEquals(30, Constants.APP.VIDEO_MAX_TIME_SECONDS);
        assertEquals(15, Constants.APP.BATTERY_ALARM_LEVEL);
        assertEquals(50f, settings.getFloat("MANDOWN_PRECISION_PERCENTAGE"), 0);
        assertTrue(settings.getBoolean("REMINDER_LIST_ENABLE", false));
        assertTrue(host.shows("SOS"));
        assertEquals(View.VISIBLE, host.find("iv_mandown").getVisibility());

        // The back office replaces the configuration: guarded values keep theirs, absent flags
        // take their defaults, and the open screen hides the man-down sign.
        com.google.firebase.firestore.DocumentReference document = FirebaseFirestore.getInstance().collection("organization")
                .document("org1").collection("branch").document("branch1").collection("configuration").document("default");
        // The seeded configuration is copied, so only the keys removed or put below differ from
        // it.
        Map<String, Object> config = new HashMap<>(document.get().getResult().getData());
        config.keySet().removeAll(java.util.Arrays.asList("pttEnable", "reminderListEnable", "mainMenuSosEnable"));
        config.put("deviceStatusUpdatePeriodInSeconds", 30);
        config.put("maxEventReportImageCount", 1);
        config.put("videoMaxTimeSeconds", 5);
        config.put("batteryAlarmLevel", 0);
        config.put("mandownPrecisionCount", 0);
        // set without merge replaces the whole document, so the three removed flags are absent
        // rather than false.
        document.set(config);
        host.settle();
        assertEquals(30, settings.getInt("DEVICE_STATUS_UPDATE_PERIOD_IN_SECONDS"));
        assertEquals(1, Constants.APP.MAX_EVENT_REPORT_IMAGE_COUNT);
        assertEquals(30, Constants.APP.VIDEO_MAX_TIME_SECONDS);
        // videoMaxTimeSeconds 5 and batteryAlarmLevel 0 were written, yet 30 and 15 remain, while
        // the period (30) and image count (1) take the new values.
        assertEquals(15, Constants.APP.BATTERY_ALARM_LEVEL);
        assertTrue(settings.getBoolean("PTT_ENABLE", false));
        assertFalse(settings.getBoolean("REMINDER_LIST_ENABLE", true));
        // With their keys absent, PTT_ENABLE reads true while REMINDER_LIST_ENABLE and
        // MAIN_MENU_SOS read false.
        assertFalse(settings.getBoolean("MAIN_MENU_SOS", true));
        // mandownPrecisionCount was set to 0, and the running screen reacts without being
        // reopened.
        assertEquals(View.GONE, host.find("iv_mandown").getVisibility());
    }

    @Test
    public void aBranchThatAsksForALoginPhotoOpensTheFaceCamera() {
        // The branch's configuration is written before launch, so the login flow sees
        // loginTakeImage from the start.
        stubs.Seed.put("organization/org1/branch/branch1/configuration/default", "{\"loginTakeImage\": true}");
        host.launch().type("pv_login", "1234").tap("btn_login");
        host.until(() -> host.dialog() != null);
        host.press("Main Gate").press("OK");
        assertNotNull(host.top(com.bravofen.guardware.activity.custom.face.FaceDetectionActivity.class));
    }
}
