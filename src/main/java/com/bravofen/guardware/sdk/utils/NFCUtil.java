/*
 * Turns on NFC foreground dispatch for an activity and keeps static state for it: the adapter, and
 * a public isScanning flag. init has to store the adapter before startScan or stopScan use it.
 * Both of those check that the device has NFC on each call.
 */
package com.bravofen.guardware.sdk.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;

public class NFCUtil {
    private static NfcAdapter nfcAdapter;
    public static boolean isScanning = false;

    public static void init(Activity activity) {
        // On devices without NFC the adapter stays null, and the scan methods do nothing.
        if (isAvailableNFC(activity))
            nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
    }

    public static void startScan(Activity activity) {
        if (isAvailableNFC(activity)) {
            isScanning = true;
            LogUtil.e("NFC Scanning true");
            // With SINGLE_TOP, a discovered tag is delivered to the running activity instead of
            // starting a new copy.
            Intent intent = new Intent(activity, activity.getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, 0);
            IntentFilter[] intentFilters = new IntentFilter[]{};
            nfcAdapter.enableForegroundDispatch(activity, pendingIntent, intentFilters, null);
        }
    }

    public static void stopScan(Activity activity) {
        if (isAvailableNFC(activity)) {
            nfcAdapter.disableForegroundDispatch(activity);
            isScanning = false;
            LogUtil.e("NFC Scanning false");
        }
    }

    private static boolean isAvailableNFC(Activity activity) {
        // Looks up the default adapter on each call instead of using the stored one.
        return NfcAdapter.getDefaultAdapter(activity) != null;
    }
}
