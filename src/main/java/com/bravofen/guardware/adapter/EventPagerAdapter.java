/*
 * Drives a four-page pager for an event report, inflating each page from the layout of the
 * ModelObject constant at that index. Page text lives in fields of the EventReportActivity rather
 * than in the views, so a destroyed page can be rebuilt with its earlier content. Each page
 * restores the saved text first and then attaches a watcher that copies every edit back into the
 * activity. The time page also keeps its date and time views in fields, so the picker callbacks
 * implemented here can write the chosen values both into the activity and onto the screen.
 */
package com.bravofen.guardware.adapter;

import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bravofen.guardware.R;
import com.bravofen.guardware.activity.EventReportActivity;
import com.bravofen.guardware.sdk.adapter.TextWatcherAdapter;
import com.bravofen.guardware.sdk.utils.DateTimePickerDialogUtil;
import com.bravofen.guardware.sdk.utils.DateUtil;
import com.bravofen.guardware.sdk.utils.DeviceUtil;
import com.bravofen.guardware.sdk.utils.LogUtil;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.Locale;

public class EventPagerAdapter extends PagerAdapter implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {
    /**
     * Holds the text fields that outlive the pages, and also serves as the inflation context and
     * the source of the fragment manager for the dialogs.
     */
    private EventReportActivity eventReportActivity;
    /**
     * Each dialog field is passed into DateTimePickerDialogUtil and replaced by what it returns,
     * so the next call receives the dialog from the previous one.
     */
    private DatePickerDialog dpd;
    private TimePickerDialog tpd;
    private DateTimePickerDialogUtil dateTimePickerDialogUtil = new DateTimePickerDialogUtil();
    /**
     * Set only when page 1 is instantiated, so they are null until then; the picker callbacks
     * check for null before writing to them.
     */
    private TextView tv_date, tv_time;

    public EventPagerAdapter(EventReportActivity eventReportActivity) {
        this.eventReportActivity = eventReportActivity;
    }

    /**
     * Declaration order fixes page order and count: index 0 is DESCRIPTION through index 3
     * WITNESS, and instantiateItem branches on those same numeric positions, so reordering
     * constants also needs those branches changed.
     */
    public enum ModelObject {
        DESCRIPTION(R.string.description, R.layout.event_item_descripiton),
        TIME(R.string.time, R.layout.event_item_time),
        SCENE(R.string.scene, R.layout.event_item_scene),
        WITNESS(R.string.witness, R.layout.event_item_witness);

        private int mTitleResId;
        private int mLayoutResId;

        ModelObject(int titleResId, int layoutResId) {
            mTitleResId = titleResId;
            mLayoutResId = layoutResId;
        }

        public int getTitleResId() {
            return mTitleResId;
        }

