/*
 * Connects MainFragment's fields to the views of its inflated layout and routes taps on the tasks
 * and event report rows to the fragment's methods through debouncing listeners. The constructor
 * fills all six fields; unbind later clears them and detaches the two click listeners, so each
 * instance can be unbound once.
 */
package com.bravofen.guardware.fragment.main;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravofen.guardware.R;
import com.bravofen.guardware.sdk.view.MovableView;

/**
 *
 * {@link MainFragment_ViewBinding} binds {@link MainFragment}.
 *
 */
public class MainFragment_ViewBinding implements Unbinder {

    /**
     * Null after unbind, which is how a second unbind call is detected.
     */
    private MainFragment target;

    private View viewLnlTasks;
    private View viewLnlEventReport;

    public MainFragment_ViewBinding(final MainFragment target, View source) {

        this.target = target;

        // findRequiredView fails with the given description if the id is absent from the layout,
        // so a renamed layout id surfaces at bind time.
        View view = Utils.findRequiredView(source, R.id.lnl_tasks,
                "field 'lnl_tasks' and method 'lnl_tasks'");

        target.lnl_tasks = Utils.castView(view, R.id.lnl_tasks, "field 'lnl_tasks'",
                LinearLayout.class);

        viewLnlTasks = view;

        // DebouncingOnClickListener drops clicks that arrive right after another, so a fast double
        // tap runs lnl_tasks once.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.lnl_tasks();
            }
        });

        view = Utils.findRequiredView(source, R.id.lnl_event_report,
                "field 'lnl_event_report' and method 'lnl_event_report'");

        target.lnl_event_report = Utils.castView(view, R.id.lnl_event_report, "field " +
                "'lnl_event_report'", LinearLayout.class);

        viewLnlEventReport = view;

        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.lnl_event_report();
            }
        });

        // These three rows and the SOS view only get fields here; their listeners are set in
        // MainFragment.registerEvents.
        target.lnl_emergency_event_report = Utils.findRequiredViewAsType(source,
                R.id.lnl_emergency_event_report,
                "field 'lnl_emergency_event_report'", LinearLayout.class);

        target.lnl_emergency_call = Utils.findRequiredViewAsType(source, R.id.lnl_emergency_call,
                "field 'lnl_emergency_call'", LinearLayout.class);

        target.lnl_emergency_sms = Utils.findRequiredViewAsType(source, R.id.lnl_emergency_sms,
                "field 'lnl_emergency_sms'", LinearLayout.class);

        target.movable_view = Utils.findRequiredViewAsType(source,
                R.id.movable_view,"field 'movable_view'",
                MovableView.class);
    }

    @Override
    public void unbind() {

        MainFragment target = this.target;

        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        // target is cleared before the fields, so the null guard above rejects any repeat call.
        this.target = null;

        target.lnl_tasks = null;
        target.lnl_event_report = null;
        target.lnl_emergency_event_report = null;
        target.lnl_emergency_call = null;
        target.lnl_emergency_sms = null;
        target.movable_view = null;

        viewLnlTasks.setOnClickListener(null);
        viewLnlTasks = null;

        viewLnlEventReport.setOnClickListener(null);
        viewLnlEventReport = null;
    }
}
