/*
 * Wraps WifiManager to turn Wi-Fi on, run scans, and turn signal strength into a 0 to 99 level and
 * an icon. init must run first, since every instance method uses the manager and context it
 * stores. scanWifi registers a receiver and starts a scan. The receiver passes results to the
 * WifiListener when the broadcast marks them fresh, and otherwise shows a toast. stopScanWifi
 * unregisters that receiver, so it must follow a scanWifi call.
 */
package com.bravofen.guardware.sdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.widget.Toast;

import com.bravofen.guardware.R;

import java.util.List;

public class WifiUtil {

  private WifiListener wifiListener;
  private WifiManager wifiManager;

  Context context;

  public void init(Context context) {
    this.context = context;
    wifiManager = (WifiManager) context.getApplicationContext()
        .getSystemService(Context.WIFI_SERVICE);
  }

  /**
   * Requests enabling if Wi-Fi is off and then reads the state again. Enabling is asynchronous, so
   * this can still return false right after the request.
   */
  public boolean isActiveWifi() {
    if (!wifiManager.isWifiEnabled()) {
      wifiManager.setWifiEnabled(true);
    }
    return wifiManager.isWifiEnabled();
  }

  public void scanWifi() {
    // Each call registers the receiver again. Unregistering a receiver that is not registered
    // throws IllegalArgumentException.
    context.registerReceiver(wifiManagerReceiver,
        new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    wifiManager.startScan();
  }

  public void stopScanWifi(){
    context.unregisterReceiver(wifiManagerReceiver);
  }

  private BroadcastReceiver wifiManagerReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context c, Intent intent) {
      boolean success = true;
      // EXTRA_RESULTS_UPDATED exists only from API 23, so results on older versions are always
      // treated as fresh.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // Check if the scan results are fresh
        success = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false);
      }
      if (success) {
        if (wifiListener != null) {
          wifiListener.onData(wifiManager.getScanResults());
        }
      } else {
        Toast.makeText(c, "scan failure", Toast.LENGTH_SHORT).show();
      }
    }
  };

  public static int wifiSignal(Context context) {
    final WifiManager wifiManager = (WifiManager) context.getApplicationContext()
        .getSystemService(Context.WIFI_SERVICE);
    int numberOfLevels = 100;
    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    // calculateSignalLevel maps RSSI onto 0 to numberOfLevels - 1, so the level runs from 0 to 99.
    int level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), numberOfLevels);
    wifiManager.getConnectionInfo().getSSID();
    return level;
  }

  public static int getWifiIcon(int level) {
    int icon = R.drawable.ic_wifi_signal_4;
    // Ranges are checked from high to low: 75–100, 50–74, 25–49, 0–24, giving icons 4 down to 1. A
    // level that falls in none of them keeps the ic_wifi_signal_4 default.
    if (NumberUtil.isBetween(level, 75, 100)) {
      icon = R.drawable.ic_wifi_signal_4;
    } else if (NumberUtil.isBetween(level, 50, 74)) {
      icon = R.drawable.ic_wifi_signal_3;
    } else if (NumberUtil.isBetween(level, 25, 49)) {
      icon = R.drawable.ic_wifi_signal_2;
    } else if (NumberUtil.isBetween(level, 0, 24)) {
      icon = R.drawable.ic_wifi_signal_1;
    }
    return icon;
  }


  public interface WifiListener {

    void onData(List<ScanResult> results);

  }

  public void setWifiListener(WifiListener wifiListener) {
    this.wifiListener = wifiListener;
  }
}
