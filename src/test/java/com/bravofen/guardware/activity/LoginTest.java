/*
 * Robolectric tests of PIN login. Choosing a branch opens MainActivity and writes one LOGIN
 * sessionEvent. A short PIN, an unknown employee and a device without an organisation each show
 * their message, and three failed attempts of either kind show the lockout and disable login. When
 * the branch configuration asks for a face photo, it is taken by hand or automatically and the
 * login event carries its URLs. The guard time button follows the licence. loginEvent fails unless
 * the sessionEvent collection holds exactly one LOGIN document.
 */
package com.bravofen.guardware.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.bravofen.guardware.AppTest;
import com.bravofen.guardware.R;
import com.bravofen.guardware.activity.custom.face.FaceDetectionActivity;
import com.bravofen.guardware.config.AppConfig;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;

import java.io.File;
import java.util.List;
import java.util.Map;

import stubs.Seed;

public class LoginTest extends AppTest {

    private Map<String, Object> loginEvent() {
        List<com.google.firebase.firestore.DocumentSnapshot> events =
                FirebaseFirestore.getInstance().collection("sessionEvent").get().getResult().getDocuments();
        assertEquals(1, events.size());
        assertEquals("LOGIN", events.get(0).getData().get("sessionEventType"));
        return events.get(0).getData();
    }

    private String text(int id, Object... args) {
        // Formats a string resource with arguments, for example the minimum-length message with 4.
        return host.app.getString(id, args);
    }

    @Test
    public void pinLoginWithABranchChoiceWritesTheLoginEventAndOpensMain() {
        host.launch().type("pv_login", "1234").tap("btn_login");
        host.until(() -> host.dialog() != null);
        // The seeded employee is offered more than one branch, so the choice dialog shows
        // Warehouse beside Main Gate.
        assertTrue(host.shows("Warehouse"));
        host.press("Main Gate").press("OK");

        assertNotNull(host.top(MainActivity.class));
        Map<String, Object> event = loginEvent();
        assertEquals("emp1", event.get("employeeId"));
        assertEquals("branch1", event.get("branchId"));
        assertEquals(Seed.SERIAL, event.get("deviceId"));
        // The chosen branch is also kept in the app settings.
        assertEquals("branch1", AppConfig.getInstance().getSettings().getString("branchId"));
    }

    @Test
    public void pinErrorsShowTheirMessages() {
        host.launch().type("pv_login", "12").tap("btn_login");
        // Two digits fall under the four-character minimum.
        assertTrue(host.shows(text(R.string.must_be_at_least_characters_long, 4)));

        host.type("pv_login", "9999").tap("btn_login");
        host.until(() -> host.dialog() != null);
        assertTrue(host.shows(text(R.string._not_found, text(R.string.employee))));
        host.press("OK");

        // The back office takes the device out of its organisation.
        FirebaseFirestore.getInstance().collection("device").document(Seed.SERIAL).update("organizationId", FieldValue.delete());
        // With the organisation removed from the device document, the same seed PIN now fails on
        // the organisation.
        host.type("pv_login", "1234").tap("btn_login");
        host.until(() -> host.dialog() != null);
        assertTrue(host.shows(text(R.string._not_found, text(R.string.organization))));
    }

    @Test
    public void aPinMatchingNoEmployeeThreeTimesLocksLoginForAMinute() {
        // The sign-in API takes the PIN as a number and accepts 01234 as 1234; no employee's PIN is "01234".
        host.launch();
        for (int i = 1; i <= 3; i++) {
            host.type("pv_login", "01234").tap("btn_login");
            host.until(() -> host.dialog() != null);
            // The first two failures show the wrong-PIN message; the third shows the login error
            // and starts the lockout.
            assertTrue(host.shows(text(i < 3 ? R.string.pin_wrong : R.string.error_login_message)));
            host.press("OK");
        }
        host.until(() -> host.shows(text(R.string.time_left_to_login)));
        assertFalse(host.find("btn_login").isEnabled());

        // Six digits would log in at once, but not while locked out.
        host.type("pv_login", "567890").await(2000);
        // No login happened while locked: the login screen stays on top with no dialog.
        assertNotNull(host.top(LoginActivity.class));
        assertNull(host.dialog());
    }

    @Test
    public void aPinTheServerRefusesThreeTimesLocksLoginForAMinute() {
        host.launch();
        for (int i = 1; i <= 3; i++) {
            host.type("pv_login", "9999").tap("btn_login");
            host.until(() -> host.dialog() != null);
            // A PIN the server rejects follows the same count: not-found twice, then the login
            // error.
            assertTrue(host.shows(i < 3 ? text(R.string._not_found, text(R.string.employee)) : text(R.string.error_login_message)));
            host.press("OK");
        }
        assertFalse(host.find("btn_login").isEnabled());
    }

    @Test
    public void aBranchAskingForAFacePhotoTakesItAtLoginAndTheEventCarriesItsUrls() {
        Seed.put("organization/org1/branch/branch1/configuration/default", "{\"loginTakeImage\": true}");
        // A six-digit PIN logs in as soon as it is typed, without tapping login; the test first
        // waits for the button to be enabled.
        host.launch().until(() -> host.find("btn_login").isEnabled()).type("pv_login", "567890");
        host.until(() -> host.top(FaceDetectionActivity.class) != null);
        // The photo is taken by hand after a wait, and only then does MainActivity open.
        host.await(2000).tap("take_photo_button");
        host.until(() -> host.top(MainActivity.class) != null);

        Map<String, Object> event = loginEvent();
        assertEquals("emp2", event.get("employeeId"));
        // In the tests, the photo and thumbnail URLs point at files on disk.
        assertTrue(new File(Uri.parse((String) event.get("downloadURL")).getPath()).isFile());
        assertTrue(new File(Uri.parse((String) event.get("downloadThumbnailURL")).getPath()).isFile());
    }

    @Test
    public void anAutomaticFacePhotoIsTakenAndSentOnce() {
        Seed.put("organization/org1/branch/branch1/configuration/default", "{\"loginTakeImage\": true, \"automaticPhotoEnable\": true}");
        host.launch().until(() -> host.find("btn_login").isEnabled()).type("pv_login", "567890");
        host.until(() -> host.top(FaceDetectionActivity.class) != null);
        // With automatic photos no tap is needed: after three seconds MainActivity is open, and
        // loginEvent checks that only one event was written.
        host.await(3000);
        assertNotNull(host.top(MainActivity.class));
        assertNotNull(loginEvent().get("downloadURL"));
    }

    @Test
    public void guardTimeButtonOpensGuardTimeForAProLicenceAndWarnsForOthers() {
        // With the seeded licence, the button opens GuardTimeActivity.
        host.launch().tap("iv_gw_to_gt");
        assertNotNull(host.top(GuardTimeActivity.class));
        host.back();

        // Under a LIGHT licence the same button opens nothing and shows the restricted-version
        // message.
        Seed.put("device/" + Seed.SERIAL, "{\"licenceType\": \"LIGHT\"}");
        host.tap("iv_gw_to_gt");
        assertNull(host.top(GuardTimeActivity.class));
        assertTrue(host.shows(text(R.string.restricted_version_message)));
    }
}
