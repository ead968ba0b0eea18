/*
 * Drives Play in-app updates through static state shared by all calls. init must run first: it
 * picks flexible or immediate mode, creates the AppUpdateManager once, and swaps in a new
 * install-state listener tied to the current activity. checkAppUpdate then starts or resumes an
 * update flow. checkStateUpdate, and the listener during a flexible download, ask the user to
 * install once the download is finished.
 */
package com.bravofen.guardware.sdk.utils;

import android.app.Activity;

import com.bravofen.guardware.R;
import com.bravofen.guardware.config.Constants;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

public class InAppUpdateUtil {
    private static AppUpdateManager appUpdateManager;
    private static InstallStateUpdatedListener listener;
    /**
     * Holds an AppUpdateType value. It is read when callbacks run, so setUpdateType changes the
     * behaviour of a listener that is already registered.
     */
    private static int updateType;

    /**
     * @param activity
     * @param optional If true the update is flexible
     *                 If false the update is immediate
     */
    public static void init(Activity activity, boolean optional) {
        updateType = optional ? AppUpdateType.FLEXIBLE : AppUpdateType.IMMEDIATE;
        // On later calls the old listener is unregistered first, so only one listener stays
        // registered, and it refers to the newest activity.
        if (appUpdateManager == null)
            initManager(activity);
        else
            appUpdateManager.unregisterListener(listener);
        initListener(activity);
    }

    private static void initManager(Activity activity) {
        appUpdateManager = AppUpdateManagerFactory.create(activity.getApplicationContext());
    }

    private static void initListener(Activity activity) {
        listener = installState -> {
            // Immediate updates are handled by Play's own screen, so only a finished flexible
            // download needs this prompt.
            if (updateType == AppUpdateType.FLEXIBLE && installState.installStatus() == InstallStatus.DOWNLOADED)
                popupSnackbarForCompleteUpdate(activity);
        };
        appUpdateManager.registerListener(listener);
    }

    public static void checkAppUpdate(Activity activity) {
        // Calling this before init throws, because appUpdateManager is still null.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            //When update is available and the update type is allowed
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(updateType))
                startUpdate(activity, updateType, appUpdateInfo);
                //When an update is already in progress, resume it
            else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS)
                startUpdate(activity, updateType, appUpdateInfo);
        }).addOnFailureListener(e -> {
            LogUtil.toast(activity, "TEST IN APP UPDATE base checkAppUpdate er: " + e.getMessage(), true);
        });
    }

    public static void checkStateUpdate(Activity activity) {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            // Meant for resuming an activity: a flexible download that finished while the app was
            // away still gets the install prompt.
            if (updateType == AppUpdateType.FLEXIBLE && appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                LogUtil.e("TEST IN APP UPDATE : Resume addOnSuccessListener DOWNLOADED");
                popupSnackbarForCompleteUpdate(activity);
            }
        }).addOnFailureListener(e -> {
            LogUtil.toast(activity, "IN APP UPDATE base checkAppUpdate er: " + e.getMessage(), true);
        });
    }

    /**
     * The updateType parameter hides the field. Exceptions from starting the flow are shown as a
     * long toast.
     */
    private static void startUpdate(Activity activity, int updateType, AppUpdateInfo appUpdateInfo) {
        try {
            // Request code UPDATE_APP comes back in the activity's result callback for this flow.
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, updateType, activity, Constants.REQUEST_CODE.UPDATE_APP);
        } catch (Exception e) {
            LogUtil.toast(activity, "IN APP UPDATE Error: " + e.getMessage(), true);
        }
    }

    private static void popupSnackbarForCompleteUpdate(Activity activity) {
        LogUtil.e("popupSnackbarForCompleteUpdate");
        // The click listener passed here calls completeUpdate, which installs the downloaded
        // flexible update and restarts the app.
        DialogUtil.showYesNoSelection(activity, R.mipmap.ic_launcher, R.string.new_version, R.string.new_version_message, (dialog, which) -> appUpdateManager.completeUpdate());
    }

    public static int getUpdateType() {
        return updateType;
    }

    public static void setUpdateType(boolean optional) {
        updateType = optional ? AppUpdateType.FLEXIBLE : AppUpdateType.IMMEDIATE;
    }


}
