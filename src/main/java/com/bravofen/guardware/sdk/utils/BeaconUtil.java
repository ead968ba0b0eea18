/*
 * Scans Bluetooth LE advertisements and turns Apple manufacturer data laid out as an iBeacon frame
 * into a "major-minor" string for the listener. init must run before startScan, because startScan
 * reads the stored context. startScan ends any earlier scan and keeps the scanner in a field so
 * that stopScan can end it. Both use the one scanCallback instance, which is how the platform
 * matches a stop to its start. A result reaches the listener only when the frame parses and a
 * listener is set.
 */
package com.bravofen.guardware.sdk.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;

/**
 * Scans Bluetooth LE for iBeacons and reports each one as "major-minor" (decimal, e.g. "1-25"),
 * the form in which beacon checkpoints carry their validation code.
 */
public class BeaconUtil {

    // iBeacon frames are Apple manufacturer data: 0x02 0x15, a 16-byte UUID, major, minor, power.
    private static final int APPLE_COMPANY_ID = 0x004C;
    /**
     * 2 prefix bytes, 16 UUID bytes, 2 major, 2 minor and 1 power byte make 23; the length check
     * keeps the reads of bytes 18 to 21 inside the array.
     */
    private static final int IBEACON_LENGTH = 23;

    private Context context;
    private OnBeaconListener onBeaconListener;
    private BluetoothLeScanner scanner;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            String beacon = getMajorMinor(result.getScanRecord());
            if (beacon != null && onBeaconListener != null) {
                onBeaconListener.onBeacon(beacon);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            LogUtil.e("Beacon scan failed: " + errorCode);
        }
    };

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnBeaconListener(OnBeaconListener onBeaconListener) {
        this.onBeaconListener = onBeaconListener;
    }

    /**
     * Does nothing while Bluetooth is off; callers turn it on first.
     */
    @SuppressLint("MissingPermission")
    public void startScan() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !adapter.isEnabled() || adapter.getBluetoothLeScanner() == null) {
            LogUtil.e("Beacon scan not started: Bluetooth is off");
            return;
        }
        // Stopping first means a repeated startScan replaces the running scan instead of starting
        // a second one with the same callback.
        stopScan();
        scanner = adapter.getBluetoothLeScanner();
        scanner.startScan(scanCallback);
    }

    @SuppressLint("MissingPermission")
    public void stopScan() {
        if (scanner != null) {
            try {
                scanner.stopScan(scanCallback);
            } catch (IllegalStateException e) {
                // Bluetooth was turned off while scanning; the scan has already ended.
                LogUtil.e("Beacon stopScan: " + e.getMessage());
            }
            // Cleared even when stopScan threw, so a later stopScan does nothing.
            scanner = null;
        }
    }

    private static String getMajorMinor(ScanRecord record) {
        byte[] data = record == null ? null : record.getManufacturerSpecificData(APPLE_COMPANY_ID);
        if (data == null || data.length < IBEACON_LENGTH || data[0] != 0x02 || data[1] != 0x15) {
            return null;
        }
        // Masking with 0xFF reads each byte unsigned, so byte 0x96 counts as 150, not -106. For
        // example, bytes 0x00 0x01 give major 1 and bytes 0x00 0x19 give minor 25, so the result
        // is "1-25".
        int major = ((data[18] & 0xFF) << 8) | (data[19] & 0xFF);
        int minor = ((data[20] & 0xFF) << 8) | (data[21] & 0xFF);
        return major + "-" + minor;
    }

    public interface OnBeaconListener {
        void onBeacon(String majorMinor);
    }
}
