/*
 * Shows the boot layout without a back button; apart from logging an error-level message when
 * events are registered, it adds nothing to BaseFragment's behaviour.
 */
package com.bravofen.guardware.fragment.boot;

import com.bravofen.guardware.R;
import com.bravofen.guardware.fragment.BaseFragment;
import com.bravofen.guardware.sdk.utils.LogUtil;

public class BootFragment extends BaseFragment {

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_boot;
    }

    @Override
    protected void registerEvents() {
        LogUtil.e("BootFragment start");
    }

    @Override
    protected boolean setBackButton() {
        return false;
    }
}
