/*
 * Shows a countdown dialog over a dimmed screen while an alarm sounds. Unless the user cancels
 * first, it then stores an emergency record with the employee, device, task record, branch and
 * location. The timer and dialog share state: cancelling or dismissing the dialog cancels the
 * timer, and the timer's zero tick triggers the send, signing in to Firebase first when no user is
 * signed in. The cancel button also clears MandownService's active-dialog flag and snoozes the
 * alarm before closing.
 */
package com.bravofen.guardware.activity.bg;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bravofen.guardware.R;
import com.bravofen.guardware.activity.BaseActivity;
import com.bravofen.guardware.config.AppConfig;
import com.bravofen.guardware.config.Constants;
import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.model.entity.EmergencySMS;
import com.bravofen.guardware.sdk.service.LocationService;
import com.bravofen.guardware.sdk.service.MandownService;
import com.bravofen.guardware.sdk.utils.DeviceUtil;
import com.bravofen.guardware.sdk.utils.DialogUtil;
import com.bravofen.guardware.sdk.utils.LocationUtil;
import com.bravofen.guardware.sdk.utils.LogUtil;
import com.bravofen.guardware.sdk.utils.SoundUtil;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FieldValue;

public class MandownActivity extends BaseActivity {

    public MandownActivity() {
        super(false);
    }

    /**
     * Started in setupViews after the dialog is built; the dialog's cancel button and dismiss
     * listener both cancel it.
     */
    private CountDownTimer countDownTimer;
    private TextView countdown_textview;
    private ImageView sos_warning_imageview;
    private TextView mandown_desc_textview;
    /**
     * Set to null on dismiss, so null means no countdown dialog is showing.
     */
    public AlertDialog mandownDialog;

    @Override
    public int setContentView() {
        return R.layout.activity_mandown;
    }

    @Override
    protected void setupViews() {
        // The dialog must exist before the timer starts, because onTick writes into its text
        // views.
        openCountdownTimerDialog();
        SoundUtil.alarm(getApplicationContext());

        startCountdownTimer();
    }

    private void startCountdownTimer() {
        // Runs one extra second with one-second ticks, so the displayed number counts down from
        // about MANDOWN_COUNTDOWN_SECOND.
        countDownTimer = new CountDownTimer((Constants.APP.MANDOWN_COUNTDOWN_SECOND + 1) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // For example, 5400 ms left gives 5 - 1 = 4 on screen, and 1500 ms left gives 0,
                // which starts the send.
                int second = ((int) (millisUntilFinished / 1000)) - 1;
                if (second > 0)
                    countdown_textview.setText(String.valueOf(second));
                // At 0 the message is sent straight away when a Firebase user is signed in;
                // otherwise sign-in runs first and sends on success. The success text is shown
                // once the message is sent.
                if (second == 0) {
                    if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                        LogUtil.e("fb islogin");
                        emergencyMessageSend();
                    } else {
                        LogUtil.e("fb not login");
                        firebaseLogin();
                    }
                    // Calling onFinish here only clears the countdown text.
                    countDownTimer.onFinish();
                    countdown_textview.setText("");
                    // The warning icon replaces the number once sending has begun.
                    sos_warning_imageview.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                countdown_textview.setText("");
            }
        }.start();
    }

    public void openCountdownTimerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View view = inflater.inflate(R.layout.dialog_countdown_timer_layout, null);

            Button cancel_mandown = view.findViewById(R.id.cancel_mandown);
            countdown_textview = view.findViewById(R.id.countdown_textview);
            mandown_desc_textview = view.findViewById(R.id.mandown_desc_textview);
            sos_warning_imageview = view.findViewById(R.id.sos_warning_imageview);

            sos_warning_imageview.setVisibility(View.INVISIBLE);
            mandown_desc_textview.setText(getString(R.string.mandown_description));

            // Cancel stops the timer before dismissing so no send can follow, then clears the
            // service flag, silences the alarm and closes.
            cancel_mandown.setOnClickListener(v -> {
                countDownTimer.cancel();
                mandownDialog.dismiss();
                mandownDialog = null;
                MandownService.setMandownDialogActive(false);
                SoundUtil.snooze();
                finish();
            });

            builder.setView(view);
            mandownDialog = builder.create();
            // A transparent window background lets the layout draw its own shape.
            if (mandownDialog.getWindow() != null)
                mandownDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Back presses and outside taps cannot dismiss it.
            mandownDialog.setCancelable(false);
            // Any dismissal cancels the timer, so the zero tick cannot fire afterwards.
            mandownDialog.setOnDismissListener(dialog -> {
                mandownDialog = null;
                countDownTimer.cancel();
            });
            WindowManager.LayoutParams lp = mandownDialog.getWindow().getAttributes();
            // A dim of 0.9 darkens nearly all of the screen behind the dialog.
            lp.dimAmount = 0.9f;
            mandownDialog.getWindow().setAttributes(lp);
            mandownDialog.show();
        }
    }

    /**
     * The employee id comes from the saved settings and the branch id from AppConfig's field. The
     * record is written through DbContext, then the dialog text switches to the success message.
     */
    private void emergencyMessageSend() {
        LogUtil.e("send messsage");
        EmergencySMS emergency = new EmergencySMS();
        emergency.setEmployeeId(AppConfig.getInstance().getSettings().getString("employeeId"));
        emergency.setDeviceId(DeviceUtil.getSerialNumber());
        emergency.setDeviceDate(System.currentTimeMillis());
        emergency.setDate(FieldValue.serverTimestamp());
        emergency.setRecordId(AppConfig.getInstance().getTaskRecordId());
        emergency.setBranchId(AppConfig.getInstance().branchId);
        emergency.setLocation(LocationUtil.verifyLocation(LocationService.getLocation()));
        DbContext.getInstance().getMandownMessage().save(emergency);
        mandown_desc_textview.setText(getString(R.string.emergeny_sms_success));

        // The snackbar appears only when some view in the activity has focus.
        if (getCurrentFocus() != null) {
            ViewGroup contentViewGroup = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            DialogUtil.showSnackBar(getApplicationContext(), contentViewGroup, R.string.mandown_message_success);
        }
    }

    /**
     * The completion listener is tied to this activity, so the Tasks API drops it when the
     * activity stops. On success the record is sent. On failure a toast is shown and sign-in is
     * tried again at once, repeating until it succeeds or the activity stops.
     */
    private void firebaseLogin() {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        mAuth.signInWithEmailAndPassword("YOUR_EMAIL", "YOUR_PASSWORD")
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        LogUtil.e("signInWithEmail: success");
                        emergencyMessageSend();
                    } else {
                        Log.w("mandown e fb", "signInWithEmail:failure", task.getException());
                        Toast.makeText(getApplicationContext(), "Authentication failed.",
                                Toast.LENGTH_SHORT).show();
                        firebaseLogin();
                    }
                });


    }

}
