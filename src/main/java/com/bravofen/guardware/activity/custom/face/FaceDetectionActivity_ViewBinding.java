/*
 * Binds the face detection screen's camera, face grid image and photo button to the activity's
 * fields, and clears them on unbind. Lookups start from the window's decor view unless a source
 * view is given. Each required view is found and cast in one call. A second unbind throws, because
 * the target has already been cleared.
 */
package com.bravofen.guardware.activity.custom.face;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravofen.guardware.R;
import com.otaliastudios.cameraview.CameraView;

public class FaceDetectionActivity_ViewBinding implements Unbinder {
  private FaceDetectionActivity target;

  public FaceDetectionActivity_ViewBinding(FaceDetectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FaceDetectionActivity_ViewBinding(FaceDetectionActivity target, View source) {
    this.target = target;

    target.camera = Utils.findRequiredViewAsType(source, R.id.camera, "field 'camera'", CameraView.class);
    target.ivFaceGrid = Utils.findRequiredViewAsType(source, R.id.iv_face_grid, "field 'ivFaceGrid'", ImageView.class);
    target.take_photo_button = Utils.findRequiredViewAsType(source, R.id.take_photo_button, "field 'take_photo_button'", Button.class);
  }

  @Override
  public void unbind() {
    FaceDetectionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.camera = null;
    target.ivFaceGrid = null;
    target.take_photo_button = null;
  }
}
