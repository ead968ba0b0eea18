/*
 * Robolectric tests of start-up. On the phone as seeded, boot ends on the PIN screen with the
 * seeded organisation stored. With system-settings write access and NFC off, both are listed and
 * the continue button stays hidden until they are granted. A denied camera permission shows the
 * permissions warning and boot stops short of login. The phone helper sets these conditions
 * through the shadowed AppOpsManager and NFC adapter.
 */
package com.bravofen.guardware.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AppOpsManager;
import android.nfc.NfcAdapter;
import android.os.Process;
import android.provider.Settings;

import com.bravofen.guardware.AppTest;
import com.bravofen.guardware.R;
import com.bravofen.guardware.config.AppConfig;

import org.junit.Test;
import org.robolectric.Shadows;

public class BootTest extends AppTest {

    @Test
    public void bootChecksThePhoneAndOpensThePinScreenOfTheSeededDevice() {
        host.launch();
        assertNotNull(host.top(LoginActivity.class));
        assertTrue(host.shows("Enter your PIN"));
        assertTrue(host.find("pv_login").isShown());
        assertEquals("org1", AppConfig.getInstance().getSettings().getString("organizationId"));
    }

    /** The user allows the app to modify system settings (or not) and turns NFC on (or off). */
    private void phone(boolean writeSettings, boolean nfc) {
        // MODE_ERRORED stands for the user having refused write-settings access; MODE_ALLOWED
        // grants it.
        Shadows.shadowOf((AppOpsManager) host.app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), host.app.getPackageName(), writeSettings ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
        Shadows.shadowOf(NfcAdapter.getDefaultAdapter(host.app)).setEnabled(nfc);
    }

    @Test
    public void missingSystemSettingsAreListedAndBootGoesOnOnceTheyAreGranted() {
        phone(false, false);
        host.launch();
        assertTrue(host.shows(host.app.getString(R.string.write_systems_settings)));
        assertTrue(host.shows(host.app.getString(R.string.nfc_error)));
        assertFalse(host.find("btn_continue").isShown());

        host.press(host.app.getString(R.string.write_systems_settings));
        // host.outside holds the intents the app sent out; the last one must open the system
        // screen for write-settings access.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, host.outside.get(host.outside.size() - 1).getAction());
        phone(true, true);
        // The button shows only once the app sees both conditions met, so the test waits for it
        // instead of checking at once.
        host.until(() -> host.find("btn_continue").isShown()).tap("btn_continue");
        assertNotNull(host.top(LoginActivity.class));
    }

    @Test
    public void aDeniedPermissionShowsItsWarning() {
        Shadows.shadowOf(host.app).denyPermissions(Manifest.permission.CAMERA);
        host.launch();
        assertTrue(host.shows(host.app.getString(R.string.permissions_message)));
        assertNull(host.top(LoginActivity.class));
    }
}
