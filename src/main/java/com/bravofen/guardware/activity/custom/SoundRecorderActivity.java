/*
 * Records a voice clip, lets the user play it back and, on confirm, returns the clip's absolute
 * path in the "PATH" extra. The record button toggles the recording flag. Starting a recording
 * hides play and confirm, starts MediaUtil recording and starts the chronometer. Stopping it stops
 * both and shows play and confirm again. The play button toggles the playing flag, and the
 * playback completion callback flips it back. Play and confirm both read MediaUtil.voiceFile.
 */
package com.bravofen.guardware.activity.custom;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravofen.guardware.R;
import com.bravofen.guardware.activity.BaseActivity;
import com.bravofen.guardware.sdk.utils.DateUtil;
import com.bravofen.guardware.sdk.utils.DeviceUtil;
import com.bravofen.guardware.sdk.utils.MediaUtil;

public class SoundRecorderActivity extends BaseActivity {

    @BindView(R.id.ib_sound_recorder)
    ImageButton ib_sound_recorder;

    @BindView(R.id.ib_play)
    ImageButton ib_play;

    @BindView(R.id.iv_ok)
    ImageView iv_ok;


    @BindView(R.id.sound_recorder_chronometer)
    Chronometer sound_recorder_chronometer;

    public SoundRecorderActivity() {
        super(true);
    }

    @Override
    public int setContentView() {
        return R.layout.activity_sound_recorder;
    }

    /**
     * Toggled by each accepted tap on the record button; onDestroy checks it to stop a recording
     * that is still running.
     */
    boolean recording = false;
    /**
     * Set by the play button and cleared either by a second tap or by the completion callback.
     */
    boolean playing = false;

    @Override
    protected void setupViews() {
        super.setupViews();
        // Play and confirm stay hidden until a recording has been stopped, so they never appear
        // before any clip exists.
        ib_play.setVisibility(View.GONE);
        iv_ok.setVisibility(View.GONE);

        // Each tick overwrites the widget's own text with a value formatted by
        // DateUtil.getChronometerMS from the base set when recording starts.
        sound_recorder_chronometer.setOnChronometerTickListener(chronometer ->
                sound_recorder_chronometer.setText(DateUtil.getChronometerMS(chronometer.getBase())));
    }

    @OnClick(R.id.ib_sound_recorder)
    void ib_sound_recorder() {
        // A tap rejected by DeviceUtil.isClickSafe returns before the flag flips, so the state and
        // the icons stay in step.
        if (!DeviceUtil.isClickSafe()) {
            return;
        }

        recording = !recording;

        if (recording) {
            // A new recording hides play and confirm again, so they cannot act on a clip while it
            // is being rewritten.
            ib_play.setVisibility(View.GONE);
            iv_ok.setVisibility(View.GONE);
            MediaUtil.startVoiceRecording(false);

            // The base marks the start time that the tick listener passes to
            // DateUtil.getChronometerMS.
            sound_recorder_chronometer.setBase(System.currentTimeMillis());
            sound_recorder_chronometer.start();
            ib_sound_recorder.setImageResource(R.drawable.ic_24dp_stop_white);
        } else {
            MediaUtil.stopVoiceRecording();

            sound_recorder_chronometer.stop();
            ib_play.setVisibility(View.VISIBLE);
            iv_ok.setVisibility(View.VISIBLE);
            ib_sound_recorder.setImageResource(R.drawable.ic_24dp_microphone_white);
        }
    }

    @OnClick(R.id.ib_play)
    void ib_play() {
        if (!DeviceUtil.isClickSafe()) {
            return;
        }

        playing = !playing;

        if (playing) {
            ib_play.setImageResource(R.drawable.ic_48dp_stop);
            // When playback ends, the callback flips playing back and restores the play icon, so
            // the next tap starts playback again.
            MediaUtil.play(MediaUtil.voiceFile.getAbsolutePath(), player -> {
                playing = !playing;
                ib_play.setImageResource(R.drawable.ic_48dp_play_outline);
            });
        } else {
            // A tap during playback resets the player, which stops the sound before the icon
            // changes back.
            MediaUtil.reset();
            ib_play.setImageResource(R.drawable.ic_48dp_play_outline);
        }
    }


    @OnClick(R.id.iv_cancel)
    void iv_cancel() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // A recording or playback still running when the screen closes is stopped, so the
        // microphone and the player are released.
        if (recording)
            MediaUtil.stopVoiceRecording();
        if (playing)
            MediaUtil.reset();
        super.onDestroy();
    }

    @OnClick(R.id.iv_ok)
    void iv_ok() {
        if (!DeviceUtil.isClickSafe()) {
            return;
        }

        // Confirm can only be reached after a recording has been stopped, because the button is
        // hidden until then.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("PATH", MediaUtil.voiceFile.getAbsolutePath());

        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }
}
