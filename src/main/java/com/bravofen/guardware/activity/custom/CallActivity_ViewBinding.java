/*
 * Binds CallActivity's call-info text and its hang-up and answer buttons by id, routes each
 * button's clicks to the method of the same name, and releases the views and listeners in unbind.
 */
package com.bravofen.guardware.activity.custom;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravofen.guardware.R;

public class CallActivity_ViewBinding implements Unbinder {
  private CallActivity target;

  private View hangupClickView;

  private View answerClickView;

  public CallActivity_ViewBinding(CallActivity target) {
    // Uses the window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  public CallActivity_ViewBinding(final CallActivity target, View source) {
    this.target = target;

    View view;
    target.callInfo = Utils.findRequiredViewAsType(source, R.id.callInfo_tv, "field 'callInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.hangup_btn, "field 'hangup' and method 'hangup'");
    target.hangup = Utils.castView(view, R.id.hangup_btn, "field 'hangup'", Button.class);
    hangupClickView = view;
    // The debouncing listener drops a click that follows another too closely, so a quick double
    // tap calls hangup once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hangup();
      }
    });
    view = Utils.findRequiredView(source, R.id.answer_btn, "field 'answer' and method 'answer'");
    target.answer = Utils.castView(view, R.id.answer_btn, "field 'answer'", Button.class);
    answerClickView = view;
    // Same debounced routing for answer, so a fast double tap answers once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.answer();
      }
    });
  }

  @Override
  public void unbind() {
    CallActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.callInfo = null;
    target.hangup = null;
    target.answer = null;

    // Both listeners are removed so the buttons cannot reach the released activity.
    hangupClickView.setOnClickListener(null);
    hangupClickView = null;
    answerClickView.setOnClickListener(null);
    answerClickView = null;
  }
}
