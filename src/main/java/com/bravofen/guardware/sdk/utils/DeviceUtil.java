/*
 * Device-level helpers: a persistent install identifier kept in a file on external storage, sound
 * and volume control, NFC and default-dialer checks, Play Store navigation, a DeviceStatus
 * snapshot, click debouncing, app and service checks, and a scheduled process restart. The
 * identifier is cached in a static field by setSerialNumber and read by getSerialNumber and
 * getDeviceStatus, so setSerialNumber has to run first, with the required permissions granted, or
 * the id stays null. The other shared state is the last accepted click time used by isClickSafe.
 */
package com.bravofen.guardware.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import com.bravofen.guardware.config.AppConfig;
import com.bravofen.guardware.config.Constants;
import com.bravofen.guardware.model.entity.DeviceStatus;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

/**
 * DeviceUtil utility*
 */
public final class DeviceUtil {
    /**
     * File name under the external storage root; the identifier is its first line.
     */
    private static final String CONFIG_FILE_PATH = "idenfit.bin";
    /**
     * Minimum gap in milliseconds between two clicks accepted by isClickSafe.
     */
    private static final long SAFE_CLICK_TIMEOUT = 1000;
    private static long lastClickTime = 0;
    /**
     * Process-wide cache of the identifier; null until setSerialNumber reads or creates it.
     */
    private static String serialNumber = null;
    /**
     * Delay in milliseconds before the alarm set by restartApp fires.
     */
    private static int EXTRA_TIME_MILLIS = 3000;


