/*
 * Collects one station code by the method held in the static request fields (NFC tag, QR scan, GPS
 * fix, Bluetooth beacon or Wi-Fi access point) and stores it as a ReadedStationCode under the
 * static requestId. setRequestType has to run before the activity starts, since init and
 * setupViews branch on requestType. setupViews starts the chosen scan, and each scan path ends in
 * sendCode, which saves the code, prints it and reveals the OK button that closes the screen. The
 * shared scanningProgress dialog is what the cancel handlers, the delayed beacon step and
 * onDestroy check to tell whether a scan is still running.
 */
package com.bravofen.guardware.activity.bg;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bravofen.guardware.R;
import com.bravofen.guardware.activity.BaseActivity;
import com.bravofen.guardware.activity.custom.CaptureActivity;
import com.bravofen.guardware.config.AppConfig;
import com.bravofen.guardware.config.Constants;
import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.model.entity.ReadedStationCode;
import com.bravofen.guardware.sdk.service.LocationService;
import com.bravofen.guardware.sdk.utils.BeaconUtil;
import com.bravofen.guardware.sdk.utils.BluetoothUtil;
import com.bravofen.guardware.sdk.utils.DialogUtil;
import com.bravofen.guardware.sdk.utils.LogUtil;
import com.bravofen.guardware.sdk.utils.NFCUtil;
import com.bravofen.guardware.sdk.utils.StringUtil;
import com.bravofen.guardware.sdk.utils.WifiUtil;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.List;

public class StationCodeRequestActivity extends BaseActivity {

    @BindView(R.id.tv_request_type_title)
    TextView tv_request_type_title;
    @BindView(R.id.tv_code)
    TextView tv_code;
    @BindView(R.id.btn_ok)
    Button btn_ok;

    /**
     * Both helpers are built with the activity, but each gets init(this) only in setupViews for
     * its own request type; onDestroy still calls stopScan on the beacon helper whatever the type.
     */
    private BeaconUtil beaconUtil = new BeaconUtil();
    private WifiUtil wifiUtil = new WifiUtil();

    /**
     * Static, so the values outlive each instance and carry over to every later launch until
     * setRequestType is called again.
     */
    private static int requestType;
    private static String requestId;
    private static String description;

    /**
     * Progress dialog of the running Wi-Fi, GPS or beacon scan; it is never set for NFC or QR
     * requests.
     */
    private MaterialDialog scanningProgress;

    String orgId;
    String branchId;

    public StationCodeRequestActivity() {
        super(true);
    }

    /**
     * Must be called before the activity is launched; the values are read in init, setupViews, the
     * NFC lifecycle hooks and sendCode.
     */
    public static void setRequestType(int requestType, String requestId, String description) {
        StationCodeRequestActivity.requestType = requestType;
        StationCodeRequestActivity.requestId = requestId;
        StationCodeRequestActivity.description = description;
    }

    @Override
    protected void init() {
        orgId = AppConfig.getInstance().getSettings().getString("organizationId");
        branchId = AppConfig.getInstance().getSettings().getString("branchId");
        LogUtil.e("requestId: " + requestId);

        // NFC is prepared here and then started and stopped around onResume and onPause, while the
        // other types start their scans in setupViews.
        if (requestType == Constants.APP.REQUEST_TAKE_NFC) {
            NFCUtil.init(this);
        }
    }

    @Override
    protected void setupViews() {
        // Hidden until sendCode has stored a code.
        btn_ok.setVisibility(View.GONE);

        if (requestType == Constants.APP.REQUEST_TAKE_NFC) {
            tv_request_type_title.setText(getString(R.string.nfc));
            // Without NFC hardware, only a warning is shown and the screen stays open, since no
            // tag intent can arrive.
            if (NfcAdapter.getDefaultAdapter(this) == null) {
                DialogUtil.showWarning(this, R.drawable.ic_24dp_nfc, R.string.nfc_not_supported);
            }
        } else if (requestType == Constants.APP.REQUEST_TAKE_QR) {
            tv_request_type_title.setText(getString(R.string.qr));
            // The scanner's result comes back through onActivityResult.
            scanQr();
        } else if (requestType == Constants.APP.REQUEST_TAKE_GPS) {
            tv_request_type_title.setText(getString(R.string.gps));
            scanGPS();
        } else if (requestType == Constants.APP.REQUEST_TAKE_BEACON) {
            tv_request_type_title.setText(getString(R.string.beacon));
            beaconUtil.init(this);
            scanBeacon();
        } else if (requestType == Constants.APP.REQUEST_TAKE_WIFI) {
            tv_request_type_title.setText(getString(R.string.wifi));
            wifiUtil.init(this);
            scanWifi();
        }
    }

