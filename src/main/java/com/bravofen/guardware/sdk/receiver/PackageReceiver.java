/*
 * Ignores the intent's contents and, for every broadcast it receives, asks DeviceStatusService to
 * run checkPackageLauncher.
 */
package com.bravofen.guardware.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravofen.guardware.service.DeviceStatusService;

public class PackageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DeviceStatusService.checkPackageLauncher();
    }
}
