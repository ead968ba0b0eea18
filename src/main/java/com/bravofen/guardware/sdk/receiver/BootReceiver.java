/*
 * Runs on broadcast. It first records a DeviceRestarted entry for this device's serial number,
 * then brings the app's launch activity to the front. The record is skipped when the serial number
 * is null or empty. A failure while saving is only logged, so the launch still happens.
 */
package com.bravofen.guardware.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.model.entity.DeviceRestarted;
import com.bravofen.guardware.sdk.utils.DeviceUtil;
import com.bravofen.guardware.sdk.utils.LogUtil;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.e("************ Opening *********************");
        if (DeviceUtil.getSerialNumber() != null && !DeviceUtil.getSerialNumber().equals("")) {
            DeviceRestarted deviceRestarted = new DeviceRestarted();
            deviceRestarted.deviceId = DeviceUtil.getSerialNumber();
            try {
                DbContext.getInstance().getDeviceStatus().saveDeviceRestarted(deviceRestarted);
            } catch (Exception e) {
                LogUtil.e("BootReceiver DeviceRestarted Exception: " + e.getMessage());
            }
        }

        // The package's own launcher intent is used, so whichever activity is declared as launcher
        // opens.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent != null) {
            // FLAG_ACTIVITY_NEW_TASK is required because a receiver context is not an activity.
            // The other flags bring an existing task forward instead of stacking a new copy.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP
                    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(launchIntent);//null pointer check in case package name was not found
        }

    }
}
