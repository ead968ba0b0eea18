// Stand-in for CameraView's picture result: the JPEG bytes that the stand-in camera took.
package com.otaliastudios.cameraview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureResult {
    private final byte[] data;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    PictureResult(byte[] data) {
        this.data = data;
    }

    /**
     * Writes the JPEG into the file; the callback runs on the main thread with null when the
     * write fails.
     */
    public void toFile(File file, FileCallback callback) {
        File written;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            written = file;
        } catch (IOException e) {
            CameraLogger.log(CameraLogger.LEVEL_ERROR, "toFile failed: " + e.getMessage());
            written = null;
        }
        final File result = written;
        mainHandler.post(() -> callback.onFileReady(result));
    }

    /**
     * Decodes the JPEG, scaled down to fit within maxWidth x maxHeight; the callback runs on the
     * main thread with null when decoding fails.
     */
    public void toBitmap(int maxWidth, int maxHeight, BitmapCallback callback) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null && (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight)) {
            float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        final Bitmap result = bitmap;
        mainHandler.post(() -> callback.onBitmapReady(result));
    }
}
