/*
 * Base class for the app's activities. onCreate locks portrait, keeps the screen on, then runs the
 * hooks init, layout inflation from setContentView(), ButterKnife binding, setupViews and
 * registerEvents in that order, and then sets up in-app updates. One static timer is shared by
 * every activity: a touch down cancels it and raises brightness, and a touch up restarts it, so
 * the dimming countdown runs from the last release. Fragments are swapped into the
 * container_dashboard view either without a back stack (loadFragment) or with an animation and a
 * back stack entry (startFragment), and back presses are governed by two flags.
 */
package com.bravofen.guardware.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.bravofen.guardware.R;
import com.bravofen.guardware.config.AppConfig;
import com.bravofen.guardware.config.Constants;
import com.bravofen.guardware.fragment.BaseFragment;
import com.bravofen.guardware.fragment.main.TaskFragment;
import com.bravofen.guardware.sdk.utils.DateUtil;
import com.bravofen.guardware.sdk.utils.DialogUtil;
import com.bravofen.guardware.sdk.utils.InAppUpdateUtil;
import com.bravofen.guardware.sdk.utils.LogUtil;
import com.bravofen.guardware.sdk.utils.ScreenUtil;

public abstract class BaseActivity extends AppCompatActivity {
    // Dims the screen after a period without touch input
    public static final CountDownTimer countDownTimer = new CountDownTimer(Constants.APP.SCREEN_BRIGHTNESS_SECOND * 1000, 1000) {
        // Per-second ticks are ignored; only the end of the countdown has an effect.
        @Override
        public void onTick(long millisUntilFinished) {
        }

        // The timer is static and outlives any single activity, so it checks write permission
        // against the application-wide context from AppConfig rather than an activity.
        @Override
        public void onFinish() {
            // Brightness is changed only on API 23+ with WRITE_SETTINGS granted; on older releases
            // the set is skipped entirely, though the log line still runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(AppConfig.getInstance())) {
                ScreenUtil.setBrightness(Constants.APP.BRIGHTNESS_MIN);
            }
            LogUtil.e("setBrightness 10 up");
        }
    };
    /**
     * When there is no fragment back stack, back finishes the activity only if this is true;
     * subclasses fix it through the constructor.
     */
    private boolean backPressed = false;
    /**
     * Defaults to false, so while fragments are stacked the back press is swallowed until
     * setBackPressedFragment(true) is called.
     */
    private boolean backPressedFragment = false;
    int allBranchOutsideCounter;
    boolean isDestroy = false;

    /**
     * Subclasses state whether back closes them; BootActivity passes false, so back does nothing
     * there unless fragments are stacked.
     */
    public BaseActivity(boolean backPressed) {
        this.backPressed = backPressed;

    }

    /**
     * Runs before the layout is inflated, so bound view fields are still null here.
     */
    protected void init() {
    }

    protected void setupViews() {

    }

    /**
     * Returns the layout resource id that onCreate inflates.
     */
    public abstract int setContentView();

    protected void registerEvents() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Inflation must come before ButterKnife.bind, or the required views would not be found
        // and binding would fail.
        init();
        setContentView(setContentView());
        ButterKnife.bind(this);
        setupViews();
        registerEvents();
        // A missing setting reads as true, which means optional update mode.
        InAppUpdateUtil.init(this,
                AppConfig.getInstance().getSettings().getBoolean("UPDATE_TYPE_OPTIONAL", true));

        // BootActivity never starts an update check. In optional mode only LoginActivity checks on
        // creation; in mandatory mode every other activity does.
        if (!getClass().getSimpleName().equals(BootActivity.class.getSimpleName()))
            if (AppConfig.getInstance().getSettings().getBoolean("UPDATE_TYPE_OPTIONAL", true)) {
                if (getClass().getSimpleName().equals(LoginActivity.class.getSimpleName())) {
                    InAppUpdateUtil.checkAppUpdate(this);
                }
            } else {
                InAppUpdateUtil.checkAppUpdate(this);
            }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-initialised on each resume so the mode follows any change to the stored setting.
        InAppUpdateUtil.init(this,
                AppConfig.getInstance().getSettings().getBoolean("UPDATE_TYPE_OPTIONAL", true));
        if (!getClass().getSimpleName().equals(BootActivity.class.getSimpleName()))
            if (AppConfig.getInstance().getSettings().getBoolean("UPDATE_TYPE_OPTIONAL", true)) {
                // In optional mode the state check runs on days where DateUtil.isCheckDay() is
                // true, or on LoginActivity at any time; in mandatory mode it runs on every
                // resume.
                if (DateUtil.isCheckDay())
                    InAppUpdateUtil.checkStateUpdate(this);
                else if (getClass().getSimpleName().equals(LoginActivity.class.getSimpleName())) {
                    InAppUpdateUtil.checkStateUpdate(this);
                }
            } else {
                InAppUpdateUtil.checkStateUpdate(this);
            }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The toast is shown for every result code of the update request, including success.
        if (requestCode == Constants.REQUEST_CODE.UPDATE_APP) {
            LogUtil.toast(this, "onActivityResult Update flow failed! Result code: " + resultCode, true);

            // A declined or failed update is let go in optional mode; in mandatory mode a dialog
            // restarts the update check when confirmed.
            if (resultCode != RESULT_OK) {
                if (!AppConfig.getInstance().getSettings().getBoolean("UPDATE_TYPE_OPTIONAL", true)) {
                    DialogUtil.showYesNoSelection(this,
                            R.mipmap.ic_launcher,
                            R.string.new_version, R.string.new_version_message, (dialog, which) -> InAppUpdateUtil.checkAppUpdate(this));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        boolean hasBackStack = getSupportFragmentManager().getBackStackEntryCount() > 0;
        LogUtil.e("getBackStackEntryCount : " + getSupportFragmentManager().getBackStackEntryCount());
        if (hasBackStack) {
            // Any fragment placed in the container must extend BaseFragment, or this cast throws.
            BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.container_dashboard);
            if (fragment != null) {
                LogUtil.e("fragment : " + fragment.getClass().getSimpleName());
            }
            // With a back stack, a pop happens only when backPressedFragment is set and the
            // current fragment is not a TaskFragment; otherwise back is ignored.
            if (backPressedFragment && !(fragment instanceof TaskFragment))
                super.onBackPressed();

        } else if (backPressed) {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only down and up change the timer; move and other actions leave it as it is.
        switch (ev.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                // The timer is cancelled even when brightness cannot be raised for lack of
                // permission.
                countDownTimer.cancel();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(this)) {
                    ScreenUtil.setBrightness(Constants.APP.BRIGHTNESS_MAX);
                }
                break;
            case MotionEvent.ACTION_UP:
                // start() restarts the countdown from its full length.
                countDownTimer.start();
                break;
        }
        // The event is always passed on, so the brightness handling never consumes touches.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Replaces the container content without a back stack entry and tags it with the class simple
     * name. commit() throws after the state has been saved, so the retry uses
     * commitAllowingStateLoss, whose change can be lost if the activity is recreated.
     */
    public void loadFragment(Fragment fragment) {
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.container_dashboard, fragment, fragment.getClass().getSimpleName()).commit();
        } catch (Exception e) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container_dashboard, fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
        }
    }

    /**
     * Same commit fallback as loadFragment, but through commitType, which adds a back stack entry.
     */
    public void startFragment(Fragment fragment) {
        try {
            commitType(true, fragment);
        } catch (Exception e) {
            commitType(false, fragment);
        }

    }

    private void commitType(boolean isCommit, Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.page_slide_in_top, R.anim.page_slide_out_top);
        transaction.replace(R.id.container_dashboard, fragment);
        // A back stack entry lets a back press return to the previous fragment, when
        // backPressedFragment allows it.
        transaction.addToBackStack(null);
        if (isCommit)
            transaction.commit();
        else
            transaction.commitAllowingStateLoss();
    }

    public void setBackPressedFragment(boolean backPressedFragment) {
        this.backPressedFragment = backPressedFragment;
    }

    /**
     * The new activity is started before this one finishes, so the user cannot go back to it.
     */
    public <T extends BaseActivity> void startActivityAndFinish(Class<T> cls) {
        startActivity(new Intent(getApplicationContext(), cls));
        finish();
    }

    /**
     * Returns the fragment now in the container, or null if none has been added.
     */
    public Fragment getFragment() {

        return getSupportFragmentManager().findFragmentById(R.id.container_dashboard);
    }
}
