/*
 * Tests how DeviceStatusService and related code exchange data with Firestore on a Robolectric
 * host. It covers periodic status and phone-number writes, settings taken from the device and
 * application documents, licence expiry, and kiosk-mode launcher reports. Each test seeds
 * documents through Seed.put, drives the app through the AppTest host, and then checks Firestore
 * through the doc and reports helpers or checks the static settings the app fills. Seed.SERIAL is
 * the document id under device, deviceStatus and phoneNumber.
 */
package com.bravofen.guardware.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.telephony.TelephonyManager;

import com.bravofen.guardware.AppTest;
import com.bravofen.guardware.activity.LoginActivity;
import com.bravofen.guardware.activity.MainActivity;
import com.bravofen.guardware.config.AppConfig;
import com.bravofen.guardware.config.Constants;
import com.bravofen.guardware.config.Settings;
import com.bravofen.guardware.model.entity.LicenceType;
import com.bravofen.guardware.sdk.service.CallService;
import com.bravofen.guardware.sdk.utils.FbSoundMessageUtil;
import com.bravofen.guardware.sdk.utils.SosUtil;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.GeoPoint;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.Seed;

public class DeviceStatusTest extends AppTest {

    /**
     * Calls getResult straight after get, so the task must be complete on return. The first test's
     * wait tests the result for null before reading any field.
     */
    static Map<String, Object> doc(String collection, String id) {
        return FirebaseFirestore.getInstance().collection(collection).document(id).get().getResult().getData();
    }

