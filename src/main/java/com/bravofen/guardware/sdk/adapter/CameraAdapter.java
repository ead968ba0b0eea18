/*
 * Abstract no-op implementation of CameraActivity.OnCameraListener, so subclasses override only
 * the video, picture or back-press callbacks they need.
 */
package com.bravofen.guardware.sdk.adapter;

import com.bravofen.guardware.activity.custom.CameraActivity;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;

public abstract class CameraAdapter implements CameraActivity.OnCameraListener {

    @Override
    public void onVideo(VideoResult result) {

    }

    @Override
    public void onPicture(PictureResult result) {

    }

    @Override
    public void onBackPressed() {

    }
}
