/*
 * Opens the camera, runs face detection on preview frames, and captures a photo once exactly one
 * face is seen. It then uploads the photo and a thumbnail to Firebase Storage and reports both
 * download URLs, or an error, through a static listener. FaceFrameProcessor is added to the camera
 * in onResume and removed in onPause, and it hands one frame at a time to FaceDetectorUtil. Each
 * detection result updates the face grid, the detected flag and the button's opacity. With
 * AUTOMATIC_PHOTO_ENABLE set, the first single-face result takes the picture; otherwise the user
 * taps the visible button. onPictureTaken saves the image, stops detection, builds the thumbnail
 * and starts the upload, and the screen finishes on success or failure.
 */
package com.bravofen.guardware.activity.custom.face;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bravofen.guardware.R;
import com.bravofen.guardware.activity.BaseActivity;
import com.bravofen.guardware.config.AppConfig;
import com.bravofen.guardware.sdk.utils.DeviceUtil;
import com.bravofen.guardware.sdk.utils.DialogUtil;
import com.bravofen.guardware.sdk.utils.FileUtil;
import com.bravofen.guardware.sdk.utils.ImageUtil;
import com.bravofen.guardware.sdk.utils.LogUtil;
import com.bravofen.guardware.util.FaceDetectorUtil;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Grid;
import com.otaliastudios.cameraview.frame.Frame;

import java.io.File;

public class FaceDetectionActivity extends BaseActivity {
    @BindView(R.id.camera)
    CameraView camera;

    @Override
    public int setContentView() {
        return R.layout.activity_face_detection;
    }

    /**
     * Static, so it outlives any one instance; the most recent setter call wins, and it must be
     * set before a result or failure is delivered.
     */
    private static OnFaceDetectionOperationListener onFaceDetectionOperationListener;
    @BindView(R.id.iv_face_grid)
    ImageView ivFaceGrid;
    @BindView(R.id.take_photo_button)
    Button take_photo_button;

    private final FaceFrameProcessor faceFrameProcessor;
    private final FaceDetectorUtil faceDetectorUtil;
    /**
     * The same object as faceFrameProcessor, reached through the base type by the lifecycle
     * methods and the capture path.
     */
    private final DetectorFrameProcessor currentFrameProcess;

    private final int MAX_UNKNOWN_FACE_COUNT = 2; // Frames in a row without exactly one face before detection counts as failed.
    /**
     * Used as both the width and the height limit passed to PictureResult.toBitmap, so the saved
     * image fits within 1000 by 1000.
     */
    private int MAX_WIDTH_HEIGHT = 1000;
    /**
     * Null until the first detection result; the button ignores taps while it is null and takes a
     * picture only when it is true.
     */
    private Boolean detected;

    public interface OnFaceDetectionOperationListener {
        void onFile(String fileUrl, String thumb);

        void onFail(String error);
    }

    public FaceDetectionActivity() {
        super(false);
        faceFrameProcessor = new FaceFrameProcessor();
        faceDetectorUtil = new FaceDetectorUtil();
        currentFrameProcess = faceFrameProcessor;
    }

    private MaterialDialog progressDialog;

