/*
 * Wires StationCodeRequestActivity's two text views and OK button by id, sends OK clicks to btnOk,
 * and undoes all of it in unbind.
 */
package com.bravofen.guardware.activity.bg;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravofen.guardware.R;

public class StationCodeRequestActivity_ViewBinding implements Unbinder {
  private StationCodeRequestActivity target;

  private View btnOkClickView;

  public StationCodeRequestActivity_ViewBinding(StationCodeRequestActivity target) {
    // Looks the views up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public StationCodeRequestActivity_ViewBinding(final StationCodeRequestActivity target,
      View source) {
    this.target = target;

    View view;
    target.tv_request_type_title = Utils.findRequiredViewAsType(source, R.id.tv_request_type_title, "field 'tv_request_type_title'", TextView.class);
    target.tv_code = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tv_code'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btn_ok' and method 'btnOk'");
    target.btn_ok = Utils.castView(view, R.id.btn_ok, "field 'btn_ok'", Button.class);
    btnOkClickView = view;
    // ButterKnife's debouncing listener drops a click that comes too soon after another, so one
    // tap calls btnOk once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnOk();
      }
    });
  }

  @Override
  public void unbind() {
    StationCodeRequestActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_request_type_title = null;
    target.tv_code = null;
    target.btn_ok = null;

    // Removing the click listener keeps the button from calling back into the released activity.
    btnOkClickView.setOnClickListener(null);
    btnOkClickView = null;
  }
}
