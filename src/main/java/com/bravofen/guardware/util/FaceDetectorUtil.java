/*
 * Runs ML Kit face detection on camera preview frames with one detector built in the constructor
 * (fast mode, all landmarks, no classification). detectInImage picks a rotation in three steps:
 * the activity's camera compensation, else the frame's own rotation, then a configured device
 * rotation that overrides both. It then wraps the frame bytes as NV21 and delivers results to the
 * caller's listeners asynchronously. close releases the shared detector once the instance is no
 * longer needed.
 */
package com.bravofen.guardware.util;

import android.app.Activity;
import android.hardware.camera2.CameraAccessException;
import android.os.Build;

import com.bravofen.guardware.config.AppConfig;
import com.bravofen.guardware.sdk.utils.CameraUtil;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.otaliastudios.cameraview.frame.Frame;

import java.util.List;

public class FaceDetectorUtil {

    private static final String TAG = FaceDetectorUtil.class.getName();

    /**
     * Read only in the constructor, so changing it afterwards does not affect the detector; ML Kit
     * treats it as face width relative to image width.
     */
    float MIN_FACE_SIZE = 0.10f;

    private final FaceDetector faceDetector;

    public FaceDetectorUtil() {
        // Fast detection with all landmarks and no face classification
        FaceDetectorOptions fastOpts =
                new FaceDetectorOptions.Builder()
                        .setMinFaceSize(MIN_FACE_SIZE)
                        .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                        .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
                        .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_NONE)
                        .build();
        faceDetector = FaceDetection.getClient(fastOpts);
    }

    public void detectInImage(Activity activity, Frame frame, OnSuccessListener<List<Face>> onSuccessListener, OnFailureListener onFailureListener) {
        int rotation;

        // The camera2-based compensation needs API 21; older devices, or a CameraAccessException,
        // fall back to the frame's reported rotation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                rotation = CameraUtil.getRotationCompensation(activity);
            } catch (CameraAccessException e) {
                e.printStackTrace();
                rotation = CameraUtil.getRotation(frame.getRotationToUser());
            }
        } else {
            rotation = CameraUtil.getRotation(frame.getRotationToUser());
        }

        // A configured rotation for the device always wins over both computed values.
        if (AppConfig.getInstance().getDevice().getImageRotation() != null) {
            rotation = AppConfig.getInstance().getDevice().getImageRotation();
        }

        // The cast assumes the frame carries a byte array in NV21 layout, sized by the frame's
        // width and height.
        InputImage image = InputImage.fromByteArray(
                (byte[]) frame.getData(),
                frame.getSize().getWidth(),
                frame.getSize().getHeight(),
                rotation, InputImage.IMAGE_FORMAT_NV21);

        // Returns right away; the listeners run later, when detection completes.
        faceDetector.process(image).addOnSuccessListener(onSuccessListener).addOnFailureListener(onFailureListener);
    }

    public void close() {
        if (faceDetector != null)
            faceDetector.close();
    }
}
