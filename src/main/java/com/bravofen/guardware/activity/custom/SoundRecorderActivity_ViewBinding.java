/*
 * Binds the sound recorder screen's views to its fields, wires four click handlers, and undoes
 * both in unbind. Record, play and confirm are each both a field and a click target. For each of
 * these, the view is found once, cast into the field, kept in a private field and given a
 * DebouncingOnClickListener that calls the matching method. The cancel view only gets a listener,
 * and the chronometer is only a field. unbind nulls the target's fields, detaches each listener it
 * set and drops the views it kept.
 */
package com.bravofen.guardware.activity.custom;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravofen.guardware.R;

public class SoundRecorderActivity_ViewBinding implements Unbinder {
  private SoundRecorderActivity target;

  /**
   * Kept only so that unbind can detach the listener attached below; the other three view fields
   * serve the same purpose.
   */
  private View ibSoundRecorderView;

  private View ibPlayView;

  private View ivOkView;

  private View ivCancelView;

  public SoundRecorderActivity_ViewBinding(SoundRecorderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SoundRecorderActivity_ViewBinding(final SoundRecorderActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, which is why the description names
    // the field and the method together.
    view = Utils.findRequiredView(source, R.id.ib_sound_recorder, "field 'ib_sound_recorder' and method 'ib_sound_recorder'");
    target.ib_sound_recorder = Utils.castView(view, R.id.ib_sound_recorder, "field 'ib_sound_recorder'", ImageButton.class);
    ibSoundRecorderView = view;
    // DebouncingOnClickListener drops a click that follows another too closely; the activity's
    // isClickSafe checks come on top of this.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ib_sound_recorder();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_play, "field 'ib_play' and method 'ib_play'");
    target.ib_play = Utils.castView(view, R.id.ib_play, "field 'ib_play'", ImageButton.class);
    ibPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ib_play();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ok, "field 'iv_ok' and method 'iv_ok'");
    target.iv_ok = Utils.castView(view, R.id.iv_ok, "field 'iv_ok'", ImageView.class);
    ivOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.iv_ok();
      }
    });
    target.sound_recorder_chronometer = Utils.findRequiredViewAsType(source, R.id.sound_recorder_chronometer, "field 'sound_recorder_chronometer'", Chronometer.class);
    // iv_cancel has no field, so the view is found without a cast and only receives a listener.
    view = Utils.findRequiredView(source, R.id.iv_cancel, "method 'iv_cancel'");
    ivCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.iv_cancel();
      }
    });
  }

  @Override
  public void unbind() {
    SoundRecorderActivity target = this.target;
    // A second call finds target null and throws, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ib_sound_recorder = null;
    target.ib_play = null;
    target.iv_ok = null;
    target.sound_recorder_chronometer = null;

    // Each anonymous listener holds a reference to the activity, so removing the listeners stops
    // the views from keeping it reachable.
    ibSoundRecorderView.setOnClickListener(null);
    ibSoundRecorderView = null;
    ibPlayView.setOnClickListener(null);
    ibPlayView = null;
    ivOkView.setOnClickListener(null);
    ivOkView = null;
    ivCancelView.setOnClickListener(null);
    ivCancelView = null;
  }
}
