/*
 * Binds RemindPinFragment's phone field, its layout wrapper, the remind button and the country
 * label from the inflated layout. Clicks on the button go to btnRemind and clicks on the label to
 * tv_selected_country. Both clickable views are kept here so unbind can clear their listeners
 * after nulling the fragment's fields; a second unbind throws.
 */
package com.bravofen.guardware.fragment.login;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravofen.guardware.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class RemindPinFragment_ViewBinding implements Unbinder {
  private RemindPinFragment target;

  private View btnRemindView;
  private View selectedCountryView;

  public RemindPinFragment_ViewBinding(final RemindPinFragment target, View source) {
    this.target = target;

    // A missing id or a view of another type throws at once, with a message naming the field.
    target.til_phone_number = Utils.findRequiredViewAsType(source, R.id.til_phone_number, "field 'til_phone_number'", TextInputLayout.class);
    target.txt_phone_number = Utils.findRequiredViewAsType(source, R.id.txt_phone_number, "field 'txt_phone_number'", TextInputEditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_remind, "field 'btn_remind' and method 'btnRemind'");
    target.btn_remind = Utils.castView(view, R.id.btn_remind, "field 'btn_remind'", FloatingActionButton.class);
    btnRemindView = view;
    // Debounced, so a double tap within one frame reaches btnRemind only once; btnRemind also
    // checks DeviceUtil.isClickSafe on top of this.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnRemind();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_selected_country, "field 'tv_selected_country' and method 'tv_selected_country'");
    target.tv_selected_country = Utils.castView(view, R.id.tv_selected_country, "field 'tv_selected_country'", TextView.class);
    selectedCountryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_selected_country();
      }
    });
  }

  @Override
  public void unbind() {
    RemindPinFragment target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.til_phone_number = null;
    target.txt_phone_number = null;
    target.btn_remind = null;
    target.tv_selected_country = null;

    btnRemindView.setOnClickListener(null);
    btnRemindView = null;
    selectedCountryView.setOnClickListener(null);
    selectedCountryView = null;
  }
}
