/*
 * Screen helpers: one writes the system brightness through the application's ContentResolver, and
 * the others read display metrics for the screen height and a log line.
 */
package com.bravofen.guardware.sdk.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.bravofen.guardware.config.AppConfig;

public class ScreenUtil {

    /**
     * Sets the system screen brightness to a percentage (0 to 100) of the maximum 255, in manual
     * mode. Callers check Settings.System.canWrite first.
     */
    public static void setBrightness(int percentage) {
        ContentResolver resolver = AppConfig.getInstance().getContentResolver();
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        // Integer arithmetic truncates: 50 gives 50 * 255 / 100 = 127 and 100 gives 255. The mode
        // is set to manual first so that automatic brightness does not replace the written level.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, percentage * 255 / 100);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void screenSizeLog(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        LogUtil.e("Screen size: " + metrics.widthPixels + "x" + metrics.heightPixels
                + " px, density " + metrics.density + ", " + metrics.densityDpi + " dpi");
    }
}
