/*
 * Wires the btn_info view of a fragment layout to ExpireDateFragment.info() through a debouncing
 * click listener, and removes that wiring again when unbind is called.
 */
package com.bravofen.guardware.fragment.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravofen.guardware.R;

public class ExpireDateFragment_ViewBinding implements Unbinder {
  private ExpireDateFragment target;

  private View view7f0a0078;

  public ExpireDateFragment_ViewBinding(final ExpireDateFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails, naming the method 'info' in its message, when the layout has no
    // btn_info view.
    view = Utils.findRequiredView(source, R.id.btn_info, "method 'info'");
    view7f0a0078 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.info();
      }
    });
  }

  @Override
  public void unbind() {
    // unbind may run only once: target is nulled below, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listener means the view no longer calls back into the fragment after unbinding.
    view7f0a0078.setOnClickListener(null);
    view7f0a0078 = null;
  }
}
