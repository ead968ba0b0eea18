// Stand-in for ML Kit's face detector (no real detection): an image with pixels holds one face,
// centred and half the image wide, kept when it is at least the options' minimum face size.
package com.google.mlkit.vision.face;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

public class FaceDetector {
    private final FaceDetectorOptions options;
    private boolean closed;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    public Task<List<Face>> process(InputImage image) {
        if (closed) return Tasks.forException(new IllegalStateException("This detector is already closed"));
        List<Face> faces = new ArrayList<>();
        if (image.hasPixels()) {
            int w = image.getWidth(), h = image.getHeight();
            Rect box = new Rect(w / 4, h / 4, w - w / 4, h - h / 4);
            if (box.width() >= options.getMinFaceSize() * w) faces.add(new Face(box));
        }
        return Tasks.forResult(faces);
    }

    public void close() {
        closed = true;
    }
}
