package com.bravofen.guardware.host;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.location.LocationManager;
import android.nfc.NfcAdapter;
import android.os.Environment;

import com.bravofen.guardware.config.AppConfig;
import com.bravofen.guardware.sdk.utils.DeviceUtil;
import com.google.firebase.FirebaseApp;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.time.Duration;

import stubs.Seed;
import stubs.SignInApiServer;

/**
 * The host's part, not the app's: the phone as the app finds it when it starts. The serial file
 * that DeviceUtil reads is there, the user has granted the app's permissions, GPS and NFC are on,
 * the back office holds the seed data and the sign-in API stand-in answers on this machine.
 */
public class HostApp extends AppConfig {
    static SignInApiServer api;
    /** The phone's uptime when the app was last closed in this JVM (Host.close): the clock goes on. */
    static long uptime;
    /** Every media player the app has made, for Host.plays (kept: the app's static players outlive a test). */
    static final java.util.List<ShadowMediaPlayer> players = new java.util.ArrayList<>();

    @Override
    public void onCreate() {
        try {
            // Every sound the app plays is known to the media player (it plays silently); a looping
            // sound starts again once per round (Robolectric's own restart schedules it twice).
            ShadowMediaPlayer.setMediaInfoProvider(source -> {
                ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(500, 0);
                info.events.clear();
                info.scheduleEventAtOffset(500, (player, shadow) -> {
                    if (player.isLooping()) {
                        ReflectionHelpers.setField(shadow, "startOffset", 0);
                        ReflectionHelpers.setField(shadow, "startTime", android.os.SystemClock.uptimeMillis());
                    } else {
                        shadow.doStop();
                        shadow.invokeCompletionListener();
                    }
                });
                return info;
            });
            ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
            // The phone has been on for a while, and its clock never runs back: the app's statics
            // outlive a test here, so each test's phone starts after the last one stopped.
            ShadowSystemClock.advanceBy(Duration.ofHours(1).plusMillis(uptime));
            Host.phoneZone();
            PackageManager pm = getPackageManager();
            String[] permissions = pm.getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            Shadows.shadowOf(this).grantPermissions(permissions);
            Shadows.shadowOf(pm).setSystemFeature(PackageManager.FEATURE_NFC, true);
            ShadowNfcAdapter.setNfcHardwareExists(true);
            Shadows.shadowOf(NfcAdapter.getDefaultAdapter(this)).setEnabled(true);
            Shadows.shadowOf((LocationManager) getSystemService(LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            cameras();
            // The phone has an accelerometer.
            Shadows.shadowOf((android.hardware.SensorManager) getSystemService(SENSOR_SERVICE))
                    .addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));

            sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                    .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, 0));

            Field name = DeviceUtil.class.getDeclaredField("CONFIG_FILE_PATH");
            name.setAccessible(true);
            try (FileWriter writer = new FileWriter(new File(Environment.getExternalStorageDirectory(), (String) name.get(null)))) {
                writer.write(Seed.SERIAL);
            }
            // The phone's VM is Dalvik: Retrofit then hands its callbacks to the main thread.
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            Class.forName("retrofit2.Platform", true, getClassLoader());
            System.setProperty("java.vm.name", vm);

            FirebaseApp.clearAll();
            Seed.load(Seed.SEED_FILE);
            if (api != null) api.stop();
            api = new SignInApiServer();
            String url = api.start();
            super.onCreate();
            getSettings().putString("API_URL", url);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The phone started again: the app's process begins anew, with fresh fields; stores, files and settings stay. */
    void restart() throws ReflectiveOperationException {
        AppConfig fresh = new AppConfig();
        for (Field field : AppConfig.class.getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) continue;
            field.setAccessible(true);
            field.set(this, field.get(fresh));
        }
        super.onCreate();
    }

    /** The phone's cameras: "0" looks back (with a flash unit), "1" looks front (its sensor turned 270 degrees). */
    private void cameras() {
        CameraManager manager = (CameraManager) getSystemService(CAMERA_SERVICE);
        for (int id = 0; id < 2; id++) {
            CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
            Shadows.shadowOf(camera).set(CameraCharacteristics.LENS_FACING, id == 0 ? CameraCharacteristics.LENS_FACING_BACK : CameraCharacteristics.LENS_FACING_FRONT);
            Shadows.shadowOf(camera).set(CameraCharacteristics.SENSOR_ORIENTATION, id == 0 ? 90 : 270);
            Shadows.shadowOf(camera).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, id == 0);
            Shadows.shadowOf(manager).addCamera(String.valueOf(id), camera);
        }
    }
}
