package com.bravofen.guardware.sdk.utils;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

/**
 * Builds the date and time pickers of the event report; the caller shows them.
 */
public class DateTimePickerDialogUtil {

    /**
     * The picker already built is reused, so it opens on the date picked last; the first one
     * opens on today.
     */
    public DatePickerDialog getDate(DatePickerDialog datePickerDialog, DatePickerDialog.OnDateSetListener listener) {
        if (datePickerDialog == null) {
            Calendar now = Calendar.getInstance();
            datePickerDialog = DatePickerDialog.newInstance(listener,
                    now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        }
        return datePickerDialog;
    }

    /**
     * A new 24-hour picker each time, opening on the given hour and minute.
     */
    public TimePickerDialog getTime(TimePickerDialog timePickerDialog, int hourOfDay, int minute, TimePickerDialog.OnTimeSetListener listener) {
        return TimePickerDialog.newInstance(listener, hourOfDay, minute, true);
    }
}
