/*
 * Runs as a sticky foreground service that reports this device's state to the backend and keeps
 * local settings in step with remote documents. onStartCommand calls setListen and then starts up
 * to three timers, plus a package receiver on older releases. The status timer uploads a
 * DeviceStatus snapshot, the expiry timer broadcasts when the stored expireDate has passed, and
 * the launcher timer reports when a launcher package appears or disappears. The Firestore
 * listeners write into AppConfig settings and static fields of other classes, and the timers later
 * read those values. onDestroy cancels the timers, removes the listeners and unregisters the
 * receivers.
 */
package com.bravofen.guardware.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.bravofen.guardware.config.AppConfig;
import com.bravofen.guardware.config.Constants;
import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.model.entity.ApplicationVersion;
import com.bravofen.guardware.model.entity.AvailableAppReport;
import com.bravofen.guardware.model.entity.Device;
import com.bravofen.guardware.model.entity.DeviceStatus;
import com.bravofen.guardware.model.entity.KeyCode;
import com.bravofen.guardware.model.entity.LicenceType;
import com.bravofen.guardware.model.entity.LightVersion;
import com.bravofen.guardware.model.entity.PhoneNumber;
import com.bravofen.guardware.sdk.adapter.ValueEventAdapter;
import com.bravofen.guardware.sdk.receiver.BatteryReceiver;
import com.bravofen.guardware.sdk.receiver.PackageReceiver;
import com.bravofen.guardware.sdk.service.CallService;
import com.bravofen.guardware.sdk.service.LocationService;
import com.bravofen.guardware.sdk.utils.DataUtil;
import com.bravofen.guardware.sdk.utils.DeviceUtil;
import com.bravofen.guardware.sdk.utils.FbSoundMessageUtil;
import com.bravofen.guardware.sdk.utils.LocationUtil;
import com.bravofen.guardware.sdk.utils.LogUtil;
import com.bravofen.guardware.sdk.utils.NotificationUtil;
import com.bravofen.guardware.sdk.utils.SosUtil;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.ListenerRegistration;

import java.util.Timer;
import java.util.TimerTask;

public class DeviceStatusService extends Service {
    /**
     * Action of the broadcast that the expiry timer sends about once a second for as long as the
     * stored expireDate lies in the past.
     */
    public static final String EXPIRE_DATE_TIME_NOTIFICATION = DeviceStatusService.class.getName() + "_EXPIRE_DATE_TIME_NOTIFICATION";

    /**
     * These are static, so every instance shares them; connectionStatusEventListener writes them
     * and the status timer reads them.
     */
    private static boolean connected;
    private static long lastOnlineTimeStamp = System.currentTimeMillis();
    private static long lastOfflineTimeStamp = System.currentTimeMillis();

    /**
     * The timers created here are cancelled and replaced on each onStartCommand, so only the
     * newest schedule of each kind runs.
     */
    private Timer timer = new Timer();
    private Timer expireDateTimer = new Timer();
    private Timer availableAppTimer = new Timer();
    PackageReceiver packageReceiver;
    private BatteryReceiver batteryAlarmLevelReceiver;
    /**
     * This is set when the service object is built, so the first timer tick, which runs with no
     * delay, normally finds too little time elapsed and skips the upload; the first save then
     * comes on the second tick.
     */
    private long lastSendUpdateTimeStamp = System.currentTimeMillis();
    private ListenerRegistration releaseRegistration;
    private ListenerRegistration keyCodePttRegistration;
    private ListenerRegistration keyCodeSosRegistration;
    private ListenerRegistration deviceRegistration;
    private ListenerRegistration lightVersionRegistration;

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Nullable
    @Override
    public IBinder onBind(@Nullable Intent intent) {
        return null;
    }

