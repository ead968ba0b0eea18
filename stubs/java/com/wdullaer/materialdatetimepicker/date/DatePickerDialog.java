// Stand-in for MaterialDateTimePicker's DatePickerDialog: a DialogFragment that shows the
// framework's android.app.DatePickerDialog and hands the picked date to the listener (month
// counted from 0). The picked date is kept, so a reused instance opens on it.
package com.wdullaer.materialdatetimepicker.date;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class DatePickerDialog extends DialogFragment {
    private OnDateSetListener callback;
    private int year;
    private int monthOfYear;
    private int dayOfMonth;

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    public DatePickerDialog() {
    }

    public static DatePickerDialog newInstance(OnDateSetListener callback, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.callback = callback;
        dialog.year = year;
        dialog.monthOfYear = monthOfYear;
        dialog.dayOfMonth = dayOfMonth;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new android.app.DatePickerDialog(getActivity(), (picker, y, m, d) -> {
            year = y;
            monthOfYear = m;
            dayOfMonth = d;
            if (callback != null) callback.onDateSet(this, y, m, d);
        }, year, monthOfYear, dayOfMonth);
    }
}
