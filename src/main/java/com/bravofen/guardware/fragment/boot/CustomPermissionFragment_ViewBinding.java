/*
 * Binds CustomPermissionFragment's list and continue button from its inflated view and routes
 * button clicks through a debouncing listener to the fragment's btn_continue method. unbind nulls
 * those fields and detaches the listener.
 */
package com.bravofen.guardware.fragment.boot;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravofen.guardware.R;

public class CustomPermissionFragment_ViewBinding implements Unbinder {
  private CustomPermissionFragment target;

  private View btnContinueView;

  public CustomPermissionFragment_ViewBinding(final CustomPermissionFragment target, View source) {
    this.target = target;

    target.lst_m_permission = Utils.findRequiredViewAsType(source, R.id.lst_m_permission, "field 'lst_m_permission'", ListView.class);
    View view = Utils.findRequiredView(source, R.id.btn_continue, "field 'btn_continue' and method 'btn_continue'");
    target.btn_continue = Utils.castView(view, R.id.btn_continue, "field 'btn_continue'", Button.class);
    btnContinueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_continue();
      }
    });
  }

  @Override
  public void unbind() {
    CustomPermissionFragment target = this.target;
    // Throws when called a second time, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lst_m_permission = null;
    target.btn_continue = null;

    // The click listener captured the fragment through the final target parameter, so detaching it
    // drops that last reference.
    btnContinueView.setOnClickListener(null);
    btnContinueView = null;
  }
}