    /**
     * Going to the foreground at once keeps the service alive in the background.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.e(this.getClass().getSimpleName() + " onCreate");
        NotificationUtil.createAndShowForegroundNotification(this, Constants.SERVICES.DEVICE_STATUS_SERVICE_NOTIFICATION_ID);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.e("##### Device Information Service started #####");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            NotificationUtil.createAndShowForegroundNotification(this, Constants.SERVICES.DEVICE_STATUS_SERVICE_NOTIFICATION_ID);
        }
        // Listeners and the battery receiver are set up before the timers start, so the first
        // status tick can already see connection and battery events.
        setListen();

        // A stored value of -1 means the setting is unset, and the default from Constants is used
        // instead.
        int period = Constants.APP.DEVICE_STATUS_UPDATE_PERIOD_IN_SECONDS;
        if (AppConfig.getInstance().getSettings().getInt("DEVICE_STATUS_UPDATE_PERIOD_IN_SECONDS") != -1) {
            period = AppConfig.getInstance().getSettings().getInt("DEVICE_STATUS_UPDATE_PERIOD_IN_SECONDS");
        }
        final int periodInSeconds = period;


        // Cancelling before rescheduling stops a second start command from leaving two status
        // timers running.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The number is uploaded only when the device reports one that differs from the
                // stored one, or when none is stored. sendPhoneNumber stores the new value, so
                // each change is sent once.
                String phoneNumberLocal = AppConfig.getInstance().getSettings().getString("PHONE_NUMBER");
                String phoneNumberNewDevice = DeviceUtil.getPhoneNumber(getApplicationContext());
                if (phoneNumberNewDevice != null) {
                    if (phoneNumberLocal == null) {
                        sendPhoneNumber(phoneNumberNewDevice);
                    } else if (!phoneNumberLocal.equals(phoneNumberNewDevice)) {
                        sendPhoneNumber(phoneNumberNewDevice);
                    }
                }

                // While offline, status is still built for one period after the last offline
                // transition. With a period of 60 it is built only if fewer than 60 ×
                // MILLI_SECOND_NUMBER have passed since lastOfflineTimeStamp.
                if (connected || ((System.currentTimeMillis() - lastOfflineTimeStamp) < periodInSeconds * Constants.APP.MILLI_SECOND_NUMBER)) {
                    DeviceStatus deviceStatus = DeviceUtil.getDeviceStatus(DeviceStatusService.this);
                    deviceStatus.setDeviceDate(System.currentTimeMillis());
                    deviceStatus.setLastOnlineDate(lastOnlineTimeStamp);
                    // The date comes from the server while deviceDate comes from the local clock,
                    // so the backend can compare the two.
                    deviceStatus.setDate(FieldValue.serverTimestamp());
                    deviceStatus.setLastOfflineDate(lastOfflineTimeStamp);
                    deviceStatus.setLocation(LocationUtil.verifyLocation(LocationService.getLocation()));

                    // Uploads are limited to one per half period, using integer division. A period
                    // of 45 gives a threshold of 22 × MILLI_SECOND_NUMBER, so a tick that fires
                    // early still uploads.
                    if ((System.currentTimeMillis() - lastSendUpdateTimeStamp) > periodInSeconds / 2 * Constants.APP.MILLI_SECOND_NUMBER) {
                        lastSendUpdateTimeStamp = System.currentTimeMillis();
                        DbContext.getInstance().getDeviceStatus().save(deviceStatus);
                    }
                }
            }
        }, 0, period * Constants.APP.MILLI_SECOND_NUMBER);


        // This is rescheduled the same way as the status timer so repeated starts do not stack
        // expiry checks.
        if (expireDateTimer != null) {
            expireDateTimer.cancel();
        }
        expireDateTimer = new Timer();
        expireDateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long expireDate = AppConfig.getInstance().getSettings().getLong("expireDate");
                // An expireDate of -1 means no expiry is stored. The value is written by
                // deviceEventListener.
                if (expireDate != -1 && expireDate < System.currentTimeMillis()) {
                    LogUtil.i("********* ExpireDateTimer *********");
                    DeviceStatusService.this.sendBroadcast(new Intent(EXPIRE_DATE_TIME_NOTIFICATION));
                }
            }
        }, 0, 1000);


        // From Oreo on, launcher presence is polled at a fixed rate of 500 ms; older releases
        // register the package-change receiver below instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (availableAppTimer != null) {
                availableAppTimer.cancel();
            }
            availableAppTimer = new Timer();
            availableAppTimer.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {
                    checkPackageLauncher();
                }
            }, 0, 500);
        } else {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Drops the receiver from an earlier start so package broadcasts are not delivered
            // twice.
            if (packageReceiver != null) {
                unregisterReceiver(packageReceiver);
            }
            packageReceiver = new PackageReceiver();
            registerReceiver(packageReceiver, filter);
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer threads are cancelled first so no task runs against listeners that are being
        // removed below.
        timer.cancel();
        expireDateTimer.cancel();
        DbContext.getInstance().getConnectionStatus().removeEventListener(connectionStatusEventListener);
        DbContext.getInstance().getConnectionStatus().removeEventListenerConnect(connectEventListener);
        try {
            if (batteryAlarmLevelReceiver != null) {
                unregisterReceiver(batteryAlarmLevelReceiver);
                batteryAlarmLevelReceiver = null;
            }
        } catch (Exception e) {
            LogUtil.e("Exception e: " + e.getMessage());
        }
        // This mirrors onStartCommand: only one of the timer or the package receiver was created,
        // depending on the release.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            availableAppTimer.cancel();
        } else {
            try {
                if (packageReceiver != null) {
                    unregisterReceiver(packageReceiver);
                    packageReceiver = null;
                }
            } catch (Exception e) {
                LogUtil.e("Exception e: " + e.getMessage());
            }
        }

        NotificationUtil.stopForegroundNotification(this);
        // This removes the Firestore registrations; the connection listeners were already removed
        // above.
        checkNullListener();
        LogUtil.e("##### Device Information Service stopped #####");
    }

    /**
     * Can run on every start command. The battery receiver and the Firestore registrations are
     * dropped and created again, so they are not duplicated.
     */
    public void setListen() {
        DbContext.getInstance().getConnectionStatus().addEventListener(connectionStatusEventListener);
        DbContext.getInstance().getConnectionStatus().addEventListenerConnect(connectEventListener);

        if (batteryAlarmLevelReceiver != null) {
            unregisterReceiver(batteryAlarmLevelReceiver);
        }
        batteryAlarmLevelReceiver = new BatteryReceiver();
        registerReceiver(batteryAlarmLevelReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Old registrations must be removed before the fields are overwritten, otherwise their
        // listeners would keep firing with nothing left to remove them.
        checkNullListener();
        deviceRegistration = DbContext.getInstance().getDevices().addEventListener(DeviceUtil.getSerialNumber(), deviceEventListener);
        releaseRegistration = DbContext.getInstance().getApplication().addReleaseEventListener(releaseEventListener);
        keyCodePttRegistration = DbContext.getInstance().getApplication().addKeyCodePttEventListener(keyCodePttEventListener);
        keyCodeSosRegistration = DbContext.getInstance().getApplication().addKeyCodeSosEventListener(keyCodeSosEventListener);
        lightVersionRegistration = DbContext.getInstance().getApplication().addLightVersionEventListener(lightVersionListener);
    }

    /**
     * Removes each Firestore registration that is set. The fields are not cleared, so calling
     * remove again on an already removed registration is possible.
     */
    private void checkNullListener() {
        if (deviceRegistration != null) {
            deviceRegistration.remove();
        }
        if (releaseRegistration != null) {
            releaseRegistration.remove();
        }
        if (keyCodePttRegistration != null) {
            keyCodePttRegistration.remove();
        }
        if (keyCodeSosRegistration != null) {
            keyCodeSosRegistration.remove();
        }
        if (lightVersionRegistration != null) {
            lightVersionRegistration.remove();
        }
    }


    /**
     * Records when the connection state last changed, in both directions; the status timer uploads
     * these times and uses the offline one for its grace period.
     */
    private ValueEventAdapter connectionStatusEventListener = new ValueEventAdapter() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            connected = dataSnapshot.getValue(Boolean.class);
            if (connected) {
                lastOnlineTimeStamp = System.currentTimeMillis();
            } else {
                lastOfflineTimeStamp = System.currentTimeMillis();
            }
        }

    };

    private ValueEventAdapter connectEventListener = new ValueEventAdapter() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            LogUtil.e("Connect Test");
        }
    };

    /**
     * Copies the published release's version code, release date and optional flag into settings. A
     * listen error or a missing document changes nothing.
     */
    private EventListener<DocumentSnapshot> releaseEventListener = (snapshot, e) -> {
        if (e != null) {
            LogUtil.e(this.getClass().getSimpleName() + " releaseEventListener listen:error " + e);
            return;
        }
        if (snapshot != null && snapshot.exists()) {
            ApplicationVersion applicationVersion = DataUtil.getModelData(snapshot.getData(), ApplicationVersion.class);
            if (applicationVersion != null) {

                LogUtil.e("ReleaseDate getVersionName: " + applicationVersion.getVersionName());
                LogUtil.e("ReleaseDate getVersionCode: " + applicationVersion.getVersionCode());
                LogUtil.e("ReleaseDate getOptional: " + applicationVersion.isOptional());

                AppConfig.getInstance().getSettings().putInt("APP_VERSION_CODE", applicationVersion.getVersionCode());
                AppConfig.getInstance().getSettings().putLong("releaseDate", applicationVersion.getReleaseDate());
                AppConfig.getInstance().getSettings().setBoolean("UPDATE_TYPE_OPTIONAL", applicationVersion.isOptional());
            }

        } else {
            LogUtil.e("ApplicationVersion NULL");
        }
    };


    /**
     * Replaces the push-to-talk key codes held statically by FbSoundMessageUtil; a document
     * without codes keeps the previous ones.
     */
    private final EventListener<DocumentSnapshot> keyCodePttEventListener = (snapshot, e) -> {
        if (e != null) {
            LogUtil.e(this.getClass().getSimpleName() + " keyCodePttEventListener listen:error " + e);
            return;
        }
        if (snapshot != null && snapshot.exists()) {
            KeyCode keyCode = DataUtil.getModelData(snapshot.getData(), KeyCode.class);
            if (keyCode != null && keyCode.codes != null) {
                FbSoundMessageUtil.keyCode = keyCode.codes;
            }
        } else {
            LogUtil.e("keyCodePttEventListener NULL");
        }
    };


    /**
     * Same as the push-to-talk listener, but it fills the SOS key codes in SosUtil.
     */
    private final EventListener<DocumentSnapshot> keyCodeSosEventListener = (snapshot, e) -> {
        if (e != null) {
            LogUtil.e(this.getClass().getSimpleName() + " keyCodeSosEventListener listen:error " + e);
            return;
        }
        if (snapshot != null && snapshot.exists()) {
            KeyCode keyCode = DataUtil.getModelData(snapshot.getData(), KeyCode.class);
            if (keyCode != null && keyCode.codes != null) {
                SosUtil.keyCode = keyCode.codes;
            }
        } else {
            LogUtil.e("keyCodeSosEventListener NULL");
        }
    };


    /**
     * Mirrors this device's own document, keyed by serial number, into AppConfig and settings.
     */
    private final EventListener<DocumentSnapshot> deviceEventListener = (snapshot, e) -> {
        if (e != null) {
            LogUtil.e(this.getClass().getSimpleName() + " deviceEventListener listen:error " + e);
            return;
        }
        if (snapshot != null && snapshot.exists()) {
            Device device = DataUtil.getModelData(snapshot.getData(), Device.class);
            // A document without an organizationId is ignored completely, so no setting, call
            // number or licence type changes.
            if (device != null && device.getOrganizationId() != null) {
                LogUtil.e("device getLicenceType: " + device.getLicenceType());

                AppConfig.getInstance().setDevice(device);
                // KIOSK_MODE turns on the launcher check in checkPackageLauncher, and expireDate
                // feeds the expiry timer.
                AppConfig.getInstance().getSettings().setBoolean("KIOSK_MODE", device.isKioskMode());
                AppConfig.getInstance().getSettings().putInt("CALL_TYPE", device.getCallType());
                AppConfig.getInstance().getSettings().putString("organizationId", device.getOrganizationId());
                AppConfig.getInstance().getSettings().putLong("expireDate", device.getExpireDate());

                // Call numbers are only replaced when the document has them; an absent list keeps
                // the current ones.
                if (device.getCallNumbers() != null) {
                    CallService.callNumbers = device.getCallNumbers();
                }
                // A missing licence type falls back to PRO.
                if (device.getLicenceType() != null) {
                    Constants.SETTING.LICENCE_TYPE = device.getLicenceType();
                } else {
                    Constants.SETTING.LICENCE_TYPE = LicenceType.PRO;
                }

            }
        }
    };


    /**
     * Copies the media count limits into static fields in Constants.SETTING, where other code
     * reads them.
     */
    private EventListener<DocumentSnapshot> lightVersionListener = ((snapshot, e) -> {
        if (e != null) {
            LogUtil.e(this.getClass().getSimpleName() + " lightVersionListener listen:error " + e);
            return;
        }
        if (snapshot != null && snapshot.exists()) {
            LightVersion lightVersion = DataUtil.getModelData(snapshot.getData(), LightVersion.class);

            LogUtil.e("LightVersion getMaxAudioCount: " + lightVersion.getMaxAudioCount());
            LogUtil.e("LightVersion getMaxImageCount: " + lightVersion.getMaxImageCount());

            Constants.SETTING.LIGHT_VERSION_MAX_IMAGE_COUNT = lightVersion.getMaxImageCount();
            Constants.SETTING.LIGHT_VERSION_MAX_AUDIO_COUNT = lightVersion.getMaxAudioCount();
            Constants.SETTING.LIGHT_VERSION_MAX_VIDEO_COUNT = lightVersion.getMaxVideoCount();

        } else {
            LogUtil.e("ApplicationVersion NULL");
        }
    });

    /**
     * Reports only changes in launcher presence. AVAILABLE_LAUNCHER defaults to true, so the first
     * check that finds no launcher sends a report, and later checks stay quiet until the launcher
     * returns. Nothing runs unless kiosk mode is on.
     */
    public static void checkPackageLauncher() {
        if (AppConfig.getInstance().getSettings().getBoolean("KIOSK_MODE", false)) {

            if (AppConfig.getInstance().getPackageManager().getLaunchIntentForPackage("com.bravofen.launcher") == null) {
                if (AppConfig.getInstance().getSettings().getBoolean("AVAILABLE_LAUNCHER", true)) {
                    AppConfig.getInstance().getSettings().setBoolean("AVAILABLE_LAUNCHER", false);
                    LogUtil.e("********* Launcher is removed :( *************");
                    sendReport(false);
                }
            } else {
                // The flag is updated before the report is sent, so the next check does not report
                // the same change again.
                if (!AppConfig.getInstance().getSettings().getBoolean("AVAILABLE_LAUNCHER", true)) {
                    LogUtil.e("Launcher is new installed.");
                    AppConfig.getInstance().getSettings().setBoolean("AVAILABLE_LAUNCHER", true);
                    sendReport(true);
                }
            }
        }

    }

    /**
     * Saves the number with the device serial and then stores it locally, which the status timer
     * compares against on each tick.
     */
    private void sendPhoneNumber(String phoneNumberNewDevice) {
        PhoneNumber phoneNumber = new PhoneNumber();
        phoneNumber.phoneNumber = phoneNumberNewDevice;
        phoneNumber.deviceId = DeviceUtil.getSerialNumber();
        DbContext.getInstance().getDeviceStatus().savePhoneNumber(phoneNumber);

        AppConfig.getInstance().getSettings().putString("PHONE_NUMBER", phoneNumberNewDevice);
    }


    /**
     * Builds a launcher-presence report with both local and server time. The branch and employee
     * ids are filled only when AppConfig has them.
     */
    private static void sendReport(boolean availableLauncher) {
        AvailableAppReport availableAppReport = new AvailableAppReport();
        availableAppReport.availableLauncher = availableLauncher;
        availableAppReport.deviceDate = System.currentTimeMillis();
        availableAppReport.date = FieldValue.serverTimestamp();
        availableAppReport.deviceId = DeviceUtil.getSerialNumber();
        if (AppConfig.getInstance().branchId != null) {
            availableAppReport.branchId = AppConfig.getInstance().branchId;
        }
        if (AppConfig.getInstance().getEmployee() != null) {
            availableAppReport.employeeId = AppConfig.getInstance().getEmployee().getId();
        }
        availableAppReport.location = LocationUtil.verifyLocation(LocationService.getLocation());

        DbContext.getInstance().getDeviceStatus().saveAvailableAppReport(availableAppReport);
    }
}
