// Stand-in for CameraView's callback of PictureResult.toBitmap: the decoded bitmap, or null on failure.
package com.otaliastudios.cameraview;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}
