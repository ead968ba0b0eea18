/*
 * Butter Knife binding for TaskSelectOngoingFragment: the constructor finds the ongoing-task list
 * and the empty-state text in the inflated view and assigns them to the fragment, and unbind
 * clears them.
 */
package com.bravofen.guardware.fragment.main;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravofen.guardware.R;

public class TaskSelectOngoingFragment_ViewBinding implements Unbinder {
    private TaskSelectOngoingFragment target;

    public TaskSelectOngoingFragment_ViewBinding(TaskSelectOngoingFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing or the view has another type, so the
        // layout must contain both views.
        target.lv_ongoing_tasks = Utils.findRequiredViewAsType(source, R.id.lv_ongoing_tasks, "field 'lv_ongoing_tasks'", ListView.class);
        target.tv_not_task = Utils.findRequiredViewAsType(source, R.id.tv_not_task, "field 'tv_not_task'", TextView.class);
    }

    @Override
    public void unbind() {
        TaskSelectOngoingFragment target = this.target;
        // The target is cleared on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lv_ongoing_tasks = null;
        target.tv_not_task = null;
    }
}
