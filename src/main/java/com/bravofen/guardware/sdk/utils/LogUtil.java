/*
 * Only toast produces output. It shows a Toast whose length follows showLong. The d, e and i
 * methods discard their message.
 */
package com.bravofen.guardware.sdk.utils;

import android.content.Context;
import android.widget.Toast;

public class LogUtil {
    public static void d(String message) {
    }

    public static void e(String message) {
    }

    public static void i(String message) {
    }

    public static void toast(Context context, String message, boolean showLong) {
        Toast.makeText(context, message, showLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();

    }
}
