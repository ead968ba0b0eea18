/*
 * Connects a LoginFragment to the views of its inflated layout and wires clicks on the login
 * button, the info button and the PIN request label to btnLogin, info and forgotPassword. The
 * constructor stores each found view in the fragment's fields and keeps every clickable view here
 * as well, so unbind can detach the listeners after nulling those fields. The object works once:
 * after unbind its target is null and a second call throws.
 */
package com.bravofen.guardware.fragment.login;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravofen.guardware.R;
import com.bravofen.guardware.sdk.pinview.PinView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * Kept as plain View apart from the fragment's typed fields, so the listeners can still be
   * cleared after those fields are nulled.
   */
  private View btnLoginView;
  private View btnInfoView;
  private View lblPinRequestView;

  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    // A missing id or a view of another type throws at once with a message naming the field, so a
    // layout change fails here rather than as a later null.
    target.pv_login = Utils.findRequiredViewAsType(source, R.id.pv_login, "field 'pv_login'", PinView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'btnLogin'");
    target.btn_login = Utils.castView(view, R.id.btn_login, "field 'btn_login'", FloatingActionButton.class);
    btnLoginView = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // double tap within one frame calls btnLogin once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_info, "field 'btn_info' and method 'info'");
    target.btn_info = Utils.castView(view, R.id.btn_info, "field 'btn_info'", ImageButton.class);
    btnInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.info();
      }
    });
    target.tv_error_login = Utils.findRequiredViewAsType(source, R.id.tv_error_login, "field 'tv_error_login'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lbl_pin_request, "field 'lbl_pin_request' and method 'forgotPassword'");
    target.lbl_pin_request = Utils.castView(view, R.id.lbl_pin_request, "field 'lbl_pin_request'", TextView.class);
    lblPinRequestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgotPassword();
      }
    });
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // Without this guard a second call would fail on the view fields that the first call already
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pv_login = null;
    target.btn_login = null;
    target.btn_info = null;
    target.tv_error_login = null;
    target.lbl_pin_request = null;

    // Clearing the listeners stops the views from referencing the anonymous listeners, which
    // capture the fragment.
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    btnInfoView.setOnClickListener(null);
    btnInfoView = null;
    lblPinRequestView.setOnClickListener(null);
    lblPinRequestView = null;
  }
}
