/*
 * Runs one photo or video request from prompt to upload. A non-cancelable dialog shows the request
 * description and takes an optional message. The chosen capture route then records into a new
 * file, and the media is reduced to an upload file plus a thumbnail: photos through
 * ImageCompressorAsyncTask, and videos through a size check that may recompress them. The two
 * files are then uploaded one after the other to Firebase Storage. A single RequestResult collects
 * the message, download URLs and location, and is saved either as failed by cameraBackPressed or
 * as successful after both uploads. setRequestType must run before the activity starts, and
 * setStoragePath must run after file is created because it uses the file's name.
 */
package com.bravofen.guardware.activity.bg;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import at.grabner.circleprogress.CircleProgressView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravofen.guardware.R;
import com.bravofen.guardware.activity.BaseActivity;
import com.bravofen.guardware.activity.custom.CameraActivity;
import com.bravofen.guardware.config.AppConfig;
import com.bravofen.guardware.config.Constants;
import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.model.entity.RequestResult;
import com.bravofen.guardware.sdk.adapter.CameraAdapter;
import com.bravofen.guardware.sdk.compressor.ImageCompressorAsyncTask;
import com.bravofen.guardware.sdk.compressor.VideoCompressorAsyncTask;
import com.bravofen.guardware.sdk.service.LocationService;
import com.bravofen.guardware.sdk.utils.DeviceUtil;
import com.bravofen.guardware.sdk.utils.DialogUtil;
import com.bravofen.guardware.sdk.utils.FileUtil;
import com.bravofen.guardware.sdk.utils.LocationUtil;
import com.bravofen.guardware.sdk.utils.LogUtil;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Mode;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class ImageOrVideoRequestActivity extends BaseActivity {
    /**
     * How long to wait after a successful save before deleting the local files and showing the
     * sent dialog.
     */
    int FINISH_DELAY_MILLISECOND = 1500;
    /**
     * Duration of each animated step of the progress circle while uploading.
     */
    int CIRCLE_ANIMATION_DURATION_MILLISECOND = 1000;
    @BindView(R.id.circleView)
    CircleProgressView circleView;
    /**
     * Static so setRequestType can fill these before the activity exists; every instance launched
     * afterwards reads the same values until the next call.
     */
    private static int requestType;
    private static String requestId;
    private static String description;
    private static boolean randomRequest;
    /**
     * Filled step by step: identifiers in init, the message from the dialog, path and thumbPath
     * after each upload, and location and success flag just before it is saved.
     */
    RequestResult requestResult;
    String orgId;
    String branchId;
    File file;
    /**
     * Set only when video compression returns a path, so it stays null for photos and for videos
     * uploaded unchanged, and its deletion is then skipped.
     */
    File optimizedVideoFile;
    /**
     * Target of the main upload, built by setStoragePath; sendStorage also reads its download URL
     * from it.
     */
    StorageReference storageReference;
    StorageReference storageReferenceThumbnail;
    UploadTask uploadTask;
    private boolean isCamera;
    private AlertDialog currentAlertDialog;

    @BindView(R.id.progress_description)
    TextView progress_description;

    @BindView(R.id.btn_continue)
    Button btn_continue;


    public ImageOrVideoRequestActivity() {
        super(false);
        this.requestResult = new RequestResult();
    }


    /**
     * Type REQUEST_TAKE_PHOTO takes a photo; any other value takes a video. r_id and randomRequest
     * are copied into the result in init.
     */
    public static void setRequestType(int type, String r_id, String r_description, boolean randomRequest) {
        requestType = type;
        requestId = r_id;
        description = r_description;
        ImageOrVideoRequestActivity.randomRequest = randomRequest;
    }


    @Override
    protected void init() {
        orgId = AppConfig.getInstance().getSettings().getString("organizationId");
        branchId = AppConfig.getInstance().getSettings().getString("branchId");

        isCamera = false;
        // Employee id stays unset when no employee is loaded; the remaining fields are filled
        // regardless.
        if (AppConfig.getInstance().getEmployee() != null) {
            requestResult.setEmployeeId(AppConfig.getInstance().getEmployee().getId());
        }
        requestResult.setDeviceDate(System.currentTimeMillis());
        // deviceDate is the phone's clock in milliseconds, while the server timestamp sentinel is
        // replaced by Firestore with its own time when the record is written.
        requestResult.setDate(FieldValue.serverTimestamp());
        requestResult.setDeviceId(DeviceUtil.getSerialNumber());
        requestResult.setRecordId(AppConfig.getInstance().getTaskRecordId());
        requestResult.setRequestId(requestId);
        requestResult.setRandomRequest(randomRequest);
        // Empty until one of the dialog buttons copies the typed text in.
        requestResult.setMessage("");
    }

    @Override
    public int setContentView() {
        return R.layout.activity_image_or_video_request;
    }


    @Override
    protected void setupViews() {
        // Progress comes only from the upload listeners, so the user cannot drag the circle.
        circleView.setSeekModeEnabled(false);

        openResponseDialog();

        // Hidden until sendStorage starts uploading.
        btn_continue.setVisibility(View.GONE);

        DeviceUtil.playSound(this, R.raw.alarm);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the system video capture (REQUEST_TAKE_VIDEO) continues;
        // a cancelled capture saves a failed result, as leaving the in-app camera does.
        if (resultCode == RESULT_OK) {
            LogUtil.e("requestCode: " + requestCode + " == 1003");
            if (requestCode == Constants.APP.REQUEST_TAKE_VIDEO) {
                createThumbnailVideo();
            }
        } else if (requestCode == Constants.APP.REQUEST_TAKE_VIDEO) {
            cameraBackPressed();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.btn_continue)
    void btn_continue() {
        finish();
    }

    private void openResponseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setTitle(getString(randomRequest ? R.string.random_request : R.string.request));
        builder.setIcon(R.mipmap.ic_launcher);
        View viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_request, null);

        TextView request_txt = viewDialog.findViewById(R.id.request_description);
        TextInputEditText textInputEditText = viewDialog.findViewById(R.id.tet_message);

        request_txt.setText(description);
        builder.setView(viewDialog);
        // Back presses and outside taps cannot dismiss the dialog, so the flow moves on only
        // through OK or Cancel, and both copy the typed message first.
        builder.setCancelable(false);

        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
            requestResult.setMessage(String.valueOf(textInputEditText.getText()));
            isCamera = true;
            // REQUEST_TAKE_PHOTO opens the camera for a picture; REQUEST_TAKE_VIDEO or any other
            // value goes to takeVideo.
            if (requestType == Constants.APP.REQUEST_TAKE_PHOTO)
                takePhoto();
            else
                takeVideo();
        });
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
            requestResult.setMessage(String.valueOf(textInputEditText.getText()));
            cameraBackPressed();
        });

        currentAlertDialog = builder.create();
        currentAlertDialog.show();
    }


    /**
     * The target file is created and the storage path fixed before the camera opens.
     * CameraActivity is set up through static fields and a static listener, so they must be
     * assigned before startActivity and apply to the next camera launch.
     */
    public void takePhoto() {
        file = FileUtil.createImageFile(getApplicationContext());
        setStoragePath("images");
        CameraActivity.mode = Mode.PICTURE;
        CameraActivity.file = file;
        CameraActivity.toggleFacing = false;

        CameraActivity.setOnCameraListener(new CameraAdapter() {
            @Override
            public void onPicture(PictureResult result) {
                LogUtil.e("LoginActivity picture");
                final WeakReference<PictureResult> r = result != null ? new WeakReference<>(result) : null;
                // A null result stops here with no thumbnail and no save.
                if ((r != null ? r.get() : null) == null) return;
                // Writes the picture into file asynchronously and builds the thumbnail only in the
                // completion callback, so the compressor reads the finished file.
                result.toFile(file, file -> createThumbnailPicture());
            }

            @Override
            public void onBackPressed() {
                cameraBackPressed();
            }
        });
        startActivity(new Intent(this, CameraActivity.class));
    }

    /**
     * The listener receives an array whose first entry is uploaded as the main file and whose
     * second is the thumbnail. A null array is only logged, which leaves the screen open with
     * nothing saved. The thread-pool executor lets this task run alongside other AsyncTasks.
     */
    private void createThumbnailPicture() {
        progress_description.setText(getString(R.string.photo_editing));
        ImageCompressorAsyncTask task = new ImageCompressorAsyncTask();
        task.setListener(files -> {
            if (files != null) {
                sendStorage(files[0], files[1]);
            } else {
                LogUtil.e("--------- Create Thumb File NULL ********");
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file);
    }


    /**
     * DEFAULT_DEVICE_CAMERA picks the route. The in-app camera reports through onVideo, and the
     * system recorder reports through onActivityResult with REQUEST_TAKE_VIDEO. Both write into
     * file and continue at createThumbnailVideo.
     */
    public void takeVideo() {
        file = FileUtil.createVideoFile(getApplicationContext());
        setStoragePath("videos");
        if (!Constants.APP.DEFAULT_DEVICE_CAMERA) {
            CameraActivity.mode = Mode.VIDEO;
            CameraActivity.file = file;
            CameraActivity.toggleFacing = false;

            CameraActivity.setOnCameraListener(new CameraAdapter() {
                @Override
                public void onVideo(VideoResult result) {
                    LogUtil.e("LoginActivity video");
                    final WeakReference<VideoResult> r = result != null ? new WeakReference<>(result) : null;
                    if ((r != null ? r.get() : null) == null) return;
                    createThumbnailVideo();
                }

                @Override
                public void onBackPressed() {
                    cameraBackPressed();
                }
            });
            startActivity(new Intent(this, CameraActivity.class));
        } else {
            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // Capture starts only if some app can handle the intent; otherwise nothing is launched
            // and no result is saved.
            if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
                // The recorder app gets a content URI from this app's FileProvider, whose
                // authority is the package name followed by the file_provider string, so it can
                // write into the app's file.
                Uri videoUri = FileProvider.getUriForFile(this.getApplicationContext(), this.getPackageName() + getString(R.string.file_provider), file);
                takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
                takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, Constants.APP.VIDEO_QUALITY_HIGHEST_OR_LOWER);
                takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, Constants.APP.VIDEO_MAX_TIME_SECONDS);
                LogUtil.e("file : " + file);
                LogUtil.e("uri: " + videoUri);
                startActivityForResult(takeVideoIntent, Constants.APP.REQUEST_TAKE_VIDEO);
            }
        }
    }

    /**
     * Builds a MINI_KIND thumbnail bitmap from the captured video, writes it to a file through
     * FileUtil, then hands it on for the size check.
     */
    private void createThumbnailVideo() {
        progress_description.setText(getString(R.string.video_editing));
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
        File imgThumb = FileUtil.getUriForBitmap(this, bitmap);

        checkSizeForEdit(imgThumb);

    }

    /**
     * Reads the captured video's metadata to choose between uploading it unchanged and
     * recompressing it first.
     */
    private void checkSizeForEdit(File imgThumb) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(file.getAbsolutePath());

        int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        long bitrate = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
        // release is wrapped because it declares IOException on newer platform versions.
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtil.e("width: " + width + " height: " + height + " rotation: " + rotation + " bitrate: " + bitrate);

        // Small videos from the in-app camera go up unchanged, while small ones from the system
        // recorder are still recompressed, at the default size divided by 1.2. For example, a
        // 1280x720 default gives 1066x600, since 1280/1.2 is truncated. Anything larger is
        // compressed to the default size itself.
        if (width <= Constants.APP.VIDEO_DEFAULT_OUT_WIDTH && height <= Constants.APP.VIDEO_DEFAULT_OUT_WIDTH) {
            if (Constants.APP.DEFAULT_DEVICE_CAMERA) {
                int outWidth = (int) (Constants.APP.VIDEO_DEFAULT_OUT_WIDTH / 1.2f);
                int outHeight = (int) (Constants.APP.VIDEO_DEFAULT_OUT_HEIGHT / 1.2f);
                LogUtil.e("outW: " + outWidth + " outH: " + outHeight);
                editVideo(outWidth, outHeight, imgThumb);
            } else {
                sendStorage(file, imgThumb);
            }
        } else {
            int outWidth = Constants.APP.VIDEO_DEFAULT_OUT_WIDTH;
            int outHeight = Constants.APP.VIDEO_DEFAULT_OUT_HEIGHT;
            LogUtil.e("outW: " + outWidth + " outH: " + outHeight);
            editVideo(outWidth, outHeight, imgThumb);
        }
    }

    private void editVideo(int outWidth, int outHeight, File imgThumb) {
        // The target bitrate is multiplier times VIDEO_MIN_BIT_RATE, with integer division: a
        // percentage of 45 gives 4, while 10 or less gives 2.
        int bitrateMultiplier = (Constants.APP.VIDEO_SIZE_PERCENTAGE <= 10) ? 2 : Constants.APP.VIDEO_SIZE_PERCENTAGE / 10;
        LogUtil.e("bitrate: " + bitrateMultiplier);
        // The input is the captured file, and the output is a new path from
        // FileUtil.getVideoFilePath.
        String[] paramsVideo = new String[]{file.getAbsolutePath(), FileUtil.getVideoFilePath().getPath()};
        VideoCompressorAsyncTask task = new VideoCompressorAsyncTask(outWidth, outHeight, bitrateMultiplier * Constants.APP.VIDEO_MIN_BIT_RATE);
        task.setListener(path -> {
            // path is the compressed video's path. On null, the warning is shown only when the
            // window has focus, and no result is saved either way.
            if (path != null) {
                optimizedVideoFile = new File(path);
                sendStorage(optimizedVideoFile, imgThumb);
            } else {
                if (hasWindowFocus()) {
                    DialogUtil.showWarning(ImageOrVideoRequestActivity.this, R.string.video_compressor_error, (dialog, which) -> {
                        finish();
                    });
                } else finish();
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paramsVideo);
    }


    /**
     * Builds organization/{orgId}, then request or branch/{branchId}, then
     * device/{serial}/{fileType}/Request_{local file name}. For this reason file must already be
     * assigned.
     */
    private void setStoragePath(String fileType) {
        storageReference = FirebaseStorage.getInstance()
                .getReference()
                .child("organization")
                .child(orgId);
        if (branchId == null) {
            storageReference = storageReference
                    .child("request");
        } else {
            storageReference = storageReference
                    .child("branch")
                    .child(branchId);
        }
        storageReference = storageReference
                .child("device")
                .child(DeviceUtil.getSerialNumber())
                .child(fileType)
                .child("Request_" + Uri.fromFile(file).getLastPathSegment());
    }


    /**
     * Shared failure exit, used by dialog Cancel, leaving the camera, a cancelled system recording
     * and each upload error. The location is read at save time.
     */
    private void cameraBackPressed() {
        requestResult.setLocation(LocationUtil.verifyLocation(LocationService.getLocation()));
        requestResult.setSuccess(false);
        DbContext.getInstance().getDemandResult().save(requestResult);
        finish();
    }


    /**
     * The parameter file can be the compressed video, while this.file stays the captured original.
     * The result is saved as successful only after both uploads and both download URLs succeed.
     */
    private void sendStorage(File file, File fileThumb) {
        // A failure of either upload or either download URL lookup shows the error, then saves a
        // failed result and closes.
        OnFailureListener onFailure = exception -> {
            LogUtil.e("******* ERROR *******");
            DialogUtil.showError(
                    this,
                    requestType == Constants.APP.REQUEST_TAKE_PHOTO ? R.string.failed_to_send_image : R.string.failed_to_send_video,
                    (dialog, action) -> cameraBackPressed());
        };

        // The continue button appears once uploading starts, so the user can close the screen
        // while the upload runs.
        btn_continue.setVisibility(View.VISIBLE);
        progress_description.setText(getString(R.string.uploading));
        circleView.setVisibility(View.VISIBLE);
        uploadTask = storageReference.putFile(Uri.fromFile(file));
        uploadTask.addOnProgressListener(taskSnapshot -> {
            // The main upload fills 0 to 80 percent of the circle; for example, 5 MB sent of 10 MB
            // gives 40.
            double progress = taskSnapshot.getBytesTransferred() * 80.0 / taskSnapshot
                    .getTotalByteCount();
            LogUtil.e("Upload is " + progress + "% done");
            circleView.setValueAnimated((float) progress, CIRCLE_ANIMATION_DURATION_MILLISECOND);
        }).addOnSuccessListener(taskSnapshot -> {
            LogUtil.e("******* Org SUCCESS *******");
            storageReference.getDownloadUrl().addOnSuccessListener(uri -> {
                requestResult.setPath(String.valueOf(uri));
                // The thumbnail uses the same organization, branch or request, and device folders
                // as the main file, but always under images, even for a video.
                storageReferenceThumbnail = FirebaseStorage.getInstance()
                        .getReference()
                        .child("organization")
                        .child(orgId);
                if (branchId == null) {
                    storageReferenceThumbnail = storageReferenceThumbnail.child("request");
                } else {
                    storageReferenceThumbnail = storageReferenceThumbnail.child("branch")
                            .child(branchId);
                }
                storageReferenceThumbnail = storageReferenceThumbnail.child("device")
                        .child(DeviceUtil.getSerialNumber())
                        .child("images")
                        .child("Request_" + Uri.fromFile(fileThumb).getLastPathSegment());
                storageReferenceThumbnail.putFile(Uri.fromFile(fileThumb)).addOnProgressListener(thumbnailSnapshot -> {
                    // The thumbnail fills the last 20 percent; for example, half of it sent gives
                    // 50 / 5 + 80 = 90.
                    double progress = thumbnailSnapshot.getBytesTransferred() * 100.0 / thumbnailSnapshot
                            .getTotalByteCount() / 5d + 80;
                    LogUtil.e("Thumb Upload is " + progress + "% done");
                    circleView.setValueAnimated((float) progress, CIRCLE_ANIMATION_DURATION_MILLISECOND);
                }).addOnSuccessListener(thumbnailSnapshot -> storageReferenceThumbnail.getDownloadUrl()
                        .addOnSuccessListener(thumbnailUri -> {
                                    LogUtil.e("******* Thumb SUCCESS *******");
                                    // The location is taken only now, right before the successful
                                    // save.
                                    requestResult.setLocation(LocationUtil.verifyLocation(LocationService.getLocation()));
                                    requestResult.setThumbPath(String.valueOf(thumbnailUri));

                                    requestResult.setSuccess(true);
                                    DbContext.getInstance().getDemandResult().save(requestResult);
                                    // this.file is the captured original, deleted whether or not a
                                    // compressed copy was uploaded; the thumbnail is deleted only
                                    // if it still exists.
                                    new Handler().postDelayed(() -> {
                                        boolean fileDeleted = this.file.delete();
                                        if (fileDeleted)
                                            LogUtil.e(this.getClass().getSimpleName() + ": File Deleted");
                                        boolean optimizedVideoFileDeleted = false;
                                        if (requestType == Constants.APP.REQUEST_TAKE_VIDEO && optimizedVideoFile != null)
                                            optimizedVideoFileDeleted = optimizedVideoFile.delete();
                                        if (optimizedVideoFileDeleted) LogUtil.e(this.getClass().getSimpleName() + ": optimizedVideoFile Deleted");
                                        boolean thumbFileDeleted = false;
                                        if (fileThumb.exists()) thumbFileDeleted = fileThumb.delete();
                                        if (thumbFileDeleted) LogUtil.e(this.getClass().getSimpleName() + ": thumbFile Deleted");
                                        // The sent dialog appears only while the window has focus;
                                        // otherwise the screen closes straight away.
                                        if (hasWindowFocus()) {
                                            DialogUtil.showSuccessful(
                                                    this,
                                                    requestType == Constants.APP.REQUEST_TAKE_PHOTO ? R.string.image_sent : R.string.video_sent,
                                                    (dialog, which) -> finish());
                                        } else finish();
                                    }, FINISH_DELAY_MILLISECOND);
                                }
                        ).addOnFailureListener(onFailure)
                ).addOnFailureListener(onFailure);

            }).addOnFailureListener(onFailure);
        }).addOnFailureListener(onFailure);
    }

}
