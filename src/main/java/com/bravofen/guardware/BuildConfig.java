package com.bravofen.guardware;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.bravofen.guardware";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "3.26";
    public static final int VERSION_CODE = 176;
}
