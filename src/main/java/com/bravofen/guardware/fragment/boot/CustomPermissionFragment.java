/*
 * Lists the permissions the boot flow asks for and lets the user open the matching system screen
 * by tapping a row. setupViews wires the list, then starts a two-second polling timer that redraws
 * the rows and shows the continue button only while checkedAll reports both write-settings and NFC
 * satisfied. The continue button stops the timer and hands control to the hosting BootActivity's
 * network check, and onDestroy also stops the timer.
 */
package com.bravofen.guardware.fragment.boot;

import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravofen.guardware.R;
import com.bravofen.guardware.activity.BootActivity;
import com.bravofen.guardware.fragment.BaseFragment;
import com.bravofen.guardware.sdk.adapter.CustomPermissionAdapter;
import com.bravofen.guardware.sdk.utils.DeviceUtil;
import com.bravofen.guardware.sdk.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class CustomPermissionFragment extends BaseFragment {

    @BindView(R.id.lst_m_permission) ListView lst_m_permission;
    @BindView(R.id.btn_continue) Button btn_continue;

    private CustomPermissionAdapter customPermissionAdapter;
    private Timer timer = new Timer();

    @Override
    protected void setupViews() {
        customPermissionAdapter = new CustomPermissionAdapter(getBaseActivity());
        lst_m_permission.setAdapter(customPermissionAdapter);
        lst_m_permission.setOnItemClickListener((parent, view, position, id) -> {
            LogUtil.e("position: " + position);
            // Rows map to permissions by position, so the adapter's row order must match the
            // enum's declaration order; a position past the enum's length would throw.
            CustomPermissionAdapter.PermissionList[] permissionList = CustomPermissionAdapter.PermissionList.values();
            ((Switch) view.findViewById(R.id.sw_enable)).setChecked(true);
            // Any enum value without a case here does nothing past the switch toggle above.
            switch (permissionList[position]) {
                case DEFAULT_DIALLER:
                    LogUtil.e("DEFAULT_DIALLER");
                    if (!DeviceUtil.isDefaultDialer(getBaseActivity())) {
                        DeviceUtil.setDefaultDialer(getBaseActivity());
                    }

                    break;
                case WRITE_SYSTEMS_SETTINGS:
                    LogUtil.e("WRITE_SYSTEMS_SETTINGS");
                    // Write-settings is a runtime grant only from API 23 (M); below that it is
                    // treated as already held, so nothing is launched.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(getContext())) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getBaseActivity().getPackageName()));
                        startActivity(intent);
                    }
                    break;
                case NFC:
                    LogUtil.e("NFC");
                    if (!DeviceUtil.isNFCEnabled(getBaseActivity())) {
                        startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                    }
                    break;
            }
        });
        // Runs on the Timer's own thread with no initial delay and a 2000 ms period, so the UI
        // work is posted back through runOnUiThread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                getBaseActivity().runOnUiThread(() -> {
                    customPermissionAdapter.notifyDataSetChanged();
                    btn_continue.setVisibility(checkedAll() ? View.VISIBLE: View.INVISIBLE);
                });
            }
        }, 0, 2 * 1000);
    }

    /**
     * Continue to Boot
     */
    @OnClick(R.id.btn_continue)
    void btn_continue() {
        timer.cancel();
        getBaseActivity(BootActivity.class).checkNetwork();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e(getClass().getSimpleName() + ": Destroy .**** ");
        timer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows when the user comes back from a settings screen opened by a tap,
        // without waiting for the next timer tick.
        customPermissionAdapter.notifyDataSetChanged();
    }

    private boolean checkedAll() {
        boolean WRITE_SYSTEMS_SETTINGS = false,
                NFC = false;
        // WRITE_SYSTEMS
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(getBaseActivity())) {
            WRITE_SYSTEMS_SETTINGS = false;
        } else {
            WRITE_SYSTEMS_SETTINGS = true;
        }
        // NFC
        NfcAdapter nfcA = NfcAdapter.getDefaultAdapter(getBaseActivity());
        // A null adapter means there is no NFC hardware, which counts as satisfied; e.g. an API 29
        // device without NFC that has write-settings granted returns true and shows the button.
        if (nfcA != null && !DeviceUtil.isNFCEnabled(getBaseActivity())) {
            // NFC hardware is present but disabled
            NFC = false;
        } else {
            NFC = true;
        }

        // The default-dialer row plays no part in this result.
        return WRITE_SYSTEMS_SETTINGS &&
                NFC;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_custom_permission;
    }

    @Override
    protected boolean setBackButton() {
        return false;
    }


}
