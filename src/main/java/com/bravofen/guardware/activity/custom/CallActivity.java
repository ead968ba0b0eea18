/*
 * Shows the phone call held by CallUtil.INSTANCE: its state name, the number from the intent's
 * data, an answer button only while ringing, and a hang-up button while dialing, ringing or
 * active. setupViews draws the state once, and registerEvents subscribes to state changes that
 * redraw the screen the same way. A disconnect closes the screen after a short delay.
 */
package com.bravofen.guardware.activity.custom;

import android.os.Handler;
import android.telecom.Call;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravofen.guardware.R;
import com.bravofen.guardware.activity.BaseActivity;
import com.bravofen.guardware.sdk.utils.CallUtil;
import com.bravofen.guardware.sdk.utils.LogUtil;

public class CallActivity extends BaseActivity {
    @BindView(R.id.callInfo_tv)
    TextView callInfo;
    @BindView(R.id.hangup_btn)
    Button hangup;
    @BindView(R.id.answer_btn)
    Button answer;

    String number;

    /**
     * Delay in milliseconds between a disconnect and finish.
     */
    int CALL_FINISH_DELAY_MILLISECOND = 1000;

    public CallActivity() {
        super(false);
    }

    @Override
    protected void setupViews() {
        // Without a current call or intent data, the method returns before drawing, and only the
        // call listener updates the screen from then on.
        if (CallUtil.INSTANCE.getCall() != null && getIntent().getData() != null) {
            // For a tel: URI such as tel:5551234, this yields 5551234.
            number = getIntent().getData().getSchemeSpecificPart();

            // Warns when the call is waiting for a phone account choice, as on a dual-SIM device.
            if (CallUtil.INSTANCE.getCall().getState() == Call.STATE_SELECT_PHONE_ACCOUNT) {
                LogUtil.e("\u00c7ift Sim kart var. Otomatik yada tek sim karta \u00e7evirin.");
                Toast.makeText(this, getString(R.string.double_simcard), Toast.LENGTH_LONG).show();
            }
        } else {
            return;
        }

        updateUi(CallUtil.INSTANCE.getCall().getState());
    }

    @OnClick(R.id.hangup_btn)
    public void hangup() {
        // When hangup returns false, the activity closes at once.
        if (!CallUtil.INSTANCE.hangup())
            finish();
    }

    @OnClick(R.id.answer_btn)
    public void answer() {
        CallUtil.INSTANCE.answer();
    }

    @Override
    protected void registerEvents() {
        super.registerEvents();

        CallUtil.INSTANCE.setOnCallListener(callState -> {
            updateUi(callState);
        });
    }

    @Override
    public int setContentView() {
        return R.layout.activity_call;
    }

    // Show the call state and the buttons that fit it; close shortly after disconnect
    private void updateUi(int state) {
        callInfo.setText(CallUtil.INSTANCE.getStateName(this, state));
        callInfo.append("\n" + number);

        boolean canAnswer = state == Call.STATE_RINGING;
        answer.setVisibility(canAnswer ? View.VISIBLE : View.GONE);

        boolean canHangup = state == Call.STATE_DIALING || state == Call.STATE_RINGING || state == Call.STATE_ACTIVE;
        hangup.setVisibility(canHangup ? View.VISIBLE : View.GONE);

        // Each DISCONNECTED update posts its own delayed finish.
        if (state == Call.STATE_DISCONNECTED)
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, CALL_FINISH_DELAY_MILLISECOND);
    }
}