    @Override
    protected void setupViews() {
        // The manual button is hidden when automatic capture is on, and it starts at 0.4 alpha
        // until a frame shows exactly one face.
        take_photo_button.setVisibility(AppConfig.getInstance().getSettings().getBoolean("AUTOMATIC_PHOTO_ENABLE") ? View.GONE : View.VISIBLE);
        take_photo_button.setAlpha(0.4f);
        take_photo_button.setOnClickListener(view -> {
            LogUtil.e("detected: " + detected);
            if (detected == null)
                return;

            if (!DeviceUtil.isClickSafe())
                return;

            if (detected)
                onEventButtonClicked();
        });

        camera.addCameraListener(new Listener());
        // With a lifecycle owner set, CameraView opens and closes the camera along with the
        // activity's lifecycle.
        camera.setLifecycleOwner(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Detection starts after super.onResume and stops before super.onPause.
        currentFrameProcess.start();
    }

    @Override
    public void onPause() {
        currentFrameProcess.stop();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (progressDialog != null)
            progressDialog.dismiss();

        // The detector is closed and the camera destroyed before super.onDestroy.
        faceDetectorUtil.close();
        camera.destroy();
        super.onDestroy();
    }

    /**
     * Uploads the full image first and then the thumbnail, both under
     * organization/organizationId/guardtime/device/serial/images; the listener gets both download
     * URLs only after each upload and URL lookup succeeds. Any failure closes the screen and is
     * reported to the listener with its message.
     */
    private void sendFirebaseStorage(File originalImageFile,final File thumbnailFile) {
        Uri originalImageUri = Uri.fromFile(originalImageFile);
        final Uri thumbUri = Uri.fromFile(thumbnailFile);
        final OnFailureListener onFailure = e -> {
            finish();
            onFaceDetectionOperationListener.onFail(e.getMessage());
        };

        // Each object is named after the last path segment of its local file.
        final StorageReference imageRef = FirebaseStorage.getInstance().getReference()
                .child("organization")
                .child(AppConfig.getInstance().getSettings().getString("organizationId"))
                .child("guardtime")
                .child("device")
                .child(DeviceUtil.getSerialNumber())
                .child("images")
                .child(originalImageUri.getLastPathSegment());

        imageRef.putFile(originalImageUri).addOnSuccessListener(taskSnapshot ->
                imageRef.getDownloadUrl().addOnSuccessListener(imageDownloadUri -> {
                    StorageReference thumbImageRef = FirebaseStorage.getInstance().getReference()
                            .child("organization")
                            .child(AppConfig.getInstance().getSettings().getString("organizationId"))
                            .child("guardtime")
                            .child("device").child(DeviceUtil.getSerialNumber())
                            .child("images").child(thumbUri.getLastPathSegment());
                    thumbImageRef.putFile(thumbUri).addOnSuccessListener(thumbSnapshot ->
                            thumbImageRef.getDownloadUrl().addOnSuccessListener(thumbDownloadUri -> {
                                // finish runs before onFile, so the listener is notified while the
                                // screen is already closing.
                                finish();
                                onFaceDetectionOperationListener.onFile(imageDownloadUri.toString(), thumbDownloadUri.toString());
                            }).addOnFailureListener(onFailure)).addOnFailureListener(onFailure);
                }).addOnFailureListener(onFailure)).addOnFailureListener(onFailure);
    }

    private void takeCapture() {
        camera.takePicture();
    }

    private void onFaceDetectionComplete(boolean detected) {
        Log.e("Detected : ", detected + "");
        this.detected = detected;
    }

    /**
     * Nothing sets progressDialog back to null, so automatic capture fires at most once for each
     * screen instance.
     */
    private void onEventButtonClicked() {
        progressDialog = DialogUtil.showProgress(this);// Photo is captured in camera listener.
        takeCapture();
    }

    public static void setOnFaceDetectionOperationListener(OnFaceDetectionOperationListener onFaceDetectionOperation) {
        onFaceDetectionOperationListener = onFaceDetectionOperation;
    }

    private class Listener extends CameraListener {

        @Override
        public void onCameraOpened(CameraOptions options) {
            LogUtil.e("onCameraOpened");
        }

        @Override
        public void onCameraError(CameraException exception) {
            super.onCameraError(exception);
        }

        @Override
        public void onPictureTaken(PictureResult result) {
            Log.e("TEST byte ", "Test 111");
            // toBitmap decodes asynchronously within the size bound; a null bitmap finishes the
            // screen without calling the listener.
            result.toBitmap(MAX_WIDTH_HEIGHT, MAX_WIDTH_HEIGHT, bitmap -> new Thread(() -> {
                if (bitmap == null) {
                    finish();
                    return;
                }

                // The file is written on a new thread, and the remaining steps go back to the main
                // thread because they touch the camera and the views.
                final File outputFile = FileUtil.getUriForBitmap(FaceDetectionActivity.this, bitmap);
                runOnUiThread(() -> {
                    // Detection is stopped first, so no later frame can start another capture
                    // while the upload runs.
                    currentFrameProcess.stop();
                    try {
                        camera.close();

                        File thumb = FileUtil.createImageFileThumb(FaceDetectionActivity.this);
                        FileUtil.copy(outputFile, thumb);

                        // The file returned here, not thumb itself, is the one uploaded as the
                        // thumbnail.
                        File thumbImageFile = ImageUtil.getThumbnailFile(outputFile, thumb);

                        sendFirebaseStorage(outputFile, thumbImageFile);
                    } catch (Exception e) {
                        // Any exception while closing, copying or building the thumbnail closes the
                        // screen and is reported with an empty error string.
                        finish();
                        onFaceDetectionOperationListener.onFail("");
                        e.printStackTrace();
                    }
                });
            }).start());
        }

        @Override
        public void onVideoTaken(VideoResult result) {
            super.onVideoTaken(result);
        }
    }

    private class FaceFrameProcessor extends DetectorFrameProcessor {
        /**
         * Starts at the limit, so the grid shows failure until the first single-face frame
         * arrives.
         */
        private int unknownFaceCount = MAX_UNKNOWN_FACE_COUNT;

        @Override
        public void stop() {
            // Clearing the flag first means a frame that is already being delivered is skipped.
            resumeCapture.set(false);
            camera.removeFrameProcessor(faceFrameProcessor);
            camera.setGrid(Grid.OFF);
            ivFaceGrid.setVisibility(View.GONE);
        }

        @Override
        public void process(Frame frame) {
            // Only one detection runs at a time: the flag is cleared before the frame is handed
            // over and set again in both callbacks, so frames that arrive meanwhile are dropped.
            if (resumeCapture.get()) {
                resumeCapture.set(false);
                faceDetectorUtil.detectInImage(FaceDetectionActivity.this, frame, faceList -> {
                    // One face resets the count to 0, and any other count adds one. With a limit
                    // of 2, a frame with one face gives 0 (success), a faceless frame then gives 1
                    // (still success), and a second faceless frame gives 2 (failure).
                    unknownFaceCount = faceList.size() == 1 ? 0 : ++unknownFaceCount;
                    ivFaceGrid.setImageResource(unknownFaceCount < MAX_UNKNOWN_FACE_COUNT ? R.drawable.success_face_grid : R.drawable.fail_face_grid);

                    onFaceDetectionComplete(unknownFaceCount < MAX_UNKNOWN_FACE_COUNT);
                    resumeCapture.set(true);
                    // The alpha follows only the current frame, while detected uses the tolerant
                    // count, so a tap can still capture during a single faceless frame.
                    take_photo_button.setAlpha(faceList.size() == 1 ? 1 : 0.4f);

                    // Only the first such frame takes the picture; later ones find its progress
                    // dialog open.
                    if (faceList.size() == 1 && AppConfig.getInstance().getSettings().getBoolean("AUTOMATIC_PHOTO_ENABLE") && progressDialog == null)
                        onEventButtonClicked();
                }, e -> {
                    resumeCapture.set(true);
                    LogUtil.e(e.getMessage());
                });
            }
        }

        @Override
        public void start() {
            Log.e("FaceFrameProcessor", "start");
            // Each start needs a new single-face frame before the grid shows success; detected
            // keeps its last value until a result arrives.
            unknownFaceCount = MAX_UNKNOWN_FACE_COUNT;
            ivFaceGrid.setImageResource(R.drawable.fail_face_grid);
            ivFaceGrid.setVisibility(View.VISIBLE);
            camera.addFrameProcessor(faceFrameProcessor);
            // Set last, after the processor has been added, so the first frame delivered is
            // processed.
            resumeCapture.set(true);
        }
    }
}
