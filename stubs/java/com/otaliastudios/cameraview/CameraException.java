// Stand-in for CameraView's camera error, handed to onCameraError.
package com.otaliastudios.cameraview;

public class CameraException extends RuntimeException {
    public CameraException(String message, Throwable cause) {
        super(message, cause);
    }
}
