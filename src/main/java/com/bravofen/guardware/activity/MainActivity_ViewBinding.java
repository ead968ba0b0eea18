/*
 * Wires a MainActivity's views to its fields and click handlers through Butter Knife, then undoes
 * that wiring. The constructor looks up each view under a source view and stores it in a field on
 * the target activity. For seven views it also attaches a debounced listener that forwards the
 * click to a no-argument activity method. Those seven clickable views are kept in this object's
 * own fields, because unbind() needs them later to detach the listeners. The constructor must run
 * before any bound field is read, and unbind() may run only once.
 */
package com.bravofen.guardware.activity;

import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bravofen.guardware.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind() sets it to null, and that null is how a second
   * unbind() is detected.
   */
  private MainActivity target;

  /**
   * Each of these seven View fields holds one view that got a click listener. That includes the
   * views with no matching field on the activity, so unbind() can remove every listener without
   * another lookup.
   */
  private View view7f0a02c1;

  private View view7f0a0230;

  private View view7f0a0152;

  private View view7f0a02ee;

  private View view7f0a00ed;

  private View view7f0a02d1;

  private View view7f0a0233;

  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the search root, so setContentView must already have been
    // called; otherwise the required lookups below find nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against any root view. Every lookup below is required, so a layout lacking one of these
   * ids fails here with an IllegalStateException carrying the description string, rather than
   * leaving a field null.
   */
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType both finds the view and checks it against the given class, so a
    // layout that declares this id with a different widget type also fails at bind time.
    target.lyt_coordinator = Utils.findRequiredViewAsType(source, R.id.lyt_coordinator, "field 'lyt_coordinator'", ConstraintLayout.class);
    target.iv_upload_status = Utils.findRequiredViewAsType(source, R.id.iv_upload_status, "field 'iv_upload_status'", ImageView.class);
    target.tv_employee_name = Utils.findRequiredViewAsType(source, R.id.tv_employee_name, "field 'tv_employee_name'", TextView.class);
    // tv_branch_name is both a field and a click target. It is looked up once with
    // findRequiredView and then cast, and the same View is reused for the listener and for
    // view7f0a02c1.
    view = Utils.findRequiredView(source, R.id.tv_branch_name, "field 'tv_branch_name' and method 'changeBranch'");
    target.tv_branch_name = Utils.castView(view, R.id.tv_branch_name, "field 'tv_branch_name'", TextView.class);
    view7f0a02c1 = view;
    // The anonymous listener captures target, so the view keeps the activity reachable until
    // unbind() clears this listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeBranch();
      }
    });
    target.tv_employee_phone_number = Utils.findRequiredViewAsType(source, R.id.tv_employee_phone_number, "field 'tv_employee_phone_number'", TextView.class);
    target.tv_employee_email_address = Utils.findRequiredViewAsType(source, R.id.tv_employee_email_address, "field 'tv_employee_email_address'", TextView.class);
    target.drawer_layout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer_layout'", DrawerLayout.class);
    target.tv_channels = Utils.findRequiredViewAsType(source, R.id.tv_channels, "field 'tv_channels'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_channels, "field 'rl_channels' and method 'channels'");
    target.rl_channels = Utils.castView(view, R.id.rl_channels, "field 'rl_channels'", RelativeLayout.class);
    view7f0a0230 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.channels();
      }
    });
    target.tv_user_on_channel_name = Utils.findRequiredViewAsType(source, R.id.tv_user_on_channel_name, "field 'tv_user_on_channel_name'", TextView.class);
    target.tv_user_on_channel_date = Utils.findRequiredViewAsType(source, R.id.tv_user_on_channel_date, "field 'tv_user_on_channel_date'", TextView.class);
    target.fab_microphone = Utils.findRequiredViewAsType(source, R.id.fab_microphone, "field 'fab_microphone'", FloatingActionButton.class);
    target.sd_profile = Utils.findRequiredViewAsType(source, R.id.sd_profile, "field 'sd_profile'", SimpleDraweeView.class);
    target.btn_flashlight = Utils.findRequiredViewAsType(source, R.id.btn_flashlight, "field 'btn_flashlight'", Button.class);
    target.btn_alarm = Utils.findRequiredViewAsType(source, R.id.btn_alarm, "field 'btn_alarm'", Button.class);
    target.btn_stopwatch = Utils.findRequiredViewAsType(source, R.id.btn_stopwatch, "field 'btn_stopwatch'", Button.class);
    target.left_menu_chronometer = Utils.findRequiredViewAsType(source, R.id.left_menu_chronometer, "field 'left_menu_chronometer'", Chronometer.class);
    target.txt_loading = Utils.findRequiredViewAsType(source, R.id.txt_loading, "field 'txt_loading'", TextView.class);
    target.sw_ptt_enable_on_screen = Utils.findRequiredViewAsType(source, R.id.sw_ptt_enable_on_screen, "field 'sw_ptt_enable_on_screen'", Switch.class);
    target.iv_connection_type = Utils.findRequiredViewAsType(source, R.id.iv_connection_type, "field 'iv_connection_type'", ImageView.class);
    target.iv_mandown = Utils.findRequiredViewAsType(source, R.id.iv_mandown, "field 'iv_mandown'", ImageView.class);
    target.tv_last_nfc_code = Utils.findRequiredViewAsType(source, R.id.tv_last_nfc_code, "field 'tv_last_nfc_code'", TextView.class);
    // From here on, views are bound only for clicks, since the activity has no field for them.
    // view7f0a0152 and the three fields assigned below are the only references unbind() has to
    // these views.
    view = Utils.findRequiredView(source, R.id.iv_top_bar_menu, "method 'iv_top_bar_menu'");
    view7f0a0152 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.iv_top_bar_menu();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_top_bar_title, "method 'tv_top_bar_title'");
    view7f0a02ee = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_top_bar_title();
      }
    });
    view = Utils.findRequiredView(source, R.id.exit_app_tv, "method 'exit_app_tv'");
    view7f0a00ed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exit_app_tv();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_gw_to_gt, "method 'gwToGt'");
    view7f0a02d1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gwToGt();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_user_on_channel, "method 'tvUserOnChannel'");
    view7f0a0233 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvUserOnChannel();
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second call finds target already null and throws, instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the other steps, so the binder counts as unbound from this point on.
    this.target = null;

    // Nulling the activity's fields lets the views be collected even while the activity object
    // itself is still referenced.
    target.lyt_coordinator = null;
    target.iv_upload_status = null;
    target.tv_employee_name = null;
    target.tv_branch_name = null;
    target.tv_employee_phone_number = null;
    target.tv_employee_email_address = null;
    target.drawer_layout = null;
    target.tv_channels = null;
    target.rl_channels = null;
    target.tv_user_on_channel_name = null;
    target.tv_user_on_channel_date = null;
    target.fab_microphone = null;
    target.sd_profile = null;
    target.btn_flashlight = null;
    target.btn_alarm = null;
    target.btn_stopwatch = null;
    target.left_menu_chronometer = null;
    target.txt_loading = null;
    target.sw_ptt_enable_on_screen = null;
    target.iv_connection_type = null;
    target.iv_mandown = null;
    target.tv_last_nfc_code = null;

    // Removing each listener drops the activity reference captured by its view. The field is then
    // nulled so this binder no longer holds the view either.
    view7f0a02c1.setOnClickListener(null);
    view7f0a02c1 = null;
    view7f0a0230.setOnClickListener(null);
    view7f0a0230 = null;
    view7f0a0152.setOnClickListener(null);
    view7f0a0152 = null;
    view7f0a02ee.setOnClickListener(null);
    view7f0a02ee = null;
    view7f0a00ed.setOnClickListener(null);
    view7f0a00ed = null;
    view7f0a02d1.setOnClickListener(null);
    view7f0a02d1 = null;
    view7f0a0233.setOnClickListener(null);
    view7f0a0233 = null;
  }
}
