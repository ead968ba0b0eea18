/*
 * Connects TaskFragment's nine fields to its layout views and sends taps on the scan button to
 * lyt_scan_button through a debouncing listener. Only that button's view is kept, because it alone
 * carries a listener that unbind must detach; unbind then nulls every field and refuses a second
 * call.
 */
package com.bravofen.guardware.fragment.main;

import android.view.View;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravofen.guardware.R;

import io.github.kobakei.materialfabspeeddial.FabSpeedDial;

/**
 *
 * {@link TaskFragment_ViewBinding} binds {@link TaskFragment}.
 *
 */
public class TaskFragment_ViewBinding implements Unbinder {

    /**
     * Set by the constructor and cleared by unbind; null means the bindings are already released.
     */
    private TaskFragment target;

    private View viewLytScanButton;

    public TaskFragment_ViewBinding(final TaskFragment target, View source) {

        this.target = target;

        // Each findRequiredViewAsType call both finds and casts the view, failing with the quoted
        // field name if the id is missing or the view has another type.
        target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'",
                FabSpeedDial.class);

        target.tv_task_name = Utils.findRequiredViewAsType(source,
                R.id.tv_task_name, "field 'tv_task_name'", TextView.class);

        target.chronometer = Utils.findRequiredViewAsType(source,
                R.id.chronometer, "field 'chronometer'", Chronometer.class);

        target.tv_task_detail = Utils.findRequiredViewAsType(source,
                R.id.tv_task_detail, "field 'tv_task_detail'", TextView.class);

        target.tv_task_time = Utils.findRequiredViewAsType(source,
                R.id.tv_task_time, "field 'tv_task_time'", TextView.class);

        target.lv_jobs = Utils.findRequiredViewAsType(source, R.id.lv_jobs,
                "field 'lv_jobs'", ListView.class);

        target.tv_countdown_timer = Utils.findRequiredViewAsType(source,
                R.id.tv_countdown_timer, "field 'tv_countdown_timer'", TextView.class);

        // The scan button is looked up untyped first because the same view is used twice: cast for
        // the field and kept for its listener.
        View view = Utils.findRequiredView(source, R.id.lyt_scan_button,
                "field 'lyt_scan_button' and method 'lyt_scan_button'");

        target.lyt_scan_button = Utils.castView(view, R.id.lyt_scan_button,
                "field 'lyt_scan_button'", LinearLayout.class);

        viewLytScanButton = view;

        // The debouncing listener lets a fast double tap reach lyt_scan_button only once.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.lyt_scan_button();
            }
        });

        target.tv_scan_text = Utils.findRequiredViewAsType(source,
                R.id.tv_scan_text, "field 'tv_scan_text'", TextView.class);
    }

    @Override
    public void unbind() {

        TaskFragment target = this.target;

        // A second unbind throws instead of clearing the fields again.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.fab = null;
        target.tv_task_name = null;
        target.chronometer = null;
        target.tv_task_detail = null;
        target.tv_task_time = null;
        target.lv_jobs = null;
        target.tv_countdown_timer = null;
        target.lyt_scan_button = null;
        target.tv_scan_text = null;

        // Removing the listener drops the anonymous class's reference to the fragment, which it
        // captured through the final target parameter.
        viewLytScanButton.setOnClickListener(null);
        viewLytScanButton = null;
    }
}
