/*
 * Full-screen camera screen that takes one photo or one video and hands the result to the static
 * onCameraListener before closing. Callers set the static mode and toggleFacing, plus file for
 * video, before launch; registerEvents then wires the capture button for the chosen mode. A video
 * ends on a second tap or at VIDEO_MAX_TIME_SECONDS, and the videoSave flag decides whether the
 * finished video is reported. A pause before any result has been delivered reports onBackPressed
 * instead.
 */
package com.bravofen.guardware.activity.custom;

import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bravofen.guardware.R;
import com.bravofen.guardware.activity.BaseActivity;
import com.bravofen.guardware.config.Constants;
import com.bravofen.guardware.sdk.utils.LogUtil;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraLogger;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Mode;

import java.io.File;

public class CameraActivity extends BaseActivity {

    @BindView(R.id.camera)
    CameraView camera;
    @BindView(R.id.iv_capture)
    ImageButton iv_capture;
    @BindView(R.id.iv_recording)
    ImageView iv_recording;
    @BindView(R.id.tv_countdown_timer)
    TextView tv_countdown_timer;

    /**
     * Destination of the recorded video, also used by the snapshot fallback; photos do not use it.
     */
    public static File file;
    Animation animation;
    CountDownTimer countDownTimer;
    boolean cameraIsTakingVideo;
    /**
     * Set when a stopped recording should be reported; cleared by back and by a pause without a
     * result.
     */
    boolean videoSave;
    /**
     * Becomes true once a photo or video has been handed on, so the pause caused by finish does
     * not report a back press.
     */
    boolean isSuccessCapture;

    /**
     * Any value other than PICTURE, null included, selects video.
     */
    public static Mode mode;
    /**
     * When true, the camera is flipped once from its default facing during setup.
     */
    public static boolean toggleFacing;

    public CameraActivity() {
        super(true);
    }

    @Override
    protected void init() {
        super.init();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        CameraLogger.setLogLevel(CameraLogger.LEVEL_VERBOSE);

        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha);

        isSuccessCapture = false;
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        initCamera();
    }

    private void initCamera() {
        // Camera Listener with Call Back
        camera.setLifecycleOwner(this);
        camera.addCameraListener(new Listener());

        if (toggleFacing) {
            camera.toggleFacing();
        }
    }

    @Override
    protected void registerEvents() {
        super.registerEvents();

        tv_countdown_timer.setVisibility(View.GONE);
        iv_recording.setVisibility(View.GONE);

        //Camera take Photo
        if (mode == Mode.PICTURE) {
            LogUtil.e("PICTURE");
            camera.setMode(Mode.PICTURE);
            iv_capture.setImageResource(R.drawable.ic_48dp_camera);
            iv_capture.setOnClickListener((v) -> {
                capturePhoto();
            });
        }
        //Camera Take Video
        else {
            LogUtil.e("VIDEO");
            camera.setMode(Mode.VIDEO);
            iv_capture.setImageResource(R.drawable.ic_48dp_play_outline);
            iv_capture.setOnClickListener((v) -> {
                captureVideo();
            });
            //Set Timer Visiblity
            tv_countdown_timer.setVisibility(View.VISIBLE);
            iv_recording.setVisibility(View.VISIBLE);
            tv_countdown_timer.setText(String.valueOf(Constants.APP.VIDEO_MAX_TIME_SECONDS));
        }
    }

    /**
     * Capture Photo
     */
    private void capturePhoto() {
        // Taps while a picture is being taken are ignored.
        if (camera.isTakingPicture()) return;
        LogUtil.toast(getApplicationContext(), "Capturing picture...", false);
        camera.takePicture();
    }

    /**
     * Capture Video
     */
    private void captureVideo() {
        // Second tap: mark the video for saving, stop the timer and the blinking, then stop
        // recording so onVideoTaken reports it.
        if (cameraIsTakingVideo) {
            videoSave = true;
            LogUtil.e("isTakingVideo : " + camera.isTakingVideo() + " , isOpened: " + camera.isOpened() + ", ");

            clearVideo();
            camera.stopVideo();

        } else {
            cameraIsTakingVideo = true;
            iv_capture.setImageResource(R.drawable.ic_48dp_stop);

            LogUtil.toast(getApplicationContext(), getString(R.string.recording), false);

            // The recording limit and the countdown work together. With a 10 s limit, recording
            // stops itself at 10000 ms while the timer runs 11000 ms; by the tick showing 1, about
            // 9 s in, videoSave is set, so that automatic stop is reported.
            camera.takeVideo(CameraActivity.file, Constants.APP.VIDEO_MAX_TIME_SECONDS * 1000);
            countDownTimer = new CountDownTimer((Constants.APP.VIDEO_MAX_TIME_SECONDS + 1) * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    int secondsLeft = (int) (millisUntilFinished / 1000);
                    tv_countdown_timer.setText(String.valueOf(secondsLeft));

                    if (secondsLeft <= 1)
                        videoSave = true;
                }
                public void onFinish() {
                    // If recording is still running after the extra second, it is stopped here.
                    camera.stopVideo();
                }
            }.start();
            iv_recording.setAnimation(animation);

        }
    }

    /**
     * Cancels the countdown and stops the recording indicator's blinking; both steps are guarded,
     * so it can run more than once.
     */
    private void clearVideo() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (iv_recording.getAnimation() != null)
            iv_recording.clearAnimation();
    }

    public static void setOnCameraListener(OnCameraListener listener) {
        onCameraListener = listener;
    }

    /**
     * onBackPressed is called whenever the screen pauses before a result was delivered, not only
     * on the back key.
     */
    public interface OnCameraListener {
        void onPicture(PictureResult result);
        void onVideo(VideoResult result);
        void onBackPressed();
    }

    public static OnCameraListener onCameraListener;

    private class Listener extends CameraListener {
        @Override
        public void onCameraOpened(CameraOptions options) {
            LogUtil.e("onCameraOpened");
        }

        @Override
        public void onCameraError(CameraException exception) {
            super.onCameraError(exception);

            // Fall back to a video snapshot when regular recording fails
            if (mode == Mode.VIDEO)
                camera.takeVideoSnapshot(file, Constants.APP.VIDEO_MAX_TIME_SECONDS * 1000);
        }

        @Override
        public void onPictureTaken(PictureResult result) {
            super.onPictureTaken(result);
            // The listener is optional; the activity still finishes without one.
            if (onCameraListener != null)
                onCameraListener.onPicture(result);

            isSuccessCapture = true;
            finish();
        }

        @Override
        public void onVideoTaken(VideoResult result) {
            super.onVideoTaken(result);
            // A video stopped by back or pause leaves videoSave false and is dropped without
            // reaching the listener.
            if (videoSave) {
                if (onCameraListener != null)
                    onCameraListener.onVideo(result);

                isSuccessCapture = true;
                finish();
            } else {
                LogUtil.e("not save video");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearVideo();
    }

    @Override
    public void onBackPressed() {
        // Any recording in progress is discarded on the way out; onPause reports the back press.
        videoSave = false;
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // Any pause before a successful capture, such as switching apps, discards a running video
        // and is reported as a back press.
        if (!isSuccessCapture) {
            videoSave = false;

            if (onCameraListener != null) {
                onCameraListener.onBackPressed();
            }
        }
        super.onPause();
    }

    @Override
    public int setContentView() {
        return R.layout.activity_camera;
    }
}
