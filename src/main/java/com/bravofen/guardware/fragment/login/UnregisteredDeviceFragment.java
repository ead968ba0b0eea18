/*
 * Shown when the device is not registered. It clears the stored organization, employee and expiry
 * settings, shows the device serial, and lets the user scan a QR code to register. Tapping the
 * animated scanner button, while the activity reports a connection, opens the scanner behind a
 * progress dialog. onActivityResult then closes that dialog and, for a scan with contents, saves a
 * DeviceRegister that pairs the scanned code with the serial.
 */
package com.bravofen.guardware.fragment.login;

import android.content.Intent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bravofen.guardware.R;
import com.bravofen.guardware.activity.LoginActivity;
import com.bravofen.guardware.activity.custom.CaptureActivity;
import com.bravofen.guardware.config.AppConfig;
import com.bravofen.guardware.fragment.BaseFragment;
import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.model.entity.DeviceRegister;
import com.bravofen.guardware.sdk.utils.DeviceUtil;
import com.bravofen.guardware.sdk.utils.DialogUtil;
import com.bravofen.guardware.sdk.utils.LogUtil;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class UnregisteredDeviceFragment extends BaseFragment {
    @BindView(R.id.device_id)
    TextView device_id;
    @BindView(R.id.btn_qr_scanner)
    ImageView btn_qr_scanner;

    /**
     * Loaded in init and attached to the scanner button in setupViews.
     */
    private Animation animation;

    /**
     * Shown while the scanner activity is open; onActivityResult dismisses it.
     */
    private MaterialDialog progress;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_unregistered_device;
    }

    @Override
    protected boolean setBackButton() {
        return false;
    }

    @Override
    protected void init() {
        // Removing these keys forgets any earlier organization and employee, so code that reads
        // organizationId after this gets no value until it is stored again.
        AppConfig.getInstance().getSettings().remove("organizationId");
        AppConfig.getInstance().getSettings().remove("employeeId");
        AppConfig.getInstance().getSettings().remove("expireDate");
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.shrink_grow);
    }

    @Override
    protected void setupViews() {
        device_id.setText(DeviceUtil.getSerialNumber());
        btn_qr_scanner.setAnimation(animation);
        getBaseActivity(LoginActivity.class).setVisibleGuardtimeButton(false);
    }


    @OnClick(R.id.btn_qr_scanner)
    void rl_qr_scanner() {
        // connected is read from the activity; when it is false no scanner opens and a network
        // error is shown instead.
        if(getBaseActivity(LoginActivity.class).connected) {
            progress = DialogUtil.showProgress(getBaseActivity());
            // forSupportFragment routes the scan result back to this fragment's onActivityResult.
            final IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
            // Only QR codes are accepted, from camera 0, with a beep, a saved barcode image and a
            // locked orientation, using the app's own CaptureActivity.
            integrator.setDesiredBarcodeFormats("QR_CODE");
            integrator.setPrompt(getString(R.string.qr_scanner));
            integrator.setCameraId(0);
            integrator.setBeepEnabled(true);
            integrator.setBarcodeImageEnabled(true);
            integrator.setOrientationLocked(true);
            integrator.setCaptureActivity(CaptureActivity.class);
            integrator.initiateScan();
        } else {
            DialogUtil.showError(getBaseActivity(), R.string.error, R.string.network_error);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A fragment that the system recreated while the scanner was open has no progress dialog.
        if (progress != null) progress.dismiss();
        // Returns null for request codes that are not the scanner's; those, and a cancelled scan
        // (no contents), are passed on to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null && result.getContents() != null) {
            LogUtil.e("Have scan result in your app activity :"+ result.getContents());
            sendDeviceRegister(result.getContents());
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Connectivity is checked again because it may have changed while the scanner was open; the
     * saved record pairs the scanned code with this device's serial.
     */
    private void sendDeviceRegister(String data) {
        if(getBaseActivity(LoginActivity.class).connected) {
            DeviceRegister deviceRegister = new DeviceRegister();
            deviceRegister.setCode(data);
            deviceRegister.setDeviceId(DeviceUtil.getSerialNumber());
            DbContext.getInstance().getDeviceRegisterDAO().save(deviceRegister);
        } else {
            DialogUtil.showError(getBaseActivity(), R.string.error, R.string.network_error);
        }
    }
}