    /**
     * Reuses the identifier already in the file, or writes a new random UUID there, so later calls
     * return the same id while the file exists.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static void setSerialNumber(Context context) {

        // Without every permission in the required list, the cached value is left as it was.
        if (!hasPermissions(context, Constants.REQUIRED_PERMISSION_LIST)) {
            LogUtil.e("************ WARNING::: " + CONFIG_FILE_PATH + " (Permission denied) *************");
            return;
        }

        File configFile = new File(Environment.getExternalStorageDirectory(), CONFIG_FILE_PATH);
        LogUtil.e("** WW Path:: " + configFile.getAbsolutePath());
        if (configFile.exists()) {
            LogUtil.e("** WW get Serial Number");
            try (BufferedReader reader = new BufferedReader(new FileReader(configFile))) {
                // Only the first line is read; an empty file leaves the identifier null.
                serialNumber = reader.readLine();
            } catch (IOException e) {
                LogUtil.e(e.getMessage());
            }
        } else {
            LogUtil.e("** WW create new Serial Number");
            // If the write then fails, the new id is still cached for this process, but a
            // different one is generated on the next run.
            serialNumber = UUID.randomUUID().toString();
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(configFile))) {
                writer.write(serialNumber);
                writer.flush();
            } catch (IOException e) {
                LogUtil.e(e.getMessage());
            }
        }
    }

    public static String getSerialNumber() {
        return serialNumber;
    }


    /**
     * Sets the music stream to its maximum volume; flags of 0 show no volume UI.
     */
    public static void setVolumeMax(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            int streamMusicMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamMusicMaxVolume, 0);
        }
    }

    public static void playSound(Context context, int raw) {
        MediaPlayer mp = MediaPlayer.create(context, raw);
        // Releases the player when playback ends, so each call creates and frees its own player.
        mp.setOnCompletionListener(mp1 -> mp.release());
        mp.start();
    }

    /**
     * A missing NFC service or adapter also counts as disabled.
     */
    public static boolean isNFCEnabled(Context context) {
        boolean isNFC = false;
        NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        if (manager != null) {
            NfcAdapter adapter;
            try {
                adapter = manager.getDefaultAdapter();
                isNFC = (adapter != null && adapter.isEnabled());
            } catch (Exception e) {
                // NFC state unavailable; treated as disabled
            }
        }
        return isNFC;
    }

    /**
     * Compares the system default dialer package with this app's package; below API 23 false is
     * returned without checking.
     */
    public static boolean isDefaultDialer(Context context) {
        TelecomManager manager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (manager != null && manager.getDefaultDialerPackage() != null && manager.getDefaultDialerPackage().equals(context.getPackageName())) {
                LogUtil.e("**** APP DEFAULT DIALER ****");
                return true;
            }else{
                return false;
            }
        } else {
            LogUtil.e("**** WARNING <= API 22 and lower ****");
            return false;
        }
    }

    /**
     * Opens the system prompt asking the user to make this app the default dialer; does nothing
     * below API 23.
     */
    public static void setDefaultDialer(Activity self) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent callIntent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
            callIntent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, self.getPackageName());
            self.startActivity(callIntent);
        }
    }

    private static String getGooglePlayURL(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    /**
     * Tries the market scheme first and falls back to the web store page when no app handles it.
     */
    public static void openGooglePlayMarket(Activity self) {
        Uri uri = Uri.parse("market://details?id=" + self.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            self.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            self.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getGooglePlayURL(self))));
        }

    }

    /**
     * Combines the cached identifier, operator name and IMEI when telephony exists, fixed app
     * version values, network state from NetworkUtil, build info, this app's traffic and the
     * battery state.
     */
    public static DeviceStatus getDeviceStatus(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        DeviceStatus deviceStatus = new DeviceStatus();
        deviceStatus.setDeviceId(DeviceUtil.getSerialNumber());

        if (telephonyManager != null) {
            deviceStatus.setOperatorName(telephonyManager.getNetworkOperatorName());
            deviceStatus.setImei(getIMEI(context));
        }
        deviceStatus.setAppVersionName("3.26");
        deviceStatus.setAppVersionCode(String.valueOf(176));
        deviceStatus.setConnectedWifi(NetworkUtil.isConnectedWifi(context));
        deviceStatus.setConnectedMobile(NetworkUtil.isConnectedMobile(context));

        deviceStatus.setBrand(Build.BRAND);
        deviceStatus.setModel(Build.MODEL);
        deviceStatus.setVersionRelease(Build.VERSION.RELEASE);

        // Byte counters for this app's uid, divided by 1024 with integer truncation.
        deviceStatus.setTxKB(TrafficStats.getUidTxBytes(android.os.Process.myUid()) / 1024);
        deviceStatus.setRxKB(TrafficStats.getUidRxBytes(android.os.Process.myUid()) / 1024);

        updateBatteryInfo(context, deviceStatus);
        return deviceStatus;
    }

    /**
     * Returns the first SIM slot's IMEI, or null if SimNoInfoUtil throws.
     */
    private static String getIMEI(Context context) {
        String result = null;
        try {
            SimNoInfoUtil simNoInfoUtil = SimNoInfoUtil.getInstance(context);
            result = simNoInfoUtil.getImeiSIM1();
            String imeiSIM2 = simNoInfoUtil.getImeiSIM2();
        } catch (Exception e) {
            LogUtil.d("ERROR: " + e.getMessage());
        }

        return result;

    }

    private static void updateBatteryInfo(Context context, DeviceStatus deviceStatus) {
        // Registering a null receiver only returns the current sticky battery broadcast, without
        // subscribing.
        Intent batteryIntent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        if (level != -1 && scale != -1) {
            // Scaled to a percentage: level 45 with scale 100 gives 45.0, level 3 with scale 4
            // gives 75.0. Missing extras report 50.
            deviceStatus.setBatteryLevel(((float) level / scale) * 100.0f);
        } else {
            deviceStatus.setBatteryLevel(50f);
        }

        int batteryStatus = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

        // Only AC and USB count as charging; any other plugged value, including wireless or
        // unplugged, reports false.
        if (batteryStatus != BatteryManager.BATTERY_PLUGGED_AC && batteryStatus != BatteryManager.BATTERY_PLUGGED_USB) {
            deviceStatus.setCharging(false);

        } else {
            deviceStatus.setCharging(true);
        }

    }

    /**
     * Accepts at most one click per second. The time is stored only on accepted clicks, so rapid
     * rejected taps do not extend the wait.
     */
    public static boolean isClickSafe() {
        if (SystemClock.elapsedRealtime() - lastClickTime < SAFE_CLICK_TIMEOUT) {
            return false;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    /**
     * Clears the folder at the path under external storage: files directly inside it and files in
     * its immediate subfolders are deleted, while the subfolders themselves stay. A path that is
     * not a directory does nothing.
     */
    static void deleteFiles(String path) {
        File fileOrDirectory = new File(Environment.getExternalStorageDirectory()
                + File.separator + path);
        if (fileOrDirectory.isDirectory()) {
            for (String child : fileOrDirectory.list()) {
                File temp = new File(fileOrDirectory, child);
                if (temp.isDirectory()) {
                    for (String fileName : temp.list()) {
                        File file = new File(temp, fileName);
                        file.delete();
                    }
                } else {
                    temp.delete();
                }

            }
        }
    }



    /**
     * Returns the line-1 number only when READ_PHONE_STATE is granted and the value is non-empty
     * and not the question-mark placeholder; otherwise null.
     */
    public static String getPhoneNumber(Context context) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            String phoneNumberLine = mTelephonyManager.getLine1Number();
            if (phoneNumberLine != null && !phoneNumberLine.equals("") && !phoneNumberLine.equals("???????")) {
                return phoneNumberLine;
            }
        } else {
            LogUtil.e("phoneNumberLine READ_PHONE_NUMBERS ");
        }
        return null;
    }

    /**
     * Below API 23 permissions are granted at install time, so true is returned; a null context or
     * list also gives true.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * True when the package has no launchable activity or the lookup throws.
     */
    public static boolean isNotAvailableApp(Context context, String pack) {
        try {
            Intent mIntent = context.getPackageManager().getLaunchIntentForPackage(pack);
            if (mIntent != null) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Schedules the given activity to start again after EXTRA_TIME_MILLIS, then ends the process.
     * The alarm has to be set before System.exit, which does not return; FLAG_ONE_SHOT lets the
     * pending intent fire only once.
     */
    public static void restartApp(Intent mStartActivity) {
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP |
                Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        int mPendingIntentId = 0;

        PendingIntent mPendingIntent = PendingIntent.getActivity(AppConfig.getInstance().getBaseContext(), mPendingIntentId, mStartActivity, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mgr = (AlarmManager) AppConfig.getInstance().getBaseContext().getSystemService(Context.ALARM_SERVICE);
        if (mgr != null) {
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + EXTRA_TIME_MILLIS, mPendingIntent);
        }
        System.exit(2);
    }

    /**
     * Matches running services by fully qualified class name; true when nothing matches or no
     * activity manager is available.
     */
    public static boolean isServiceNotRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return false;
                }
            }
        }
        return true;
    }
}
