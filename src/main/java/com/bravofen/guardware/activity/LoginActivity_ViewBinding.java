/*
 * Connects LoginActivity's @BindView fields to views found in a root view and routes clicks on
 * iv_gw_to_gt to gwToGt through a debouncing listener. unbind nulls those fields and detaches the
 * click listener.
 */
package com.bravofen.guardware.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravofen.guardware.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View view7f0a0143;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.pb_login = Utils.findRequiredViewAsType(source, R.id.pb_login, "field 'pb_login'", ProgressBar.class);
    target.iv_top_bar_menu = Utils.findRequiredViewAsType(source, R.id.iv_top_bar_menu, "field 'iv_top_bar_menu'", ImageView.class);
    target.iv_connection_type = Utils.findRequiredViewAsType(source, R.id.iv_connection_type, "field 'iv_connection_type'", ImageView.class);
    target.iv_mandown = Utils.findRequiredViewAsType(source, R.id.iv_mandown, "field 'iv_mandown'", ImageView.class);
    // Throws if the layout lacks this id; the message names both the field and the click method
    // bound to it.
    view = Utils.findRequiredView(source, R.id.iv_gw_to_gt, "field 'iv_gw_to_gt' and method 'gwToGt'");
    target.iv_gw_to_gt = Utils.castView(view, R.id.iv_gw_to_gt, "field 'iv_gw_to_gt'", ImageView.class);
    // Kept so unbind can detach the click listener.
    view7f0a0143 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gwToGt();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, because the first clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pb_login = null;
    target.iv_top_bar_menu = null;
    target.iv_connection_type = null;
    target.iv_mandown = null;
    target.iv_gw_to_gt = null;

    view7f0a0143.setOnClickListener(null);
    view7f0a0143 = null;
  }
}
