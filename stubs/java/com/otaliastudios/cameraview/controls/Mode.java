// Stand-in for CameraView's capture mode: pictures or videos.
package com.otaliastudios.cameraview.controls;

public enum Mode {
    PICTURE,
    VIDEO
}
