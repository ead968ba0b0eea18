/*
 * Turns the default Bluetooth adapter on or off. Switching on first tries the adapter directly and
 * falls back to the system enable dialog, whose answer comes back to the activity under
 * REQUEST_ENABLE_BT; switching off calls the adapter directly. Without an adapter nothing happens.
 */
package com.bravofen.guardware.sdk.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

public class BluetoothUtil {

    /**
     * Request code passed with the enable dialog and returned to the activity's onActivityResult.
     */
    public static int REQUEST_ENABLE_BT = 100;

    public static void setEnable(boolean enable, Activity activity) {
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            boolean isEnabled = BluetoothAdapter.getDefaultAdapter().isEnabled();
            // Nothing is done when the adapter is already in the requested state.
            if (enable && !isEnabled) {

                try {
                    // A platform that refuses the direct call returns false instead of throwing, and
                    // the user is then asked through the system dialog too.
                    if (!BluetoothAdapter.getDefaultAdapter().enable()) setEnableWithDialog(enable, activity);
                } catch (Exception e) {
                    LogUtil.e("BT Error: " + e.getMessage());
                    setEnableWithDialog(enable, activity);
                }

            } else if (!enable && isEnabled) {
                BluetoothAdapter.getDefaultAdapter().disable();
            }

        }
    }

    /**
     * Checks the adapter and its state again before acting, so it also works when called on its
     * own.
     */
    private static void setEnableWithDialog(boolean enable, Activity activity) {
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            LogUtil.e("BluetoothAdapter NULLLL");
            return;
        }

        boolean isEnabled = BluetoothAdapter.getDefaultAdapter().isEnabled();
        if (enable && !isEnabled) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else if (!enable && isEnabled) {
            BluetoothAdapter.getDefaultAdapter().disable();
        }
    }
}
