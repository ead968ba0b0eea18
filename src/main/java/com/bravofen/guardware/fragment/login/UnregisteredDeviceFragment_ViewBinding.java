/*
 * Binds the device id label and the scanner image of UnregisteredDeviceFragment, and sends
 * debounced clicks on the image to rl_qr_scanner. The clickable view is kept separately so unbind
 * can remove its listener after nulling the fragment's fields. Calling unbind twice throws
 * IllegalStateException.
 */
package com.bravofen.guardware.fragment.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravofen.guardware.R;

public class UnregisteredDeviceFragment_ViewBinding implements Unbinder {
  private UnregisteredDeviceFragment target;

  private View btnQrScannerView;

  public UnregisteredDeviceFragment_ViewBinding(final UnregisteredDeviceFragment target,
      View source) {
    this.target = target;

    target.device_id = Utils.findRequiredViewAsType(source, R.id.device_id, "field 'device_id'", TextView.class);
    View view;
    // The message names both the field and the method, so a missing view is easy to trace from the
    // exception.
    view = Utils.findRequiredView(source, R.id.btn_qr_scanner, "field 'btn_qr_scanner' and method 'rl_qr_scanner'");
    target.btn_qr_scanner = Utils.castView(view, R.id.btn_qr_scanner, "field 'btn_qr_scanner'", ImageView.class);
    btnQrScannerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rl_qr_scanner();
      }
    });
  }

  @Override
  public void unbind() {
    UnregisteredDeviceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.device_id = null;
    target.btn_qr_scanner = null;

    btnQrScannerView.setOnClickListener(null);
    btnQrScannerView = null;
  }
}
