/*
 * Startup screen that runs a chain of checks before sending the user to login or the main screen:
 * network, runtime permissions, Firebase sign-in, serial number, GPS, write-settings and NFC, then
 * the device record in Firestore. Each step calls the next only on success. Failures show a dialog
 * that opens settings, finishes the activity, or restarts the app at this screen. The GPS step is
 * asynchronous: both the LocationService callback and onActivityResult re-enter
 * checkMarshmallowPermission, which shows CustomPermissionFragment while write-settings or enabled
 * NFC is missing. Once checkDevice passes, the next activity is chosen by whether a PIN is stored.
 */
package com.bravofen.guardware.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.bravofen.guardware.R;
import com.bravofen.guardware.config.AppConfig;
import com.bravofen.guardware.config.Constants;
import com.bravofen.guardware.fragment.boot.CustomPermissionFragment;
import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.model.entity.Device;
import com.bravofen.guardware.sdk.handler.ExceptionHandler;
import com.bravofen.guardware.sdk.service.LocationService;
import com.bravofen.guardware.sdk.utils.DataUtil;
import com.bravofen.guardware.sdk.utils.DeviceUtil;
import com.bravofen.guardware.sdk.utils.DialogUtil;
import com.bravofen.guardware.sdk.utils.LocationUtil;
import com.bravofen.guardware.sdk.utils.LogUtil;
import com.bravofen.guardware.sdk.utils.NetworkUtil;
import com.bravofen.guardware.sdk.utils.ScreenUtil;
import com.bravofen.guardware.service.FirebaseCloudService;
import com.bravofen.guardware.util.Messages;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class BootActivity extends BaseActivity {
    /**
     * The settings screen's result code is ignored; returning simply re-runs checkNetwork, so the
     * prompt repeats until a connection exists.
     */
    private static final int OPEN_WIFI_REQUEST_CODE = 3002;
    /**
     * Assigned by BootActivity_ViewBinding during ButterKnife.bind in the base onCreate.
     */
    @BindView(R.id.pb_login)
    MaterialProgressBar pb_login;

    /**
     * Requested together; every entry must be granted for the chain to go on.
     */
    private static final String[] REQUIRED_PERMISSION_LIST = new String[]{
            Manifest.permission.RECEIVE_BOOT_COMPLETED,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.NFC,
            Manifest.permission.WAKE_LOCK};

    /**
     * false: with no fragment stack, back does nothing on this screen.
     */
    public BootActivity() {
        super(false);
    }

    @Override
    protected void init() {
        super.init();
        // Clears the selected branch and task record at each boot so no earlier session state
        // carries into the new run.
        AppConfig.getInstance().branchId = null;
        AppConfig.getInstance().setTaskRecordId(null);
        ScreenUtil.screenSizeLog(this);
        DeviceUtil.setVolumeMax(this);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // The chain starts here, after binding, so pb_login already exists when a later step hides
        // it.
        checkNetwork();
    }

    @Override
    protected void registerEvents() {
        super.registerEvents();
        // Registered before the chain reaches the GPS step, so the enable result can resume it.
        // onState(false) is ignored, and the chain waits.
        LocationService.setOnLocationListener(new LocationService.OnLocationListener() {
            @Override
            public void onState(boolean result) {
                if (result) {
                    checkMarshmallowPermission();
                }
            }

            @Override
            public void onLocation(Location location) {
            }

            // Shows the system dialog for turning location on; its answer arrives in
            // onActivityResult under ENABLE_GPS_REQUEST_CODE. An exception that is not resolvable
            // is logged, and the chain does not continue from here.
            @Override
            public void onResolutionRequired(ApiException apiException) {
                try {
                    ResolvableApiException resolvable = (ResolvableApiException) apiException;
                    resolvable.startResolutionForResult(BootActivity.this, Constants.APP.ENABLE_GPS_REQUEST_CODE);
                } catch (IntentSender.SendIntentException sendEx) {
                    LogUtil.e("GPS SendIntentException: " + sendEx.getMessage());
                    // Ignore the error.
                } catch (ClassCastException ex) {
                    LogUtil.e("GPS ClassCastException: " + ex.getMessage());
                    // Ignore the error.
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handled before super, so the base class's update-result handling still runs for every
        // request code.
        switch (requestCode) {
            // GPS settings resolution request
            case Constants.APP.ENABLE_GPS_REQUEST_CODE:
                switch (resultCode) {
                    case RESULT_OK:
                        // All required changes were successfully made
                        checkMarshmallowPermission();
                        break;
                    // A refused GPS prompt ends boot: closing the error dialog finishes the
                    // activity.
                    case RESULT_CANCELED:
                        // The user was asked to change settings, but chose not to
                        DialogUtil.showError(BootActivity.this, R.string.gps_error, (dialog, which) -> {
                            finish();
                        });
                        break;
                    default:
                        break;
                }
                break;
            case OPEN_WIFI_REQUEST_CODE:
                checkNetwork();
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Entry point of the chain, also re-entered after returning from Wi-Fi settings.
     */
    public void checkNetwork() {
        if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
            checkBasicPermissionList();
        } else {
            // Confirming the dialog opens Wi-Fi settings for a result, and the return leads back
            // to checkNetwork through onActivityResult.
            DialogUtil.showError(BootActivity.this, R.string.network_error, (dialog, which) -> startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), OPEN_WIFI_REQUEST_CODE));
        }
    }


    private void checkBasicPermissionList() {
        Dexter.withContext(this)
                .withPermissions(REQUIRED_PERMISSION_LIST)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                        // A single denial blocks the chain; the warning's button restarts the app
                        // at BootActivity, which asks again.
                        if (report.areAllPermissionsGranted()) {
                            LogUtil.e("All Permissions OK");
                            checkFirebaseAuthentication();

                        } else {
                            DialogUtil.showWarning(BootActivity.this, R.string.permissions_message,
                                    (dialog, which) -> DeviceUtil.restartApp(new Intent(BootActivity.this, BootActivity.class)));
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues without custom rationale UI, so the system prompt is shown
                        // again.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Signs in with a fixed app account rather than per-user credentials.
     */
    private void checkFirebaseAuthentication() {
        firebaseLogin(
                "auth-user@app.example", "PASSWORD_PLACEHOLDER");
    }

    private void firebaseLogin(String authEmail, String authPassword) {
        LogUtil.e("Firebase Login");
        // An existing Firebase session is reused, and sign-in is skipped.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            LogUtil.e("Firebase isConnect true");
            firebaseConnected();
        } else {
            FirebaseAuth.getInstance().signInWithEmailAndPassword(authEmail, authPassword).addOnCompleteListener(BootActivity.this, task -> {
                if (task.isSuccessful()) {
                    LogUtil.e("+++++++++ Firebase Successful +++++++++++");
                    firebaseConnected();
                } else {
                    LogUtil.e("-------------- Firebase Error message: " + task.getException());
                    // On failure only a toast is shown; no further step runs and the screen stays
                    // on the progress bar.
                    Toast.makeText(getApplicationContext(), getString(R.string.firebase_error_login_message), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void firebaseConnected() {


        LogUtil.e("isEnableGPS : " + LocationUtil.isEnableGPS(BootActivity.this));
        // If no serial is cached, setSerialNumber tries to obtain one; checkDevice later rejects a
        // serial that is still null.
        if (DeviceUtil.getSerialNumber() == null)
            DeviceUtil.setSerialNumber(this);




        // With GPS off, startLocationUpdates hands the outcome to the listener set in
        // registerEvents (onState or onResolutionRequired), which resumes the chain.
        if (!LocationUtil.isEnableGPS(this)) {
            LocationUtil.startLocationUpdates(this);
        } else {
            checkMarshmallowPermission();
        }
    }


    /**
     * Write-settings is checked first, and only on API 23+. NFC is checked second and only when
     * the device has an adapter that is disabled. Either gap shows the permission fragment instead
     * of going on.
     */
    void checkMarshmallowPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            goCustomPermissionFragment();
        } else if (NfcAdapter.getDefaultAdapter(this) != null && !DeviceUtil.isNFCEnabled(this)) {
            goCustomPermissionFragment();
        } else {
            checkDevice();
        }
    }

    /**
     * Hides the spinner so the fragment is visible, and skips loading when it is already shown,
     * since this method can be re-entered by location callbacks.
     */
    private void goCustomPermissionFragment() {
        pb_login.setVisibility(View.INVISIBLE);
        if (!(getFragment() instanceof CustomPermissionFragment)) {
            LogUtil.e("Open the CustomPermissionFragment");
            loadFragment(new CustomPermissionFragment());
        }
    }

    private void checkDevice() {
        LogUtil.e("******1 Device ID: " + DeviceUtil.getSerialNumber());
        // With no serial, the device cannot be looked up; the return stops the chain, and the
        // dialog restarts the app.
        if (DeviceUtil.getSerialNumber() == null) {
            DialogUtil.showWarning(BootActivity.this, R.string.device_serial_number_error,
                    (dialog, which) -> DeviceUtil.restartApp(new Intent(BootActivity.this, BootActivity.class)));
            return;
        } else
            AppConfig.getInstance().checkAllService();
        // Cleared so later location callbacks no longer re-run the chain after boot has moved on.
        LocationService.setOnLocationListener(null);
        checkCrash();

        // A flag set elsewhere marks a new FCM token; it is sent once and the flag is cleared.
        if (AppConfig.getInstance().getSettings().getBoolean("NEW_TOKEN_FCM", false)) {
            FirebaseCloudService.sendToken();
            AppConfig.getInstance().getSettings().setBoolean("NEW_TOKEN_FCM", false);
        }

        // Loads the device document keyed by serial number. On success it stores the Device and
        // mirrors its organizationId into settings, removing a stale value when the device has
        // none.
        DbContext.getInstance().getDevices().getDevice(DeviceUtil.getSerialNumber(), task -> {
            if (task.isSuccessful()) {
                DocumentSnapshot document = task.getResult();
                if (document != null && document.exists()) {
                    Device device = DataUtil.getModelData(document.getData(), Device.class);
                    AppConfig.getInstance().setDevice(device);
                    if (device.getOrganizationId() == null)
                        AppConfig.getInstance().getSettings().remove("organizationId");
                    else {
                        AppConfig.getInstance().getSettings().putString("organizationId", device.getOrganizationId());
                    }
                } else {
                    // A missing document does not block navigation; AppConfig keeps whatever
                    // device it held before.
                    LogUtil.e("No such document");
                }
                // A stored PIN means auto-login straight to MainActivity; otherwise the user goes
                // to LoginActivity.
                if (AppConfig.getInstance().getPIN() != null) {
                    LogUtil.e("*********** Auto Login +++++++++++++++++");
                    startActivityAndFinish(MainActivity.class);

                } else {
                    startActivityAndFinish(LoginActivity.class);
                }
            } else {
                // A failed lookup shows the Firebase error and leaves the user on this screen.
                LogUtil.e("Devices Error getting documents: " + task.getException());
                Messages.showFirebaseError(BootActivity.this, task.getException());
            }
        });
    }

    private void checkCrash() {
        // Installed on every boot. A launch intent carrying crash=true only adds a toast; the
        // chain continues as usual.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        boolean crash = getIntent().getBooleanExtra("crash", false);

        if (crash) {
            Toast.makeText(getApplicationContext(), "App Restart after crash", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int setContentView() {
        // Layout that holds pb_login and the container used for CustomPermissionFragment.
        return R.layout.activity_boot;
    }
}
