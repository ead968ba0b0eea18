/*
 * Binds TaskSelectFragment's task list and its no-task text view; unbind nulls both after a guard
 * that rejects a second call.
 */
package com.bravofen.guardware.fragment.main;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravofen.guardware.R;

/**
 *
 * {@link TaskSelectFragment_ViewBinding} binds {@link TaskSelectFragment}.
 *
 */
public class TaskSelectFragment_ViewBinding implements Unbinder {

    private TaskSelectFragment target;

    public TaskSelectFragment_ViewBinding(TaskSelectFragment target, View source) {

        this.target = target;

        target.lv_tasks = Utils.findRequiredViewAsType(source, R.id.lv_tasks,
                "field 'lv_tasks'", ListView.class);

        target.tv_not_task = Utils.findRequiredViewAsType(source, R.id.tv_not_task,
                "field 'tv_not_task'", TextView.class);
    }

    @Override
    public void unbind() {

        TaskSelectFragment target = this.target;

        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        // No listeners are set in this binding, so unbind only has fields to clear.
        this.target = null;

        target.lv_tasks = null;
        target.tv_not_task = null;
    }
}