    @Test
    public void statusAndPhoneNumberAreWrittenEachPeriodOfTheBranchConfiguration() {
        // A one-second period makes status writes repeat often enough for the waits below to see
        // several of them.
        Seed.put("organization/org1/branch/branch1/configuration/default", "{\"deviceStatusUpdatePeriodInSeconds\": 1}");
        // Robolectric's TelephonyManager shadow returns this number as the line number, and the
        // test expects it back in the phoneNumber document.
        Shadows.shadowOf((TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+905551112233");
        login();
        host.location(41.01, 28.98);
        // The next period's status carries the fix.
        host.until(() -> doc("deviceStatus", Seed.SERIAL) != null && new GeoPoint(41.01, 28.98).equals(doc("deviceStatus", Seed.SERIAL).get("location")));
        Map<String, Object> first = doc("deviceStatus", Seed.SERIAL);
        assertEquals(new GeoPoint(41.01, 28.98), first.get("location"));
        // The 80 and the 3.26 are not set anywhere in this test, so they come from the test
        // environment.
        assertEquals(80.0, ((Number) first.get("batteryLevel")).doubleValue(), 0.01);
        assertEquals("3.26", first.get("appVersionName"));
        assertNotNull(first.get("lastOnlineDate"));
        assertEquals("+905551112233", doc("phoneNumber", Seed.SERIAL).get("phoneNumber"));
        // Waits for a write whose deviceDate differs from the first one. This proves the status is
        // written again each period and not only once.
        host.until(() -> !first.get("deviceDate").equals(doc("deviceStatus", Seed.SERIAL).get("deviceDate")));

        // Changes the line number only after the first writes, so the next assertion shows the
        // phone number is re-read every period.
        Shadows.shadowOf((TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+905554445566");
        host.until(() -> "+905554445566".equals(doc("phoneNumber", Seed.SERIAL).get("phoneNumber")));
        // The new number is also kept in the app settings under PHONE_NUMBER, not only in
        // Firestore.
        assertEquals("+905554445566", AppConfig.getInstance().getSettings().getString("PHONE_NUMBER"));
    }

    @Test
    public void deviceAndApplicationDocumentsReachTheSettings() {
        host.launch();
        // The service is already running before any document is seeded, so the assertions below
        // show changes picked up while it runs.
        assertTrue(host.runs(DeviceStatusService.class));
        // The expireDate lies far in the future, so the licence stays valid here, unlike the
        // expiry test, which uses 1000.
        Seed.put("device/" + Seed.SERIAL, "{\"licenceType\": \"LIGHT\", \"callType\": 2, \"callNumbers\": [\"+905550000100\"], \"expireDate\": 4102444800001}");
        Seed.put("application/release", "{\"versionCode\": 177, \"optional\": false}");
        Seed.put("application/keyCodePtt", "{\"codes\": [140]}");
        Seed.put("application/keyCodeSos", "{\"codes\": [141]}");
        Seed.put("application/lightVersion", "{\"maxImageCount\": 4, \"maxAudioCount\": 5, \"maxVideoCount\": 6}");
        host.settle();
        Settings settings = AppConfig.getInstance().getSettings();
        // Each document field lands in a different place: licence type and light-version counts in
        // Constants.SETTING, call numbers in CallService, key codes in FbSoundMessageUtil and
        // SosUtil, and the rest in Settings.
        assertEquals(LicenceType.LIGHT, Constants.SETTING.LICENCE_TYPE);
        assertEquals(2, settings.getInt("CALL_TYPE"));
        assertEquals(Collections.singletonList("+905550000100"), CallService.callNumbers);
        assertEquals(4102444800001L, settings.getLong("expireDate"));
        assertEquals(177, settings.getInt("APP_VERSION_CODE"));
        // The default of true makes this fail if UPDATE_TYPE_OPTIONAL was never written, so it
        // proves the false was stored.
        assertFalse(settings.getBoolean("UPDATE_TYPE_OPTIONAL", true));
        assertEquals(Collections.singletonList(140), FbSoundMessageUtil.keyCode);
        assertEquals(Collections.singletonList(141), SosUtil.keyCode);
        assertEquals(Arrays.asList(4, 5, 6), Arrays.asList(Constants.SETTING.LIGHT_VERSION_MAX_IMAGE_COUNT,
                Constants.SETTING.LIGHT_VERSION_MAX_AUDIO_COUNT, Constants.SETTING.LIGHT_VERSION_MAX_VIDEO_COUNT));

        // A document without licence type falls back to PRO; one without organisation is ignored.
        Map<String, Object> noLicence = new HashMap<>(doc("device", Seed.SERIAL));
        noLicence.remove("licenceType");
        // set replaces the whole document, so the copy without licenceType is all the app sees
        // next.
        FirebaseFirestore.getInstance().collection("device").document(Seed.SERIAL).set(noLicence);
        host.settle();
        assertEquals(LicenceType.PRO, Constants.SETTING.LICENCE_TYPE);
        // organizationId is removed from the copy read back, not from the seeded JSON, so the test
        // depends on that copy carrying one.
        noLicence.remove("organizationId");
        noLicence.put("licenceType", "MINI");
        FirebaseFirestore.getInstance().collection("device").document(Seed.SERIAL).set(noLicence);
        host.settle();
        // PRO stays even though MINI is now given, which shows the document without an
        // organisation was not applied.
        assertEquals(LicenceType.PRO, Constants.SETTING.LICENCE_TYPE);
    }

    @Test
    public void anExpiredLicenceIsBroadcastAndTakesTheGuardToTheExpiryScreen() {
        login();
        List<Intent> heard = new ArrayList<>();
        host.app.registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter(DeviceStatusService.EXPIRE_DATE_TIME_NOTIFICATION));
        // Waits 1.5 seconds with no expiry set and expects no broadcast, so the broadcast seen
        // later can only come from the expiry.
        host.await(1500);
        assertTrue(heard.isEmpty());
        // An expireDate of 1000 ms after the epoch is in the past, which should trigger both the
        // broadcast and the move to LoginActivity.
        Seed.put("device/" + Seed.SERIAL, "{\"expireDate\": 1000}");
        host.until(() -> host.top(LoginActivity.class) != null && host.shows("The licence of this device has expired."));
        assertFalse(heard.isEmpty());
    }

    @Test
    public void kioskModeReportsWhenTheLauncherAppGoesAndComes() {
        host.launch();
        Seed.put("device/" + Seed.SERIAL, "{\"kioskMode\": true}");
        // With no launcher package installed, the first report written has availableLauncher
        // false.
        host.until(() -> reports().size() == 1);
        assertEquals(false, reports().get(0).get("availableLauncher"));
        assertEquals(Seed.SERIAL, reports().get(0).get("deviceId"));

        // The launcher app is installed.
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = "com.bravofen.launcher";
        launcher.applicationInfo = new ApplicationInfo();
        launcher.applicationInfo.packageName = launcher.packageName;
        // Robolectric's PackageManager shadow knows only about packages and intents registered
        // with it. So the test installs the package and also registers a MAIN/LAUNCHER resolve for
        // it, making a launch-intent lookup find it.
        Shadows.shadowOf(host.app.getPackageManager()).installPackage(launcher);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = launcher.packageName;
        info.activityInfo.name = launcher.packageName + ".Home";
        Shadows.shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(launcher.packageName), info);
        host.until(() -> reports().size() == 2);
        // anyMatch is used because the test does not rely on the order of documents in the
        // collection.
        assertTrue(reports().stream().anyMatch(r -> Boolean.TRUE.equals(r.get("availableLauncher"))));
    }

    /**
     * Returns the data of every availableAppReport document. The tests count these to tell that a
     * new report was written.
     */
    private static List<Map<String, Object>> reports() {
        List<Map<String, Object>> reports = new ArrayList<>();
        for (com.google.firebase.firestore.DocumentSnapshot d : FirebaseFirestore.getInstance().collection("availableAppReport").get().getResult().getDocuments())
            reports.add(d.getData());
        return reports;
    }
}
