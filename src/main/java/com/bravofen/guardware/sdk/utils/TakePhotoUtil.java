/*
 * Takes a photo through CameraActivity, compresses it into an image and a thumbnail, uploads both
 * to Firebase Storage, and reports their download URLs to one static listener. takePhoto puts the
 * target file and callbacks into CameraActivity's static fields and starts the activity. The
 * picture callback writes into that file, createThumbnailPicture then compresses off the main
 * thread, and sendFirebaseStorage chains the uploads. All state is static, so a second takePhoto
 * before the first finishes replaces the file that the pending capture writes to and uploads. A
 * failure at any step ends in onError.
 */
package com.bravofen.guardware.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.bravofen.guardware.R;
import com.bravofen.guardware.activity.custom.CameraActivity;
import com.bravofen.guardware.config.AppConfig;
import com.bravofen.guardware.sdk.adapter.CameraAdapter;
import com.bravofen.guardware.sdk.compressor.ImageCompressorAsyncTask;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Mode;

import java.io.File;
import java.lang.ref.WeakReference;

public class TakePhotoUtil {

  /**
   * One listener for all captures; setOnTakePhotoListener replaces it, and every callback checks
   * it for null.
   */
  private static OnTakePhotoListener onTakePhotoListener;
  private static File currentMediaFile;

  public static void takePhoto(Activity activity, boolean frontCamera) {
    // createThumbnailPicture later reads this field and reports not_created_image_file if it is
    // null.
    currentMediaFile = FileUtil.createImageFile(activity);
    CameraActivity.mode = Mode.PICTURE;
    CameraActivity.file = currentMediaFile;
    CameraActivity.toggleFacing = frontCamera;
    CameraActivity.setOnCameraListener(new CameraAdapter() {
      @Override
      public void onPicture(PictureResult result) {
        LogUtil.e(" picture");
        WeakReference<PictureResult> capturedResult =
            result != null ? new WeakReference<>(result) : null;
        PictureResult pictureResult = capturedResult != null ? capturedResult.get() : null;
        // A null result goes to onError and stops. Otherwise the picture is written to
        // currentMediaFile, and compression starts only once that write completes.
        if (pictureResult == null) {
          if (onTakePhotoListener != null) {
            onTakePhotoListener.onError("TakePhoto result null");
          }
          return;
        }
        pictureResult.toFile(currentMediaFile, file -> TakePhotoUtil.createThumbnailPicture(activity));
      }

      @Override
      public void onBackPressed() {
        LogUtil.e(" backPressed");
        if (onTakePhotoListener != null) {
          onTakePhotoListener.onBackPressed();
        }
      }
    });
    Intent cameraIntent = new Intent(activity, CameraActivity.class);
    activity.startActivity(cameraIntent);
  }

  private static void createThumbnailPicture(Activity activity) {
    if (currentMediaFile != null) {
      ImageCompressorAsyncTask imageCompressorAsyncTask = new ImageCompressorAsyncTask();
      // Index 0 of the compressor output is uploaded as the image and index 1 as the thumbnail;
      // onStart fires just before the upload, and a null array reports an error instead.
      imageCompressorAsyncTask.setListener(files -> {
        if (files != null) {
          if (onTakePhotoListener != null) {
            onTakePhotoListener.onStart();
          }
          sendFirebaseStorage(files[0].getAbsolutePath(), files[1].getAbsolutePath());
        } else {
          LogUtil.e("--------- Create Thumb File NULL ********");
          if (onTakePhotoListener != null) {
            onTakePhotoListener.onError("Image Compressor result NULL");
          }
        }
      });
      // THREAD_POOL_EXECUTOR lets this task run beside other AsyncTasks instead of queuing behind
      // them on the default serial executor.
      imageCompressorAsyncTask
          .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, currentMediaFile);
    } else {
      if (onTakePhotoListener != null) {
        onTakePhotoListener.onError(activity.getString(R.string.not_created_image_file));
      }
    }
  }

  /**
   * Each null last path segment gets its own onError message. Both files go to the same images
   * folder of the organization, branch and device, each named by its last path segment, so a
   * repeated name overwrites the stored object.
   */
  private static void sendFirebaseStorage(String filePath, String thumbnailPath) {
    Uri uri = Uri.fromFile(new File(filePath));
    if (uri.getLastPathSegment() != null) {
      Uri uriThumbnail = Uri.fromFile(new File(thumbnailPath));
      if (uriThumbnail.getLastPathSegment() != null) {
        final StorageReference reference = FirebaseStorage.getInstance().getReference()
            .child("organization")
            .child(
                AppConfig.getInstance().getSettings().getString("organizationId"))
            .child("branch")
            .child(AppConfig.getInstance().getSettings().getString("branchId"))
            .child("device")
            .child(DeviceUtil.getSerialNumber())
            .child("images")
            .child(uri.getLastPathSegment());
        // Steps run in a chain. The thumbnail upload starts only after the main image's download
        // URL is obtained, and onResult fires after both URLs exist. A failed step ends the
        // chain with onError.
        OnFailureListener onFailure = e -> {
          if (onTakePhotoListener != null) {
            onTakePhotoListener.onError(e.getMessage());
          }
        };
        // The same onFailure is attached to all four tasks, so whichever step fails reports its
        // message, and later steps never start.
        reference.putFile(uri).addOnSuccessListener(taskSnapshot ->
            reference.getDownloadUrl().addOnSuccessListener(imageDownloadUri -> {
              final StorageReference referenceThumbnail = FirebaseStorage.getInstance()
                  .getReference().child("organization")
                  .child(AppConfig.getInstance().getSettings()
                      .getString("organizationId"))
                  .child("branch")
                  .child(AppConfig.getInstance().getSettings()
                      .getString("branchId"))
                  .child("device")
                  .child(DeviceUtil.getSerialNumber())
                  .child("images")
                  .child(uriThumbnail.getLastPathSegment());
              referenceThumbnail.putFile(uriThumbnail).addOnSuccessListener(thumbnailSnapshot ->
                  referenceThumbnail.getDownloadUrl().addOnSuccessListener(thumbnailDownloadUri -> {
                    if (onTakePhotoListener != null) {
                      onTakePhotoListener.onResult(
                          imageDownloadUri.toString(),
                          thumbnailDownloadUri.toString());
                    }
                  }).addOnFailureListener(onFailure)
              ).addOnFailureListener(onFailure);
            }).addOnFailureListener(onFailure)).addOnFailureListener(onFailure);

      } else {
        if (onTakePhotoListener != null) {
          onTakePhotoListener.onError("uriThumbnail.getLastPathSegment() null");
        }
      }
    } else {
      if (onTakePhotoListener != null) {
        onTakePhotoListener.onError("uri.getLastPathSegment() null");
      }
    }
  }


  public static void setOnTakePhotoListener(OnTakePhotoListener onTakePhotoListener) {
    TakePhotoUtil.onTakePhotoListener = onTakePhotoListener;
  }

  /**
   * onStart comes after compression and before upload; onResult gives the image URL, then the
   * thumbnail URL; onBackPressed relays a back press on the camera screen, and no upload follows
   * it.
   */
  public interface OnTakePhotoListener {

    void onStart();

    void onError(String error);

    void onResult(String url, String urlThumbnail);

    void onBackPressed();

  }

}
