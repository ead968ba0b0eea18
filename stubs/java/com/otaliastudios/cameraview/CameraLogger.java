// Stand-in for CameraView's logger: a level below which the stand-in camera's messages are dropped.
package com.otaliastudios.cameraview;

import android.util.Log;

public final class CameraLogger {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_ERROR = 3;

    private static int level = LEVEL_ERROR;

    private CameraLogger() {
    }

    public static void setLogLevel(int logLevel) {
        level = logLevel;
    }

    static void log(int logLevel, String message) {
        if (logLevel >= level)
            Log.println(logLevel >= LEVEL_ERROR ? Log.ERROR : Log.VERBOSE, "CameraView", message);
    }
}
