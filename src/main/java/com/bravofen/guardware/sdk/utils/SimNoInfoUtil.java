package com.bravofen.guardware.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * IMEI of each SIM slot. Needs READ_PHONE_STATE; from Android 10 the system refuses it to
 * ordinary apps and the getters throw SecurityException.
 */
public class SimNoInfoUtil {

    private static SimNoInfoUtil instance;

    private final TelephonyManager telephonyManager;

    private SimNoInfoUtil(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static synchronized SimNoInfoUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SimNoInfoUtil(context.getApplicationContext());
        }
        return instance;
    }

    public String getImeiSIM1() {
        return getImei(0);
    }

    /**
     * Null on a single-SIM device.
     */
    public String getImeiSIM2() {
        return getImei(1);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private String getImei(int slotIndex) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return telephonyManager.getImei(slotIndex);
        }
        return telephonyManager.getDeviceId(slotIndex);
    }
}
