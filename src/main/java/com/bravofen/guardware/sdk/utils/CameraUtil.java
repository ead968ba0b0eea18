/*
 * Works out how far a front-camera frame must be rotated for the Firebase ML Vision detector.
 * getRotationCompensation adds the display rotation, in degrees from ORIENTATIONS, to the front
 * sensor's orientation, and getRotation turns the resulting 0, 90, 180 or 270 into the matching
 * FirebaseVisionImageMetadata constant.
 */
package com.bravofen.guardware.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.SparseIntArray;
import android.view.Surface;

import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata;

public final class CameraUtil {
    public static final String TAG = CameraUtil.class.getCanonicalName();
    /**
     * Maps Surface rotation constants to degrees; filled once in the static block.
     */
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();

    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 0);
        ORIENTATIONS.append(Surface.ROTATION_90, 90);
        ORIENTATIONS.append(Surface.ROTATION_180, 180);
        ORIENTATIONS.append(Surface.ROTATION_270, 270);
    }

    private CameraUtil() {
    }

    /**
     * Any value other than the four right angles is logged and treated as no rotation.
     */
    public static int getRotation(int rotationCompensation) {
        int rotation;
        switch (rotationCompensation) {
            case 0:
                rotation = FirebaseVisionImageMetadata.ROTATION_0;
                break;
            case 90:
                rotation = FirebaseVisionImageMetadata.ROTATION_90;
                break;
            case 180:
                rotation = FirebaseVisionImageMetadata.ROTATION_180;
                break;
            case 270:
                rotation = FirebaseVisionImageMetadata.ROTATION_270;
                break;
            default:
                rotation = FirebaseVisionImageMetadata.ROTATION_0;
                LogUtil.e("Bad rotation value: " + rotationCompensation);
        }
        return rotation;
    }

    /**
     * Example: a display at ROTATION_90 gives 90, a sensor orientation of 270 brings the sum to
     * 360, and modulo 360 returns 0. Throws when the camera service fails or no front camera
     * exists.
     */
    public static int getRotationCompensation(Activity activity) throws CameraAccessException {
        int deviceRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int rotationCompensation = ORIENTATIONS.get(deviceRotation);

        CameraManager camManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        String cameraId = getFrontFacingCameraId(camManager);
        // Without a front camera the caller falls back to the frame's own rotation.
        if (cameraId == null) throw new CameraAccessException(CameraAccessException.CAMERA_ERROR);
        int sensorOrientation = camManager
                .getCameraCharacteristics(cameraId)
                .get(CameraCharacteristics.SENSOR_ORIENTATION);
        rotationCompensation = (rotationCompensation + sensorOrientation) % 360;
        return rotationCompensation;
    }

    /**
     * Returns the first front-facing camera in list order, or null when there is none.
     */
    private static String getFrontFacingCameraId(CameraManager cameraManager) throws CameraAccessException {
        for (final String cameraId : cameraManager.getCameraIdList()) {
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            int lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
            if (lensFacing != CameraCharacteristics.LENS_FACING_FRONT) continue;
            return cameraId;
        }
        return null;
    }
}