        public int getLayoutResId() {
            return mLayoutResId;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // values() is indexed directly, so only positions 0 to getCount() - 1 are valid; anything
        // larger throws ArrayIndexOutOfBoundsException.
        ModelObject modelObject = ModelObject.values()[position];
        LayoutInflater inflater = LayoutInflater.from(eventReportActivity);
        ViewGroup layout = (ViewGroup) inflater.inflate(modelObject.getLayoutResId(), collection, false);
        if (position == 0) {
            final TextView edit_description = layout.findViewById(R.id.edit_description);
            // Saved text is restored only when non-null and non-empty, and before the watcher is
            // added, so restoring does not trigger the write-back.
            if (eventReportActivity.descriptionText != null && !eventReportActivity.descriptionText.equals("")) {
                edit_description.setText(eventReportActivity.descriptionText);
            }

            edit_description.addTextChangedListener(new TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable s) {
                    String tmp_txt = edit_description.getText().toString();
                    LogUtil.e("description: " + tmp_txt);
                    eventReportActivity.descriptionText = tmp_txt;
                }
            });
        } else if (position == 1) {
            tv_date = layout.findViewById(R.id.tv_date);
            tv_time = layout.findViewById(R.id.tv_time);

            // The current clock supplies defaults only when no date or time was saved;
            // Calendar.MONTH is zero-based, hence the + 1, so March arrives as 2 and is formatted
            // as 3.
            final Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int monthOfYear = calendar.get(Calendar.MONTH);
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            int currentMinutes = calendar.get(Calendar.MINUTE);

            if (eventReportActivity.dateText != null && !eventReportActivity.dateText.equals("")) {
                tv_date.setText(eventReportActivity.dateText);
            } else {
                tv_date.setText(DateUtil.setFormatDate(dayOfMonth, (monthOfYear + 1), year));
            }
            if (eventReportActivity.timeText != null && !eventReportActivity.timeText.equals("")) {
                tv_time.setText(eventReportActivity.timeText);
            } else {
                tv_time.setText(DateUtil.setFormatTime(currentHour, currentMinutes));
            }
            tv_date.setOnClickListener(v -> showDatePicker());
            tv_time.setOnClickListener(v -> showTimePicker());

            // These watchers fire for any change to the displayed text, including the restore
            // calls above and the picker callbacks, keeping dateText and timeText equal to what is
            // shown.
            tv_date.addTextChangedListener(new TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable s) {
                    LogUtil.e("DATE: " + tv_date.getText().toString() + " - " + tv_time.getText().toString());
                    eventReportActivity.dateText = tv_date.getText().toString();
                }
            });
            tv_time.addTextChangedListener(new TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable s) {
                    LogUtil.e("DATE: " + tv_date.getText().toString() + " - " + tv_time.getText().toString());
                    eventReportActivity.timeText = tv_time.getText().toString();
                }
            });
        } else if (position == 2) {
            final TextView edit_scene = layout.findViewById(R.id.edit_scene);
            if (eventReportActivity.sceneText != null && !eventReportActivity.sceneText.equals("")) {
                edit_scene.setText(eventReportActivity.sceneText);
            }

            edit_scene.addTextChangedListener(new TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable s) {
                    String tmp_txt = edit_scene.getText().toString();
                    LogUtil.e("scene: " + tmp_txt);
                    eventReportActivity.sceneText = tmp_txt;
                }
            });
        } else if (position == 3) {
            final TextView edit_witness = layout.findViewById(R.id.edit_witness);
            if (eventReportActivity.witnessText != null && !eventReportActivity.witnessText.equals("")) {
                edit_witness.setText(eventReportActivity.witnessText);
            }

            edit_witness.addTextChangedListener(new TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable s) {
                    String tmp_txt = edit_witness.getText().toString();
                    LogUtil.e("witness: " + tmp_txt);
                    eventReportActivity.witnessText = tmp_txt;
                }
            });
        }
        // The inflated page itself is both added and returned as the key, which is what lets
        // isViewFromObject match by identity.
        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // Only the view is dropped; the activity fields still hold the text, so the page can be
        // rebuilt from them later.
        container.removeView((View) view);
    }

    @Override
    public int getCount() {
        return ModelObject.values().length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        ModelObject customPagerEnum = ModelObject.values()[position];
        return eventReportActivity.getString(customPagerEnum.getTitleResId());
    }

    /**
     * The dialog is shown only when DeviceUtil.isClickSafe() returns true, under a fixed fragment
     * tag.
     */
    private void showDatePicker() {
        if (DeviceUtil.isClickSafe()) {
            dpd = dateTimePickerDialogUtil.getDate(dpd, this);
            dpd.show(eventReportActivity.getSupportFragmentManager(), "Datepickerdialog");
        }
    }

    private void showTimePicker() {
        if (DeviceUtil.isClickSafe()) {
            // The time picker always starts from the current clock, not from the time currently
            // shown on the page.
            final Calendar calendar = Calendar.getInstance();
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            int currentMinutes = calendar.get(Calendar.MINUTE);
            tpd = dateTimePickerDialogUtil.getTime(tpd, currentHour, currentMinutes, this);
            tpd.show(eventReportActivity.getSupportFragmentManager(), "Timepickerdialog");
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Day and month are zero-padded to two digits with the default locale; for example
        // dayOfMonth 5 and monthOfYear 0 produce "05.01." followed by the year.
        String newDate = String.format(Locale.getDefault(), "%02d", dayOfMonth) + "." + String.format(Locale.getDefault(), "%02d", (monthOfYear + 1)) + "." + year;
        LogUtil.e("date : " + newDate);
        // The activity field is written directly so the value is kept even when the time page has
        // not been instantiated and tv_date is null; setText then fires the watcher, which stores
        // the same string again.
        eventReportActivity.dateText = newDate;
        if (tv_date != null) {
            tv_date.setText(newDate);
        }
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // Seconds are ignored, and the same DateUtil.setFormatTime used for the default time is
        // applied so both sources format alike.
        eventReportActivity.timeText = DateUtil.setFormatTime(hourOfDay, minute);
        if (tv_time != null) {
            tv_time.setText(eventReportActivity.timeText);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Matches by reference, because instantiateItem returns the page view itself as the key.
        return view == o;
    }
}
