// Stand-in for CameraView's frame processor: receives preview frames while the camera is open.
package com.otaliastudios.cameraview.frame;

public interface FrameProcessor {
    void process(Frame frame);
}
