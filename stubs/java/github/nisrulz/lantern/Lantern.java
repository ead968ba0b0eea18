// Stand-in for Lantern (the flashlight): keeps the torch's on/off state and hands it on to
// Android's CameraManager when a camera with a flash unit exists.
package github.nisrulz.lantern;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Log;

public class Lantern {
    private static final int REQUEST_CAMERA_PERMISSION = 1001;

    private final Activity activity;
    private CameraManager cameraManager;
    private String torchCameraId;
    private boolean torchOn;

    public Lantern(Activity activity) {
        this.activity = activity;
    }

    public Lantern checkAndRequestSystemPermission() {
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        return this;
    }

    /**
     * Looks for a camera with a flash unit; false when there is none.
     */
    public boolean initTorch() {
        cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : cameraManager.getCameraIdList()) {
                if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    torchCameraId = id;
                    return true;
                }
            }
        } catch (CameraAccessException e) {
            Log.e("Lantern", "initTorch: " + e.getMessage());
        }
        return false;
    }

    public Lantern enableTorchMode(boolean enable) {
        torchOn = enable;
        if (torchCameraId != null) {
            try {
                cameraManager.setTorchMode(torchCameraId, enable);
            } catch (CameraAccessException e) {
                Log.e("Lantern", "enableTorchMode: " + e.getMessage());
            }
        }
        return this;
    }

    /**
     * Turns the torch off if it is on and lets go of the camera.
     */
    public void cleanup() {
        if (torchOn) enableTorchMode(false);
        torchCameraId = null;
        cameraManager = null;
    }
}
