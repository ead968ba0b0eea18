/*
 * Shows a two-tab pager, with TaskSelectFragment on the first tab and TaskSelectOngoingFragment on
 * the second, under a header with the branch name. A spinner shows while TaskService reports that
 * it is fetching the latest data.
 */
package com.bravofen.guardware.fragment.main;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.bravofen.guardware.R;
import com.bravofen.guardware.activity.MainActivity;
import com.bravofen.guardware.fragment.BaseFragment;
import com.bravofen.guardware.service.TaskService;
import com.google.android.material.tabs.TabLayout;

public class TaskSelectTabFragment extends BaseFragment {
    // region Binders & Variables
    @BindView(R.id.vp_container)
    ViewPager vp_container;

    @BindView(R.id.tl_task)
    TabLayout tl_task;

    @BindView(R.id.tv_task_header_branch_name)
    TextView tv_task_header_branch_name;

    @BindView(R.id.pb_waiting_tasks)
    ProgressBar pb_waiting_tasks;
    //endregion

    //region Fragment Implementation Methods
    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_task_select_tab;
    }

    @Override
    protected boolean setBackButton() {
        return true;
    }

    @Override
    protected void setupViews() {
        // Pages live in the child fragment manager, so they belong to this fragment rather than to
        // the activity.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
        vp_container.setAdapter(mSectionsPagerAdapter);
        // The two listeners keep the tabs and the pager in sync in both directions: swiping
        // selects a tab, and tapping a tab changes the page.
        vp_container.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tl_task));
        tl_task.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vp_container));
        setBranchName();

        // The listener toggles the spinner for later changes. The flag check below covers a fetch
        // that was already running before registration. It is cleared when the fragment is
        // destroyed.
        TaskService.setLastDataListener(isGettingLastData -> {
            if (pb_waiting_tasks != null)
                pb_waiting_tasks.setVisibility(isGettingLastData ? View.VISIBLE : View.GONE);
        });

        if (TaskService.isGettingLastData) {
            pb_waiting_tasks.setVisibility(View.VISIBLE);
        }
    }
    //endregion

    @Override
    public void onDestroy() {
        // The listener is removed before super.onDestroy.
        TaskService.setLastDataListener(null);
        super.onDestroy();
    }

    // region Task Related Methods
    public void setBranchName() {
        // Reads the static branch name once per call; a later change shows only if this is called
        // again.
        tv_task_header_branch_name.setText(MainActivity.branchName);
    }
    //endregion

    // region PagerAdapter
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 gives the ongoing-task page, and each call creates a new
            // fragment.
            if (position == 0)
                return new TaskSelectFragment();
            else
                return new TaskSelectOngoingFragment();
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the two cases in getItem.
            return 2;
        }
    }
    //endregion
}
