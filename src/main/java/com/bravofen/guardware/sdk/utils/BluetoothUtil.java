package com.bravofen.guardware.sdk.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

public class BluetoothUtil {

    public static int REQUEST_ENABLE_BT = 100;

    /**
     * Does nothing when the device has no Bluetooth adapter or the adapter is already in the
     * requested state.
     */
    public static void setEnable(boolean enable, Activity activity) {
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            boolean value = BluetoothAdapter.getDefaultAdapter().isEnabled();
            if (enable && !value) {

                try {
                    // A platform that refuses the direct call returns false instead of throwing, and
                    // the user is then asked through the system dialog too.
                    if (!BluetoothAdapter.getDefaultAdapter().enable()) plan2(enable, activity);
                } catch (Exception e) {
                    LogUtil.e("BT Error: " + e.getMessage());
                    // If enabling directly throws, the user is asked through the system dialog
                    // instead.
                    plan2(enable, activity);
                }

            } else if (!enable && value) {
                BluetoothAdapter.getDefaultAdapter().disable();
            }

        }
    }

    private static void plan2(boolean enable, Activity activity) {
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            LogUtil.e("BluetoothAdapter NULLLL");
            return;
        }

        boolean value = BluetoothAdapter.getDefaultAdapter().isEnabled();
        if (enable && !value) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The user's answer comes back to the activity's onActivityResult under
            // REQUEST_ENABLE_BT.
            activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else if (!enable && value) {
            BluetoothAdapter.getDefaultAdapter().disable();
        }
    }
}
