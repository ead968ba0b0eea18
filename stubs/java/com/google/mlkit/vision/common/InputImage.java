// Stand-in for ML Kit's InputImage: image bytes with their size (rotation and format are not kept).
package com.google.mlkit.vision.common;

import android.graphics.ImageFormat;

public class InputImage {
    public static final int IMAGE_FORMAT_NV21 = ImageFormat.NV21;

    private final byte[] data;
    private final int width;
    private final int height;

    private InputImage(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }

    public static InputImage fromByteArray(byte[] data, int width, int height, int rotationDegrees, int format) {
        return new InputImage(data, width, height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * True when the image has a size and bytes for at least its luma plane.
     */
    public boolean hasPixels() {
        return width > 0 && height > 0 && data != null && data.length >= width * height;
    }
}
