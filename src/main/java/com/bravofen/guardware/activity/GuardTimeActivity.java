package com.bravofen.guardware.activity;

import com.bravofen.guardware.R;

/**
 * The GuardTime screen, opened from LoginActivity and MainActivity for a PRO licence. Back closes
 * it.
 */
public class GuardTimeActivity extends BaseActivity {

    public GuardTimeActivity() {
        super(true);
    }

    @Override
    public int setContentView() {
        return R.layout.activity_guard_time;
    }
}