    private void scanWifi() {
        // With Wi-Fi off, only a warning is shown and no scan starts.
        if (wifiUtil.isActiveWifi()) {
            scanningProgress = DialogUtil.showProgress(this, R.string.wifi,
                    R.string.scanning, R.drawable.ic_24dp_wifi, (dialog, which) -> {
                        scanningProgress.dismiss();
                        wifiUtil.stopScanWifi();
                        wifiUtil.setWifiListener(null);
                        LogUtil.e("Exit WIFI");
                    });

            LogUtil.e("Wifi start scan");
            // Each scan batch arrives here; the first result of a non-empty batch stops scanning,
            // drops this listener and dismisses the progress, so the list below comes from that
            // one batch.
            wifiUtil.setWifiListener(scanResults -> {
                LogUtil.e("setWifiListener");
                List<String> items = new ArrayList<>();
                List<String> bssidItems = new ArrayList<>();

                // Guards the stop-and-dismiss step so it runs once per batch while the loop still
                // collects every result.
                boolean firstFound = false;
                for (ScanResult scanResult : scanResults) {
                    LogUtil.e(scanResult.SSID + " - " + scanResult.BSSID);
                    items.add(scanResult.SSID);
                    bssidItems.add(scanResult.BSSID);

                    if (!firstFound) {
                        wifiUtil.stopScanWifi();
                        wifiUtil.setWifiListener(null);

                        scanningProgress.dismiss();

                        firstFound = true;
                    }
                }

                // SSIDs are shown, but the BSSID at the same index is saved: with results (A,
                // aa:aa) and (B, bb:bb), picking B stores bb:bb. Two networks sharing an SSID
                // appear as two identical labels.
                if (bssidItems.size() > 0) {
                    DialogUtil.showRadioButtons(this, R.drawable.ic_24dp_wifi, R.string.wifi, items, (dialog, itemView, selectedIndex, text) -> {
                        sendCode(bssidItems.get(selectedIndex));
                        return false;
                    });
                } else {
                    // An empty batch shows this warning, whose confirm button closes the activity.
                    DialogUtil.showWarning(this, R.string.wifi_not_found
                            , (dialog, which) -> finish());
                }

                // Only an empty batch leaves firstFound false, so a new scan is requested while
                // that warning is on screen.
                if (!firstFound)
                {
                    LogUtil.e("Scan Wifi");
                    wifiUtil.scanWifi();
                }
                else
                    LogUtil.e("verified Scan Wifi");
            });

            // The listener is set before this first scan, so the first batch has a receiver.
            wifiUtil.scanWifi();
        } else {
            DialogUtil.showWarning(this, R.string.not_activated_wifi);
        }
    }

    private void scanGPS() {
        // Cancelling detaches the location listener, so a later fix saves nothing.
        scanningProgress = DialogUtil.showProgress(this, R.string.gps, R.string.verifying_location,
                R.drawable.ic_24dp_location, (dialog, which) -> {
                    LocationService.setOnStationCodeRequestLocationListener(null);
                    scanningProgress.dismiss();
                    LogUtil.e("Exit scanGPS");
                });

        // The first fix is saved as longitude, latitude and a trailing 2, joined by colons:
        // longitude 29.1 and latitude 41.0 give "29.1:41.0:2". The listener is then cleared, so
        // only one fix is stored.
        LocationService.setOnStationCodeRequestLocationListener(location -> {
            sendCode(location.getLongitude() + ":" + location.getLatitude() + ":2");
            scanningProgress.dismiss();
            scanningProgress = null;
            LocationService.setOnStationCodeRequestLocationListener(null);
        });
    }

    private void scanQr() {
        // ZXing's IntentIntegrator launches the custom CaptureActivity for QR codes only, on
        // camera 0, with beep and barcode image enabled and orientation locked.
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        integrator.setPrompt(getString(R.string.qr_scanner));
        integrator.setCameraId(0);
        integrator.setBeepEnabled(true);
        integrator.setBarcodeImageEnabled(true);
        integrator.setOrientationLocked(true);
        integrator.setCaptureActivity(CaptureActivity.class);

        integrator.initiateScan();
    }

