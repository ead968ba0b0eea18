/*
 * Binds four views of a CameraActivity layout to the activity's fields and clears them again. The
 * one-argument constructor searches from the window's decor view. The two-argument constructor
 * finds each required view by id and casts it in one call. unbind nulls the fields and can run
 * only once.
 */
package com.bravofen.guardware.activity.custom;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravofen.guardware.R;
import com.otaliastudios.cameraview.CameraView;

public class CameraActivity_ViewBinding implements Unbinder {
  private CameraActivity target;

  public CameraActivity_ViewBinding(CameraActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CameraActivity_ViewBinding(CameraActivity target, View source) {
    this.target = target;

    // The quoted description names the field in the error raised when the view is missing or has
    // another type.
    target.iv_capture = Utils.findRequiredViewAsType(source, R.id.iv_capture, "field 'iv_capture'", ImageButton.class);
    target.tv_countdown_timer = Utils.findRequiredViewAsType(source, R.id.tv_countdown_timer, "field 'tv_countdown_timer'", TextView.class);
    target.iv_recording = Utils.findRequiredViewAsType(source, R.id.iv_recording, "field 'iv_recording'", ImageView.class);
    target.camera = Utils.findRequiredViewAsType(source, R.id.camera, "field 'camera'", CameraView.class);
  }

  @Override
  public void unbind() {
    CameraActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_capture = null;
    target.tv_countdown_timer = null;
    target.iv_recording = null;
    target.camera = null;
  }
}
