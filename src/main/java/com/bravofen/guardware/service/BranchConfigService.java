/*
 * Keeps a Firestore snapshot listener on one branch's configuration document and copies each
 * received configuration into static Constants fields and persisted settings, then notifies up to
 * two registered callbacks. onStartCommand calls setListen, which swaps any earlier registration
 * for a new one keyed by the organizationId and branchId held in settings. onDestroy removes the
 * registration and stops the foreground notification. The registration and both callbacks are
 * static, so they are shared by every instance, and setListen can be called from elsewhere to
 * re-register after the ids change.
 */
package com.bravofen.guardware.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.bravofen.guardware.config.AppConfig;
import com.bravofen.guardware.config.Constants;
import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.model.entity.Configuration;
import com.bravofen.guardware.sdk.utils.DataUtil;
import com.bravofen.guardware.sdk.utils.LogUtil;
import com.bravofen.guardware.sdk.utils.NotificationUtil;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.ListenerRegistration;

public class BranchConfigService extends Service {
    private static OnConfigurationListener onConfigurationListener;
    private static OnConfigurationListener onLoginTakeImageListener;
    private static ListenerRegistration branchConfigRegistration;

    /**
     * A snapshot error is only logged: no constant or setting changes and neither callback is
     * called.
     */
    private static final EventListener<DocumentSnapshot> branchConfigEventListener = (value, error) -> {
        if (error != null) {
            LogUtil.e("BranchConfigService listen:e " + error);
            return;
        }

        if (value != null && value.exists()) {
            Configuration configuration = DataUtil.getModelData(value.getData(), Configuration.class);

            // The update period is the only value here written both to a Constants field and to
            // settings; the other Constants fields below are kept only in memory.
            Constants.APP.DEVICE_STATUS_UPDATE_PERIOD_IN_SECONDS = configuration.getDeviceStatusUpdatePeriodInSeconds();
            AppConfig.getInstance().getSettings().putInt("DEVICE_STATUS_UPDATE_PERIOD_IN_SECONDS", configuration.getDeviceStatusUpdatePeriodInSeconds());

            Constants.APP.MAX_EVENT_REPORT_VIDEO_COUNT = configuration.getMaxEventReportVideoCount();
            Constants.APP.MAX_EVENT_REPORT_IMAGE_COUNT = configuration.getMaxEventReportImageCount();
            Constants.APP.MAX_EVENT_REPORT_AUDIO_COUNT = configuration.getMaxEventReportAudioCount();

            Constants.APP.IMAGE_SIZE_PERCENTAGE = configuration.getImageSizePercentage();
            Constants.APP.IMAGE_QUALITY_PERCENTAGE = configuration.getImageQualityPercentage();
            Constants.LOCATION_SERVICE.UPDATE_INTERVAL_IN_SECONDS = configuration.getLocationUpdateIntervalInSeconds();
            Constants.APP.VIDEO_SIZE_PERCENTAGE = configuration.getVideoSizePercentage();
            // These three limits are applied only above a floor, so a value of 1 or less for PTT
            // size, 0 for battery level, or 5 seconds or less for video time keeps the current
            // value. The unguarded fields around them are copied as they come, zero included.
            if (configuration.getPttRecordMaxSize() > 1) {
                Constants.APP.PTT_RECORD_MAX_SIZE = configuration.getPttRecordMaxSize();
            }
            if (configuration.getBatteryAlarmLevel() > 0) {
                Constants.APP.BATTERY_ALARM_LEVEL = configuration.getBatteryAlarmLevel();
            }
            if (configuration.getVideoMaxTimeSeconds() > 5) {
                Constants.APP.VIDEO_MAX_TIME_SECONDS = configuration.getVideoMaxTimeSeconds();
            }

            Constants.APP.SOS_SECONDS = configuration.getSosSecond();
            Constants.APP.MANDOWN_COUNTDOWN_SECOND = configuration.getMandownCountdownSecond();
            AppConfig.getInstance().getSettings().setFloat("MANDOWN_PRECISION_PERCENTAGE", configuration.getMandownPrecisionCount());
            Constants.APP.DEFAULT_DEVICE_CAMERA = configuration.isDefaultDeviceCamera();
            // A missing flag defaults to enabled for PTT and to disabled for the reminder list;
            // the automatic photo and main menu SOS flags also count null as disabled, through
            // Boolean.TRUE.equals.
            AppConfig.getInstance().getSettings().setBoolean("PTT_ENABLE", configuration.getPttEnable() != null ? configuration.getPttEnable() : true);
            AppConfig.getInstance().getSettings().setBoolean("REMINDER_LIST_ENABLE", configuration.getReminderListEnable() != null ? configuration.getReminderListEnable() : false);
            AppConfig.getInstance().getSettings().setBoolean("AUTOMATIC_PHOTO_ENABLE", Boolean.TRUE.equals(configuration.getAutomaticPhotoEnable()));
            AppConfig.getInstance().getSettings().setBoolean("MAIN_MENU_SOS", Boolean.TRUE.equals(configuration.getMainMenuSosEnable()));

            // Callbacks run only after every value above is applied, so they read the new
            // constants and settings.
            if (onConfigurationListener != null) onConfigurationListener.onConfiguration(configuration);
            if (onLoginTakeImageListener != null) onLoginTakeImageListener.onConfiguration(configuration);

            LogUtil.e("----- New Configurations applied +++++");
        } else {
            LogUtil.e("Current data: null");
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.e(getClass().getSimpleName() + " onCreate");
        NotificationUtil.createAndShowForegroundNotification(this, Constants.SERVICES.ORG_CONFIG_NOTIFICATION_ID);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.e("##### Configurations Service started #####");
        // From Android P on, each start command shows the foreground notification again, in
        // addition to the call in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            NotificationUtil.createAndShowForegroundNotification(this, Constants.SERVICES.ORG_CONFIG_NOTIFICATION_ID);
        }
        // Re-registering on every start replaces the earlier listener, so repeated starts do not
        // stack listeners.
        setListen();
        return START_STICKY; // If we get killed, after returning from here, restart
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationUtil.stopForegroundNotification(this);
        // Clearing the field after removal means a later setListen finds nothing to remove.
        if (branchConfigRegistration != null) {
            branchConfigRegistration.remove();
            branchConfigRegistration = null;
        }
        LogUtil.e("##### Configurations Service stopped #####");
    }

    public static void setListen() {
        //listen to database changes
        if (branchConfigRegistration != null) {
            // The old registration is removed before the ids are checked, so when either id is
            // missing no listener stays attached.
            branchConfigRegistration.remove();
        }
        String organizationId = AppConfig.getInstance().getSettings().getString("organizationId");
        if (organizationId == null) return;
        String branchId = AppConfig.getInstance().getSettings().getString("branchId");
        if (branchId == null) return;

        branchConfigRegistration = DbContext.getInstance().getConfigurations().addEventListener(organizationId, branchId, branchConfigEventListener);
    }

    /**
     * Each callback has a single slot: a new call replaces the previous one, and passing null
     * clears it.
     */
    public static void setOnConfigurationListener(OnConfigurationListener onConfigurationListener) {
        BranchConfigService.onConfigurationListener = onConfigurationListener;
    }

    public static void setOnLoginTakeImageListener(OnConfigurationListener onLoginTakeImageListener) {
        BranchConfigService.onLoginTakeImageListener = onLoginTakeImageListener;
    }

    public interface OnConfigurationListener {
        void onConfiguration(Configuration newConfiguration);
    }
}
