/*
 * Shows a warning dialog for Firebase failures, built from two string resources plus the exception
 * message. Confirming the dialog restarts the app at BootActivity.
 */
package com.bravofen.guardware.util;

import android.content.Context;
import android.content.Intent;

import com.bravofen.guardware.R;
import com.bravofen.guardware.activity.BootActivity;
import com.bravofen.guardware.sdk.utils.DeviceUtil;
import com.bravofen.guardware.sdk.utils.DialogUtil;

public class Messages {
    public static void showFirebaseError(Context context, Exception exception){
        String detail = " ";
        // A null exception leaves only a single space, so the dialog ends without any detail text.
        if(exception != null)
            detail = " " + exception.getMessage();
        DialogUtil.showWarning(context,
                context.getString(R.string.firebase_error_message)
                + " \n"
                + context.getString(R.string.error_message)
                + detail,
                (dialog, which) -> DeviceUtil.restartApp(new Intent(context, BootActivity.class)));
    }
}
