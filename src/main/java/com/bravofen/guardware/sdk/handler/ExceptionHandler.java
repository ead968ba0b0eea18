package com.bravofen.guardware.sdk.handler;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.bravofen.guardware.activity.BootActivity;
import com.bravofen.guardware.sdk.utils.DeviceUtil;
import com.bravofen.guardware.sdk.utils.LogUtil;

/**
 * Installed by BootActivity as the default handler: an uncaught exception on any thread logs the
 * crash and restarts the app at BootActivity with the "crash" extra, which BootActivity shows as
 * a notice.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Activity activity;

    public ExceptionHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        LogUtil.e("Uncaught exception in " + thread.getName() + ": " + Log.getStackTraceString(throwable));

        Intent intent = new Intent(activity, BootActivity.class);
        intent.putExtra("crash", true);
        // Schedules the launch and ends this process.
        DeviceUtil.restartApp(intent);
    }
}
