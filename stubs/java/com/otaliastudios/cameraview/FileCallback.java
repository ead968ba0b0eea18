// Stand-in for CameraView's callback of PictureResult.toFile: the written file, or null on failure.
package com.otaliastudios.cameraview;

import java.io.File;

public interface FileCallback {
    void onFileReady(File file);
}
