/*
 * Covers the screens shown before login: registering an unknown device by QR code, refusing to
 * scan while offline, the PIN reminder by phone number, and the expired-licence screen. Each test
 * seeds or deletes the device document and drives the screens through the host. It then uses doc()
 * to read back this device's own document in a collection.
 */
package com.bravofen.guardware.fragment.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravofen.guardware.AppTest;
import com.bravofen.guardware.R;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;

import java.util.Map;

import stubs.Seed;

public class LoginScreensTest extends AppTest {

    /** The back office's view of this device's document in the collection, or null. */
    private static Map<String, Object> doc(String collection) {
        // getData on a document that does not exist returns null, which the tests use to check
        // that nothing was written.
        return FirebaseFirestore.getInstance().collection(collection).document(Seed.SERIAL).get().getResult().getData();
    }

    @Test
    public void anUnregisteredDeviceSendsItsScannedCodeAndOpensThePinScreenOnceRegistered() {
        // Deleting the device document makes this device unregistered.
        FirebaseFirestore.getInstance().collection("device").document(Seed.SERIAL).delete();
        host.launch().token("token-1");
        assertTrue(host.find("device_id").isShown());
        assertTrue(host.shows(Seed.SERIAL));

        // Backing out of the scanner writes no registration code.
        host.tap("btn_qr_scanner").back();
        assertNull(doc("deviceRegisterCode"));
        host.tap("btn_qr_scanner").qr("REG-CODE-1");
        assertEquals("REG-CODE-1", doc("deviceRegisterCode").get("code"));

        // Seeding an organisation and branches registers the device while the screen is open. The
        // PIN view then appears, and the FCM token given earlier is saved.
        Seed.put("device/" + Seed.SERIAL, "{\"organizationId\": \"org1\", \"branches\": [\"branch1\"], \"expireDate\": 4102444800000}");
        host.settle();
        assertTrue(host.find("pv_login").isShown());
        assertEquals("token-1", doc("tokenFCM").get("token"));
    }

    @Test
    public void anUnregisteredDeviceRefusesToScanWhileOffline() {
        FirebaseFirestore.getInstance().collection("device").document(Seed.SERIAL).delete();
        host.launch().network(false).tap("btn_qr_scanner");
        // While offline, the scanner is not opened and the network error is shown instead.
        assertTrue(host.shows(host.app.getString(R.string.network_error)));
        host.press("OK");
        assertTrue(host.find("device_id").isShown());
        assertNull(doc("deviceRegisterCode"));
    }

    @Test
    public void remindPinAsksTheBackOfficeByPhoneNumberAndShowsItsAnswer() {
        // Tapping remind with no phone number shows the required-field error and writes nothing.
        host.launch().press(host.app.getString(R.string.forgot_pin)).tap("btn_remind");
        assertTrue(host.shows(host.app.getString(R.string.this_field_is_required)));
        assertNull(doc("remindPin"));

        host.tap("tv_selected_country").scroll("Turkey (+90)").press("Turkey (+90)");
        host.type("txt_phone_number", "5550000001").tap("btn_remind");
        assertEquals("emp1", doc("remindPin").get("employeeId"));
        // The request is written with responseStatus 0, which is read back as a Long.
        assertEquals(0L, doc("remindPin").get("responseStatus"));

        // When the back office answers with status 1, the sent message appears. OK then returns to
        // the PIN view and deletes the request document.
        Seed.put("remindPin/" + Seed.SERIAL, "{\"responseStatus\": 1}");
        host.settle();
        assertTrue(host.shows(host.app.getString(R.string.sended_pin)));
        host.press("OK");
        assertTrue(host.find("pv_login").isShown());
        assertNull(doc("remindPin"));
    }

    @Test
    public void anExpiredLicenceShowsTheExpiredScreenAndItsDeviceInfo() {
        Seed.put("device/" + Seed.SERIAL, "{\"expireDate\": 1000}");
        host.launch();
        assertTrue(host.shows(host.app.getString(R.string.licence_expired_message)));
        // No PIN view is offered while the licence is expired.
        assertNull(host.find("pv_login"));

        host.tap("btn_info");
        assertTrue(host.shows("Patrol phone 1"));
        assertTrue(host.shows(Seed.SERIAL));
    }
}
