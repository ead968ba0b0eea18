/*
 * Base for camera frame processors that can be started and stopped, sharing an atomic
 * resumeCapture flag that gates frame handling.
 */
package com.bravofen.guardware.activity.custom.face;

import com.otaliastudios.cameraview.frame.FrameProcessor;

import java.util.concurrent.atomic.AtomicBoolean;

abstract class DetectorFrameProcessor implements FrameProcessor {

    AtomicBoolean resumeCapture = new AtomicBoolean(false);

    public abstract void stop();

    public abstract void start();

}
