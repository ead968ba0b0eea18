// Stand-in for MaterialDateTimePicker's TimePickerDialog: a DialogFragment that shows the
// framework's android.app.TimePickerDialog and hands the picked time to the listener (seconds 0).
package com.wdullaer.materialdatetimepicker.time;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class TimePickerDialog extends DialogFragment {
    private OnTimeSetListener callback;
    private int hourOfDay;
    private int minute;
    private boolean is24HourMode;

    public interface OnTimeSetListener {
        void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second);
    }

    public TimePickerDialog() {
    }

    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.callback = callback;
        dialog.hourOfDay = hourOfDay;
        dialog.minute = minute;
        dialog.is24HourMode = is24HourMode;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Unlike the library's own dialog, which draws its own material clock and has options such
        // as seconds, accent colour and time limits, this stub shows the platform picker with none
        // of those options.
        return new android.app.TimePickerDialog(getActivity(), (picker, h, m) -> {
            hourOfDay = h;
            minute = m;
            if (callback != null) callback.onTimeSet(this, h, m, 0);
        }, hourOfDay, minute, is24HourMode);
    }
}
