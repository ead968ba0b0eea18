// Stand-in for CameraView's preview frame: NV21 bytes of the stand-in camera's picture.
package com.otaliastudios.cameraview.frame;

import android.util.Size;

public class Frame {
    private final byte[] data;
    private final Size size;
    private final int rotationToUser;

    public Frame(byte[] data, Size size, int rotationToUser) {
        this.data = data;
        this.size = size;
        this.rotationToUser = rotationToUser;
    }

    public Object getData() {
        return data;
    }

    public Size getSize() {
        return size;
    }

    public int getRotationToUser() {
        return rotationToUser;
    }
}
