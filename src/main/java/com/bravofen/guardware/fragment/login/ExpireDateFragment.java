/*
 * Screen shown when login is no longer allowed because of expiry; it has no back button, and its
 * info button opens the LoginActivity info dialog.
 */
package com.bravofen.guardware.fragment.login;

import butterknife.OnClick;

import com.bravofen.guardware.R;
import com.bravofen.guardware.activity.LoginActivity;
import com.bravofen.guardware.fragment.BaseFragment;
import com.bravofen.guardware.sdk.utils.DeviceUtil;

public class ExpireDateFragment extends BaseFragment {

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_expire_date;
    }

    @Override
    protected boolean setBackButton() {
        return false;
    }

    @OnClick(R.id.btn_info)
    void info() {
        // The info dialog opens only when DeviceUtil.isClickSafe allows the click, so rapid
        // repeated taps do nothing.
        if (DeviceUtil.isClickSafe()) {
            getBaseActivity(LoginActivity.class).dialogInfo();
        }
    }
}
