/*
 * Connects EventReportActivity's layout to its fields and click methods, and takes that connection
 * apart again. The constructor looks up each view under one root view, assigns the typed views to
 * the activity's fields, and gives eight views a debouncing listener that calls back into the
 * activity. The private View fields keep those eight views so that unbind, which must follow the
 * constructor and may run only once, can remove their listeners; the activity's fields are nulled
 * there too.
 */
package com.bravofen.guardware.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravofen.guardware.R;
import com.bravofen.guardware.sdk.view.HeightWrappingViewPager;
import com.google.android.material.tabs.TabLayout;

/**
 * Binds EventReportActivity's views and click handlers. Every clickable view first calls click()
 * (hides the keyboard), then its own handler; unbind undoes everything.
 */
public class EventReportActivity_ViewBinding implements Unbinder {
  /**
   * Activity receiving the views and clicks; the listeners capture the constructor's parameter,
   * not this field, so nulling it alone would not stop them calling the activity.
   */
  private EventReportActivity target;

  /**
   * Held only so unbind can reach the view again and remove its listener; the other View fields
   * below serve the same purpose.
   */
  private View viewTvEventReport;

  private View viewTvJudicialEventReport;

  private View viewBtnEventType;

  private View viewBtnAddRecipients;

  private View viewIvAddPhoto;

  private View viewIvAddSound;

  private View viewIvAddVideo;

  private View viewBtnSend;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set;
   * otherwise the required lookups find nothing and fail.
   */
  public EventReportActivity_ViewBinding(EventReportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup here is required: if source lacks one of these IDs, or the view has another type,
   * binding stops with an exception carrying the quoted description, and the views after it are
   * left unbound.
   */
  public EventReportActivity_ViewBinding(final EventReportActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_event_report, "field 'tv_event_report' and methods 'click' and 'tv_event_report'");
    target.tv_event_report = Utils.castView(view, R.id.tv_event_report, "field 'tv_event_report'", TextView.class);
    viewTvEventReport = view;
    // The debouncing listener drops a second tap that arrives before the first has been processed,
    // so a quick double tap runs the handlers once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // click() comes before the view's own method here and in every listener below, so its
        // effect is already in place when tv_event_report() runs.
        target.click();
        target.tv_event_report();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_judicial_event_report, "field 'tv_judicial_event_report' and methods 'click' and 'tv_judicial_event_report'");
    target.tv_judicial_event_report = Utils.castView(view, R.id.tv_judicial_event_report, "field 'tv_judicial_event_report'", TextView.class);
    viewTvJudicialEventReport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
        target.tv_judicial_event_report();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_event_type, "field 'btn_event_type' and methods 'click' and 'btn_event_type'");
    target.btn_event_type = Utils.castView(view, R.id.btn_event_type, "field 'btn_event_type'", Button.class);
    viewBtnEventType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
        target.btn_event_type();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_recipients, "field 'btn_add_recipients' and methods 'click' and 'btn_add_recipients'");
    target.btn_add_recipients = Utils.castView(view, R.id.btn_add_recipients, "field 'btn_add_recipients'", Button.class);
    viewBtnAddRecipients = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
        target.btn_add_recipients();
      }
    });
    // These six views only get fields and no listener, so unbind merely nulls them.
    target.rv_add_photo = Utils.findRequiredViewAsType(source, R.id.rv_add_photo, "field 'rv_add_photo'", RecyclerView.class);
    target.rv_add_sound = Utils.findRequiredViewAsType(source, R.id.rv_add_sound, "field 'rv_add_sound'", RecyclerView.class);
    target.rv_add_video = Utils.findRequiredViewAsType(source, R.id.rv_add_video, "field 'rv_add_video'", RecyclerView.class);
    target.tl_tabDots = Utils.findRequiredViewAsType(source, R.id.tl_tabDots, "field 'tl_tabDots'", TabLayout.class);
    target.vp_event_items = Utils.findRequiredViewAsType(source, R.id.vp_event_items, "field 'vp_event_items'", HeightWrappingViewPager.class);
    target.clt_coordinator = Utils.findRequiredViewAsType(source, R.id.clt_coordinator, "field 'clt_coordinator'", ConstraintLayout.class);
    // These views are bound only for clicks; target has no field for them.
    view = Utils.findRequiredView(source, R.id.iv_add_photo, "methods 'click' and 'iv_add_photo'");
    viewIvAddPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
        target.iv_add_photo();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add_sound, "methods 'click' and 'iv_add_sound'");
    viewIvAddSound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
        target.iv_add_sound();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add_video, "methods 'click' and 'iv_add_video'");
    viewIvAddVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
        target.iv_add_video();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_send, "methods 'click' and 'btn_send'");
    viewBtnSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
        target.btn_send();
      }
    });
  }

  @Override
  public void unbind() {
    EventReportActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the teardown; the local copy above keeps the activity reachable
    // for the nulling below.
    this.target = null;

    // Nulling the fields leaves the activity without references to views of the released layout.
    target.tv_event_report = null;
    target.tv_judicial_event_report = null;
    target.btn_event_type = null;
    target.btn_add_recipients = null;
    target.rv_add_photo = null;
    target.rv_add_sound = null;
    target.rv_add_video = null;
    target.tl_tabDots = null;
    target.vp_event_items = null;
    target.clt_coordinator = null;

    // Removing each listener drops the anonymous class that holds the activity, so the view no
    // longer keeps it reachable; then the binding's own reference to the view is dropped.
    viewTvEventReport.setOnClickListener(null);
    viewTvEventReport = null;
    viewTvJudicialEventReport.setOnClickListener(null);
    viewTvJudicialEventReport = null;
    viewBtnEventType.setOnClickListener(null);
    viewBtnEventType = null;
    viewBtnAddRecipients.setOnClickListener(null);
    viewBtnAddRecipients = null;
    viewIvAddPhoto.setOnClickListener(null);
    viewIvAddPhoto = null;
    viewIvAddSound.setOnClickListener(null);
    viewIvAddSound = null;
    viewIvAddVideo.setOnClickListener(null);
    viewIvAddVideo = null;
    viewBtnSend.setOnClickListener(null);
    viewBtnSend = null;
  }
}
