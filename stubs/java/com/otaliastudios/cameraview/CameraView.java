// Stand-in for CameraView (a camera device): the preview is a solid colour (one per facing), a
// picture is a small JPEG of that colour, a video is a small placeholder file, and frame
// processors get NV21 frames of the preview while the camera is open. The camera opens and closes
// with its lifecycle owner. Callbacks run on the main thread.
package com.otaliastudios.cameraview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Size;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;

import com.otaliastudios.cameraview.controls.Grid;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.frame.Frame;
import com.otaliastudios.cameraview.frame.FrameProcessor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    private static final int BACK_COLOR = Color.rgb(0x46, 0x6E, 0x8C);
    private static final int FRONT_COLOR = Color.rgb(0x8C, 0x6E, 0x46);
    private static final int PICTURE_WIDTH = 320, PICTURE_HEIGHT = 240;
    private static final int FRAME_WIDTH = 160, FRAME_HEIGHT = 120;
    private static final long FRAME_INTERVAL_MS = 500;
    /** An MP4 "ftyp" box: the placeholder content of a recorded video. */
    private static final byte[] VIDEO_HEADER = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm',
            0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<CameraListener> listeners = new ArrayList<>();
    private final List<FrameProcessor> frameProcessors = new ArrayList<>();
    private final Runnable frameTick = this::deliverFrame;
    private final Runnable videoLimit = this::stopVideo;
    private Activity lifecycleActivity;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    private Mode mode = Mode.PICTURE;
    private Grid grid = Grid.OFF;
    private boolean front;
    private boolean opened;
    private boolean takingPicture;
    private boolean framesScheduled;
    private File videoFile;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * Opens the camera when the owner resumes, closes it when the owner pauses and destroys it
     * with the owner. An owner that is not an activity opens the camera at once.
     */
    public void setLifecycleOwner(LifecycleOwner owner) {
        if (lifecycleActivity != null) lifecycleActivity.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        lifecycleActivity = null;
        // A fragment or other non-activity owner opens the camera here, and nothing closes or
        // destroys it with that owner, whereas CameraView follows any owner's Lifecycle events.
        if (!(owner instanceof Activity)) {
            if (owner != null) open();
            return;
        }
        lifecycleActivity = (Activity) owner;
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) { open(); }
            public void onActivityPaused(Activity activity) { close(); }
            public void onActivityDestroyed(Activity activity) { destroy(); }
            public void onActivityCreated(Activity activity, Bundle state) { }
            public void onActivityStarted(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        };
        lifecycleActivity.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void addCameraListener(CameraListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public void addFrameProcessor(FrameProcessor processor) {
        if (processor != null && !frameProcessors.contains(processor)) frameProcessors.add(processor);
        scheduleFrames();
    }

    public void removeFrameProcessor(FrameProcessor processor) {
        frameProcessors.remove(processor);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * The grid is only logged, not drawn over the preview as CameraView draws it.
     */
    public void setGrid(Grid grid) {
        this.grid = grid;
    }

    /**
     * This returns nothing, whereas CameraView's toggleFacing returns the new facing; here only
     * the preview colour changes.
     */
    public void toggleFacing() {
        front = !front;
        if (opened) setBackgroundColor(previewColor());
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean isTakingPicture() {
        return takingPicture;
    }

    public boolean isTakingVideo() {
        return videoFile != null;
    }

    public void open() {
        if (opened) return;
        opened = true;
        CameraLogger.log(CameraLogger.LEVEL_VERBOSE, "open: " + (front ? "front" : "back") + ", grid " + grid);
        setBackgroundColor(previewColor());
        final CameraOptions options = new CameraOptions();
        mainHandler.post(() -> {
            for (CameraListener listener : new ArrayList<>(listeners)) listener.onCameraOpened(options);
        });
        scheduleFrames();
    }

    /**
     * Closing ends a recording in progress, which is then delivered like a stopped one.
     */
    public void close() {
        if (!opened) return;
        CameraLogger.log(CameraLogger.LEVEL_VERBOSE, "close");
        stopVideo();
        opened = false;
        framesScheduled = false;
        mainHandler.removeCallbacks(frameTick);
        setBackgroundColor(Color.BLACK);
    }

    public void destroy() {
        close();
        listeners.clear();
        frameProcessors.clear();
        if (lifecycleActivity != null) lifecycleActivity.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        lifecycleActivity = null;
    }

    /**
     * Takes a JPEG of the preview colour; ignored while the camera is closed or already taking one.
     */
    public void takePicture() {
        if (mode != Mode.PICTURE) throw new IllegalStateException("Can't take pictures while in " + mode + " mode");
        if (!opened || takingPicture) return;
        takingPicture = true;
        Bitmap bitmap = Bitmap.createBitmap(PICTURE_WIDTH, PICTURE_HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(previewColor());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        final PictureResult result = new PictureResult(out.toByteArray());
        CameraLogger.log(CameraLogger.LEVEL_VERBOSE, "picture taken: " + out.size() + " bytes");
        mainHandler.post(() -> {
            takingPicture = false;
            for (CameraListener listener : new ArrayList<>(listeners)) listener.onPictureTaken(result);
        });
    }

    /**
     * Records into the file until stopVideo, close, or durationMillis (when above 0) has passed.
     */
    public void takeVideo(File file, int durationMillis) {
        if (mode != Mode.VIDEO) throw new IllegalStateException("Can't record video while in " + mode + " mode");
        if (!opened || videoFile != null) return;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(VIDEO_HEADER);
        } catch (IOException e) {
            final CameraException error = new CameraException("Video recording failed", e);
            mainHandler.post(() -> {
                for (CameraListener listener : new ArrayList<>(listeners)) listener.onCameraError(error);
            });
            return;
        }
        CameraLogger.log(CameraLogger.LEVEL_VERBOSE, "recording into " + file);
        videoFile = file;
        if (durationMillis > 0) mainHandler.postDelayed(videoLimit, durationMillis);
    }

    /**
     * This is the same as takeVideo here, while CameraView records a snapshot of the rendered
     * preview instead.
     */
    public void takeVideoSnapshot(File file, int durationMillis) {
        takeVideo(file, durationMillis);
    }

    public void stopVideo() {
        if (videoFile == null) return;
        mainHandler.removeCallbacks(videoLimit);
        final VideoResult result = new VideoResult(videoFile);
        videoFile = null;
        CameraLogger.log(CameraLogger.LEVEL_VERBOSE, "recording stopped");
        mainHandler.post(() -> {
            for (CameraListener listener : new ArrayList<>(listeners)) listener.onVideoTaken(result);
        });
    }

    private int previewColor() {
        return front ? FRONT_COLOR : BACK_COLOR;
    }

    private void scheduleFrames() {
        if (!opened || frameProcessors.isEmpty() || framesScheduled) return;
        framesScheduled = true;
        mainHandler.postDelayed(frameTick, FRAME_INTERVAL_MS);
    }

    private void deliverFrame() {
        framesScheduled = false;
        if (!opened || frameProcessors.isEmpty()) return;
        Frame frame = new Frame(nv21(previewColor()), new Size(FRAME_WIDTH, FRAME_HEIGHT), 0);
        // Each processor gets the same one-colour frame every half second, whereas CameraView
        // feeds each camera frame on a worker thread.
        for (FrameProcessor processor : new ArrayList<>(frameProcessors)) processor.process(frame);
        scheduleFrames();
    }

    /**
     * A frame of one colour in NV21: the luma plane, then interleaved V and U at quarter size.
     */
    private static byte[] nv21(int color) {
        int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
        int lumaSize = FRAME_WIDTH * FRAME_HEIGHT;
        byte[] data = new byte[lumaSize * 3 / 2];
        byte y = (byte) Math.round(0.299 * r + 0.587 * g + 0.114 * b);
        byte u = (byte) Math.round(128 - 0.169 * r - 0.331 * g + 0.5 * b);
        byte v = (byte) Math.round(128 + 0.5 * r - 0.419 * g - 0.081 * b);
        for (int i = 0; i < lumaSize; i++) data[i] = y;
        for (int i = lumaSize; i < data.length; i += 2) {
            data[i] = v;
            data[i + 1] = u;
        }
        return data;
    }
}