    private void scanBeacon() {
        // Scanning needs an enabled adapter. An adapter that is off triggers the enable request
        // instead, and with no adapter nothing happens.
        if (BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            scanningProgress = DialogUtil.showProgress(this, R.string.beacon, R.string.scanning
                    , R.drawable.ic_24dp_beacon, ((dialog, which) -> {
                        beaconUtil.stopScan();
                        beaconUtil.setOnBeaconListener(null);
                        scanningProgress.dismiss();
                        LogUtil.e("Exit Beacon");
                    }));

            // Collects every string the beacon listener reports during the 10 seconds; the chosen
            // entry is saved as it is.
            List<String> items = new ArrayList<>();
            // Stop scanning after 10 seconds and offer the beacons found so far
            new Handler().postDelayed(() -> {
                // If the user cancelled the scan first, the dialog is no longer showing and this
                // step does nothing.
                if (scanningProgress != null && scanningProgress.isShowing()) {
                    scanningProgress.dismiss();
                    beaconUtil.stopScan();
                    beaconUtil.setOnBeaconListener(null);

                    if (items.size() > 0) {
                        DialogUtil.showRadioButtons(this, R.drawable.ic_24dp_beacon, R.string.beacon, items
                                , (dialog, itemView, selectedIndex, text) -> {
                                    sendCode(items.get(selectedIndex));
                                    return false;
                                });
                    } else {
                        DialogUtil.showWarning(this, R.string.beacon_not_found
                                , (dialog, which) -> finish());
                    }
                }
            }, 10000);

            beaconUtil.setOnBeaconListener(s -> {
                LogUtil.e("Test Major Minor: " + s);
                items.add(s);
            });

            beaconUtil.startScan();
        } else if (BluetoothAdapter.getDefaultAdapter() != null) {
            // onActivityResult runs scanBeacon again when REQUEST_ENABLE_BT comes back with
            // RESULT_OK.
            BluetoothUtil.setEnable(true, this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Tags reach the already open activity as a new intent. The tag ID bytes become a hex
        // string, which is saved only when the request type is NFC.
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

        if (tag != null) {
            String tagId = StringUtil.bytesToHexString(tag.getId());
            LogUtil.e("StationCodeRequestActivity  tagId: " + tagId);
            if (requestType == Constants.APP.REQUEST_TAKE_NFC) {
                sendCode(tagId);
            }
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        // The isScanning flag keeps startScan and stopScan from running twice across repeated
        // resume and pause.
        if (requestType == Constants.APP.REQUEST_TAKE_NFC && !NFCUtil.isScanning)
            NFCUtil.startScan(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (requestType == Constants.APP.REQUEST_TAKE_NFC && NFCUtil.isScanning)
            NFCUtil.stopScan(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The listeners are cleared so they no longer reach this destroyed activity. A beacon or
        // Wi-Fi scan still running is stopped, and its progress dismissed so the delayed beacon
        // step shows nothing.
        LocationService.setOnStationCodeRequestLocationListener(null);
        beaconUtil.setOnBeaconListener(null);
        beaconUtil.stopScan();
        if (scanningProgress != null && scanningProgress.isShowing()) {
            scanningProgress.dismiss();
            // The Wi-Fi scan only needs stopping while its progress shows; once a result has
            // arrived, scanning was already stopped and its listener cleared.
            if (requestType == Constants.APP.REQUEST_TAKE_WIFI) {
                wifiUtil.stopScanWifi();
                wifiUtil.setWifiListener(null);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.e("Test: " + requestCode + " , resultCode: " + resultCode);
        // A successful Bluetooth enable restarts the beacon scan. Anything else goes to ZXing,
        // which returns null for request codes it does not own, and those are passed on to the
        // base class.
        if (requestCode == BluetoothUtil.REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            scanBeacon();
        } else
        {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                LogUtil.e("Have scan result in your app activity :" + result.getContents());
                // A cancelled scan has no contents and saves nothing.
                if (result.getContents() != null)
                    sendCode(result.getContents());
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public int setContentView() {
        return R.layout.activity_station_code_request;
    }

    @OnClick(R.id.btn_ok)
    void btnOk() {
        finish();
    }

    /**
     * Each call builds a new record with the current static requestId, saves it through DbContext
     * and shows the code, so every further tag or pick calls save again.
     */
    private void sendCode(String code){
        ReadedStationCode readedCode = new ReadedStationCode();
        readedCode.requestId = requestId;
        readedCode.stationCode = code;
        DbContext.getInstance().getDemandResult().save(readedCode);
        btn_ok.setVisibility(View.VISIBLE);
        tv_code.setText(code);
    }
}
