/*
 * Lists ongoing tasks using the same row layout as the planned-task list. Each row shows the task
 * name, how many of its jobs are controlled out of all jobs along with the employee's name, and
 * the device start time as a date and a time. The list is kept in its own field, read by getCount,
 * getItem, getItemId and getView, and replaced by setData.
 */
package com.bravofen.guardware.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravofen.guardware.R;
import com.bravofen.guardware.model.entity.OngoingTask;
import com.bravofen.guardware.model.entity.OngoingTaskJob;
import com.bravofen.guardware.model.entity.OngoingTaskJobType;
import com.bravofen.guardware.sdk.utils.DateUtil;

import java.util.List;

public class TasksOngoingArrayAdapter extends ArrayAdapter<OngoingTask> {

    private final Context context;
    private final LayoutInflater inflater;
    private List<OngoingTask> ongoingTasks;

    public TasksOngoingArrayAdapter(Context context, List<OngoingTask> ongoingTasks) {
        super(context, 0, ongoingTasks);
        this.context = context;
        this.ongoingTasks = ongoingTasks;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return ongoingTasks.size();
    }

    @Override
    public OngoingTask getItem(int position) {
        return ongoingTasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the task's hashCode, so it depends on how OngoingTask defines hashCode.
        return ongoingTasks.get(position).hashCode();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // A new row inflates the layout and caches its views on the tag; a recycled row takes them
        // back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.row_select_task, null);
            holder = new ViewHolder();
            holder.taskTitle = view.findViewById(R.id.tasks_title);
            holder.tourHour = view.findViewById(R.id.tv_tour_hour);
            holder.tasksTime = view.findViewById(R.id.tasks_time);
            holder.tasksType = view.findViewById(R.id.iv_tasks_type);
            holder.stationCount = view.findViewById(R.id.tv_station_count);
            holder.tourPlanAlarm = view.findViewById(R.id.iv_tour_plan_alarm);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Rows are bound only for a valid position. A task that is null, or has no job list,
        // leaves the row as it was.
        if (ongoingTasks.size() != 0 && position < ongoingTasks.size()) {
            OngoingTask ongoingTask = ongoingTasks.get(position);

            if (ongoingTask != null && ongoingTask.ongoingTaskJobs != null) {
                holder.taskTitle.setText(ongoingTask.taskName);
                int controlled = 0;
                // Counts CONTROLLED jobs; for example, 3 of 5 gives "3 / 5" followed by the
                // station word and the employee name.
                for (OngoingTaskJob job : ongoingTask.ongoingTaskJobs) {
                    if (job.jobType == OngoingTaskJobType.CONTROLLED) {
                        controlled++;
                    }
                }

                String stationControlled = controlled + " / " + ongoingTask.ongoingTaskJobs.size() + " " + context.getString(R.string.station) + " - " + ongoingTask.employeeFullname;

                holder.tourHour.setText(stationControlled);
                String tasksTime = DateUtil.getTimeDMY(ongoingTask.startTimeDevice) + " " + DateUtil.getTimeHMS(ongoingTask.startTimeDevice);
                holder.tasksTime.setText(tasksTime);
                // The shared layout's station count and alarm icon don't apply to ongoing tasks,
                // so they are hidden and the type icon is cleared.
                holder.stationCount.setVisibility(View.GONE);
                holder.tourPlanAlarm.setVisibility(View.GONE);

                holder.taskTitle.setText(ongoingTask.taskName);
                holder.tasksType.setImageDrawable(null);
            }
        }

        return view;
    }

    /**
     * Only replaces the list reference; notifyDataSetChanged must be called for the ListView to
     * redraw.
     */
    public void setData(List<OngoingTask> dynamicOngoingTaskList) {
        this.ongoingTasks = dynamicOngoingTaskList;
    }

    private static class ViewHolder {
        TextView taskTitle;
        TextView tourHour;
        TextView tasksTime;
        ImageView tasksType;
        TextView stationCount;
        ImageView tourPlanAlarm;
    }

}
