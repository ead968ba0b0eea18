/*
 * Handles a click on a reminder dialog button by passing the reminder context given at
 * construction, plus the text typed into the dialog, to TaskFragment.sendReminderResult, then
 * closing the dialog.
 */
package com.bravofen.guardware.fragment.main;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.bravofen.guardware.R;
import com.bravofen.guardware.model.entity.EmployeeJob;
import com.bravofen.guardware.model.entity.Reminder;

import java.util.Map;

/**
 * All state is captured once in final fields, so each dialog needs its own listener instance.
 */
public final class ReminderDialogClickListener implements View.OnClickListener {
    public final TaskFragment taskFragment;
    public final Map reminderList;
    public final EmployeeJob employeeJob;
    public final Reminder reminder;
    public final EditText editText;
    public final int index;
    public final boolean jobSkipped;
    public final AlertDialog alertDialog;

    /**
     * Every argument is stored unchanged with no checks, so editText and alertDialog must be
     * non-null by the time onClick runs.
     */
    public ReminderDialogClickListener(TaskFragment taskFragment, Map reminderList, EmployeeJob employeeJob, Reminder reminder, EditText editText, int index, boolean jobSkipped, AlertDialog alertDialog) {
        this.taskFragment = taskFragment;
        this.reminderList = reminderList;
        this.employeeJob = employeeJob;
        this.reminder = reminder;
        this.editText = editText;
        this.index = index;
        this.jobSkipped = jobSkipped;
        this.alertDialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        // Sends the reminder's answer like the dialog's own yes and no buttons: yes when the
        // clicked view is btn_yes.
        this.taskFragment.sendReminderResult(this.reminderList, this.employeeJob, this.reminder, view.getId() == R.id.btn_yes, this.editText.getText().toString(), this.index, this.jobSkipped);
        // Dismissal comes after the result call, so the EditText text has already been read while
        // the dialog is still showing.
        this.alertDialog.dismiss();
    }
}
