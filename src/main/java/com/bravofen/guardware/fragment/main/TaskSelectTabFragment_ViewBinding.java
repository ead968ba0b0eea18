/*
 * Butter Knife binding for TaskSelectTabFragment: the constructor finds the pager, tab layout,
 * branch-name text and waiting spinner in the inflated view and assigns them to the fragment, and
 * unbind clears them again.
 */
package com.bravofen.guardware.fragment.main;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravofen.guardware.R;
import com.google.android.material.tabs.TabLayout;

public class TaskSelectTabFragment_ViewBinding implements Unbinder {
    private TaskSelectTabFragment target;

    public TaskSelectTabFragment_ViewBinding(TaskSelectTabFragment target, View source) {
        this.target = target;

        // Each lookup fails if the id is absent or the view has another type, so the layout must
        // provide all four views.
        target.vp_container = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'vp_container'", ViewPager.class);
        target.tl_task = Utils.findRequiredViewAsType(source, R.id.tl_task, "field 'tl_task'", TabLayout.class);
        target.tv_task_header_branch_name = Utils.findRequiredViewAsType(source, R.id.tv_task_header_branch_name, "field 'tv_task_header_branch_name'", TextView.class);
        target.pb_waiting_tasks = Utils.findRequiredViewAsType(source, R.id.pb_waiting_tasks, "field 'pb_waiting_tasks'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        TaskSelectTabFragment target = this.target;
        // The target is cleared on the first unbind, so calling unbind a second time throws
        // instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the fragment's view fields are null, so code that runs later, such as the
        // TaskService listener, has to check them for null.
        target.vp_container = null;
        target.tl_task = null;
        target.tv_task_header_branch_name = null;
        target.pb_waiting_tasks = null;
    }
}
