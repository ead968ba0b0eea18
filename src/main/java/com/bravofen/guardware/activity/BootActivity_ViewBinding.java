/*
 * ButterKnife binding for BootActivity. It finds pb_login in the given view (the window's decor
 * view by default) and assigns it, failing if the view is missing or is not a MaterialProgressBar.
 * unbind clears the field and throws on a second call.
 */
package com.bravofen.guardware.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravofen.guardware.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class BootActivity_ViewBinding implements Unbinder {
  private BootActivity target;

  public BootActivity_ViewBinding(BootActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BootActivity_ViewBinding(BootActivity target, View source) {
    this.target = target;

    target.pb_login = Utils.findRequiredViewAsType(source, R.id.pb_login, "field 'pb_login'", MaterialProgressBar.class);
  }

  @Override
  public void unbind() {
    BootActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pb_login = null;
  }
}
