/*
 * Lists the employee's planned tasks and shows, for each one, the time until it starts or how much
 * of its allowed window is left. Start times are treated as seconds from midnight, and days as an
 * index from Monday (0) to Sunday (6). getView compares the plan's day with today, yesterday and
 * tomorrow to choose the countdown text and the card colour. The list lives in its own field,
 * which getCount, getItem, getItemId and getView all read and setData swaps.
 */
package com.bravofen.guardware.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bravofen.guardware.R;
import com.bravofen.guardware.model.entity.EmployeeTaskPlan;
import com.bravofen.guardware.sdk.utils.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class TasksArrayAdapter extends ArrayAdapter<EmployeeTaskPlan> {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Seconds in a day, 86400, used to carry start times across midnight.
     */
    private int oneDaySeconds = 24 * 60 * 60;
    private int secondsPerMinute = 60;
    /**
     * Every read in this class uses this field rather than the superclass's list, so the list
     * given to the superclass stays as it was after setData.
     */
    private ArrayList<EmployeeTaskPlan> employeeTaskPlans;

    public TasksArrayAdapter(Context context, ArrayList<EmployeeTaskPlan> employeeTaskPlans) {
        super(context, 0, employeeTaskPlans);
        this.context = context;
        this.employeeTaskPlans = employeeTaskPlans;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return employeeTaskPlans.size();
    }

    @Override
    public EmployeeTaskPlan getItem(int position) {
        return employeeTaskPlans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the plan's hashCode, so it stays stable only while EmployeeTaskPlan's
        // hashCode does.
        return employeeTaskPlans.get(position).hashCode();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // A new row inflates the layout once and caches its views in a ViewHolder on the tag; a
        // recycled row reuses them.
        if (view == null) {
            view = inflater.inflate(R.layout.row_select_task, null);
            holder = new ViewHolder();
            holder.taskTitle = view.findViewById(R.id.tasks_title);
            holder.tourHour = view.findViewById(R.id.tv_tour_hour);
            holder.stationCount = view.findViewById(R.id.tv_station_count);
            holder.tourPlanAlarm = view.findViewById(R.id.iv_tour_plan_alarm);
            holder.tasksTime = view.findViewById(R.id.tasks_time);
            holder.tasksType = view.findViewById(R.id.iv_tasks_type);
            holder.cardView = view.findViewById(R.id.cv_row);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // An empty list or an out-of-range position returns the row without binding it.
        if (employeeTaskPlans.size() != 0 && position < employeeTaskPlans.size()) {
            EmployeeTaskPlan taskPlan = employeeTaskPlans.get(position);

            if (taskPlan != null) {
                holder.taskTitle.setText(taskPlan.getTaskName());
                holder.stationCount.setText(String.valueOf(taskPlan.getJobCount()));
                String tourHour = taskPlan.isNoPlan()
                        ? ""
                        : context.getString(R.string.tour_hour) + ": " + DateUtil.getTimeHM(taskPlan.getStartDate());
                holder.tourHour.setText(tourHour);
                holder.tourPlanAlarm.setVisibility(taskPlan.isAlarmEnable() ? View.VISIBLE : View.GONE);
                // Resetting to the normal colour first stops a recycled row from keeping the
                // colour of the last plan it showed. The branches below change it only where
                // needed.
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.row_select_normal));

                if (taskPlan.isNoPlan()) {
                    holder.tasksTime.setText(context.getString(R.string.no_plan));
                } else {
                    Calendar calendar = Calendar.getInstance();
                    int dayWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    int minute = calendar.get(Calendar.MINUTE);
                    int seconds = calendar.get(Calendar.SECOND);
                    // The current time in seconds since midnight; for example, 14:05:30 gives
                    // 50400 + 300 + 30 = 50730.
                    int nowSeconds = (calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60) + minute * secondsPerMinute + seconds;
                    // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Subtracting 2 makes Monday
                    // 0 and Saturday 5, and Sunday's -1 wraps to 6.
                    int currentDay = dayWeek - 2;
                    if (currentDay < 0) {
                        currentDay = 6;
                    }
                    // Yesterday and tomorrow wrap the same way: the day before Monday is 6, and
                    // the day after Sunday is 0.
                    int beforeDay = currentDay - 1;
                    if (beforeDay < 0) {
                        beforeDay = 6;
                    }
                    int nextDay = currentDay + 1;
                    if (nextDay > 6) {
                        nextDay = 0;
                    }

                    if (taskPlan.getDayIndex() == currentDay) {
                        // A positive result shows the time left before the start; zero or less
                        // takes the branches for a task that has started.
                        long elapsed = DateUtil.getRemainingTimeCalculate(taskPlan.getStartDate());
                        String result;
                        if (elapsed <= 0) {
                            if (taskPlan.isFlexibleTolerance()) {
                                // Flexible tolerance splits the time after the start into a next
                                // window of toleranceNext minutes, followed by an additional
                                // window of toleranceAdditional minutes. For example, values of 15
                                // and 10 end the windows at start + 900 and start + 1500 seconds.
                                long nextElapsed = DateUtil.getRemainingTimeCalculate(taskPlan.getStartDate() + (taskPlan.getToleranceNext() * secondsPerMinute));
                                // Once the next window has also passed, the card switches to the
                                // additional colour and counts toward the end of the additional
                                // window.
                                if (nextElapsed <= 0) {
                                    long additionalElapsed = DateUtil.getRemainingTimeCalculate(taskPlan.getStartDate() + ((taskPlan.getToleranceNext() + taskPlan.getToleranceAdditional()) * secondsPerMinute));
                                    holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.row_select_additional));
                                    result = context.getString(R.string.additional_time) + ": " + DateUtil.getRemainingTime(additionalElapsed);
                                } else {
                                    holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.row_select_next));
                                    result = context.getString(R.string.elapsed_time) + ": " + DateUtil.getRemainingTime(nextElapsed);
                                }
                            } else {
                                // Without flexible tolerance there is a single window of tolerance
                                // minutes after the start, and the card keeps the normal colour.
                                long rangeDiff = DateUtil.getRemainingTimeCalculate(taskPlan.getStartDate() + (taskPlan.getTolerance() * secondsPerMinute));
                                result = context.getString(R.string.elapsed_time) + ": " + DateUtil.getRemainingTime(rangeDiff);
                            }
                        } else {
                            result = context.getString(R.string.remaining_time) + ": " + DateUtil.getRemainingTime(elapsed);
                        }
                        holder.tasksTime.setText(result);
                    } else if (taskPlan.getDayIndex() == beforeDay) {
                        // Seconds from the start to midnight. A window from yesterday is still
                        // open only if it reaches past midnight; for example, a 23:00 start gives
                        // 86400 - 82800 = 3600.
                        long oneDaySecondsDiff = oneDaySeconds - taskPlan.getStartDate();
                        // Seconds left in the next window today (the tolerance without flexible
                        // tolerance). E.g. start 23:00 (82800), toleranceNext 120 min, now 00:30:
                        // 7200 - 3600 - 1800 = 1800.
                        long elapsed = (((taskPlan.isFlexibleTolerance() ? taskPlan.getToleranceNext() : taskPlan.getTolerance()) * secondsPerMinute) - oneDaySecondsDiff) - nowSeconds;

                        String result;
                        // With flexible tolerance, a next window that is already over is followed
                        // by the additional one. For example, elapsed -600 and toleranceAdditional
                        // 30 give -600 + 1800 = 1200 seconds left.
                        if (elapsed < 0 && taskPlan.isFlexibleTolerance()) {
                            long additional = elapsed + (taskPlan.getToleranceAdditional() * secondsPerMinute);
                            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.row_select_additional));
                            result = context.getString(R.string.additional_time) + ": " + DateUtil.getRemainingTime(additional);
                        } else {
                            // Without flexible tolerance the card keeps the normal colour.
                            holder.cardView.setCardBackgroundColor(context.getResources().getColor(taskPlan.isFlexibleTolerance() ? R.color.row_select_next : R.color.row_select_normal));
                            result = context.getString(R.string.elapsed_time) + ": " + DateUtil.getRemainingTime(elapsed);
                        }
                        holder.tasksTime.setText(result);
                    } else if (taskPlan.getDayIndex() == nextDay) {
                        // Tomorrow's start is a full day past today's midnight; for example, a
                        // start of 08:00 at 22:00 now gives 86400 + 28800 - 79200 = 36000 seconds.
                        long elapsed = (oneDaySeconds + taskPlan.getStartDate()) - nowSeconds;
                        holder.tasksTime.setText(context.getString(R.string.remaining_time) + ": " + DateUtil.getRemainingTime(elapsed));
                    }
                }

                holder.taskTitle.setText(taskPlan.getTaskName());
                // The task type picks the icon, and SERIAL, MIXED and RANDOM_SERIAL each have
                // their own.
                switch (taskPlan.getTaskType()) {
                    case SERIAL:
                        holder.tasksType.setImageDrawable(context.getDrawable(R.drawable.ic_serial));
                        break;
                    case MIXED:
                        holder.tasksType.setImageDrawable(context.getDrawable(R.drawable.ic_mixed));
                        break;
                    case RANDOM_SERIAL:
                        holder.tasksType.setImageDrawable(context.getDrawable(R.drawable.ic_random_serial));
                        break;
                }
            }

        }
        return view;
    }

    /**
     * Only swaps the list reference; the ListView redraws from the new list after
     * notifyDataSetChanged is called.
     */
    public void setData(ArrayList<EmployeeTaskPlan> dynamicEmployeeTaskPlanList) {
        this.employeeTaskPlans = dynamicEmployeeTaskPlanList;
    }

    private static class ViewHolder {
        TextView taskTitle;
        TextView tourHour;
        TextView stationCount;
        ImageView tourPlanAlarm;
        TextView tasksTime;
        CardView cardView;
        ImageView tasksType;
    }

}
