/*
 * Shows the patrol plans that can be started now and, after a confirmed pick, loads that plan's
 * stations and starts the patrol. A Timer started in registerEvents reads
 * TaskService.employeeTaskPlans at a fixed interval. On the UI thread it rebuilds the list through
 * checkHoliday, addTaskList and checkTaskPlanTime, which filter by holiday, weekday, ongoing and
 * done state, and time window. Picking a plan runs setEmployeeTaskPlan, getTaskJobs and addList to
 * fill the activity's job list from Firestore; readyTasks orders that list, getRandomRequest may
 * load random requests, and checkFlexibleTolerance asks for a late excuse when needed before
 * startTaskFragment saves the start records and opens TaskFragment. These async steps share the
 * progress dialog's showing state as the sign that loading was not cancelled.
 */
package com.bravofen.guardware.fragment.main;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bravofen.guardware.R;
import com.bravofen.guardware.activity.MainActivity;
import com.bravofen.guardware.adapter.TasksArrayAdapter;
import com.bravofen.guardware.config.AppConfig;
import com.bravofen.guardware.config.Constants;
import com.bravofen.guardware.fragment.BaseFragment;
import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.model.entity.BranchJob;
import com.bravofen.guardware.model.entity.EmployeeJob;
import com.bravofen.guardware.model.entity.EmployeeTaskJob;
import com.bravofen.guardware.model.entity.EmployeeTaskPlan;
import com.bravofen.guardware.model.entity.Holiday;
import com.bravofen.guardware.model.entity.OngoingTask;
import com.bravofen.guardware.model.entity.OngoingTaskJob;
import com.bravofen.guardware.model.entity.OngoingTaskJobType;
import com.bravofen.guardware.model.entity.RandomRequest;
import com.bravofen.guardware.model.entity.RecordType;
import com.bravofen.guardware.model.entity.SensorType;
import com.bravofen.guardware.model.entity.TaskDone;
import com.bravofen.guardware.model.entity.TaskStartReport;
import com.bravofen.guardware.model.entity.TaskType;
import com.bravofen.guardware.sdk.utils.BluetoothUtil;
import com.bravofen.guardware.sdk.utils.DataUtil;
import com.bravofen.guardware.sdk.utils.DateUtil;
import com.bravofen.guardware.sdk.utils.DeviceUtil;
import com.bravofen.guardware.sdk.utils.DialogUtil;
import com.bravofen.guardware.sdk.utils.LogUtil;
import com.bravofen.guardware.service.TaskService;
import com.bravofen.guardware.util.Messages;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class TaskSelectFragment extends BaseFragment {

    @BindView(R.id.lv_tasks)
    ListView lv_tasks;

    @BindView(R.id.tv_not_task)
    TextView tv_not_task;

    /**
     * The plan the user confirmed; the later load steps read its job count, type, tolerances and
     * ids from here.
     */
    private EmployeeTaskPlan selectedEmployeeTaskPlan;
    /**
     * Bound to the ListView in setupViews with employeeTaskPlanList, then handed
     * dynamicEmployeeTaskPlanList by each rebuild; item clicks read plans back from it by
     * position.
     */
    private TasksArrayAdapter tasksArrayAdapter;

    private ArrayList<EmployeeTaskPlan> employeeTaskPlanList = new ArrayList<>();
    /**
     * Rebuilt on each timer rebuild: cleared, filled by addEmployeeTaskPlan with the plans that
     * pass the filters, then sorted.
     */
    private ArrayList<EmployeeTaskPlan> dynamicEmployeeTaskPlanList = new ArrayList<>();

    /**
     * Cancelable progress dialog shown from the confirmation until TaskFragment opens; getTaskJobs
     * and addList treat a dismissed dialog as the user cancelling the load.
     */
    private MaterialDialog progressbar;
    /**
     * Number of jobs whose branch data has loaded for the current selection; reset in getTaskJobs
     * and compared with the plan's job count in addList.
     */
    private int loadedJobCounter = 0;

    /**
     * Runs getTaskUpdate periodically off the UI thread; cancelled in destroy.
     */
    private Timer timerTaskUpdate = new Timer();
    private int lastTaskCount;
    /**
     * Number of random requests fetched so far; when it equals the plan's count of request ids,
     * checkFlexibleTolerance runs.
     */
    private int randomRequestCounter = 0;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_task_select;
    }

    @Override
    protected boolean setBackButton() {
        return true;
    }

    @Override
    protected void setupViews() {
        MainActivity.taskReadyForSpeedTestTask = true;
        tasksArrayAdapter = new TasksArrayAdapter(getBaseActivity(), employeeTaskPlanList);
        lv_tasks.setAdapter(tasksArrayAdapter);

        AppConfig.getInstance().getSettings().remove("TASK_START_TIME");
    }

    @Override
    protected void registerEvents() {
        lv_tasks.setOnItemClickListener((parent, view, position, id) -> {
            // Taps rejected by DeviceUtil.isClickSafe are ignored entirely.
            if (DeviceUtil.isClickSafe()) {
                // A plan can only be started once MainActivity holds job problem types; otherwise
                // a warning is shown and nothing is selected.
                if (MainActivity.jobProblemTypes == null || MainActivity.jobProblemTypes.size() == 0) {
                    DialogUtil.showWarning(getBaseActivity(), R.drawable.ic_24dp_not_listed_location, R.string.warning, R.string.job_problem_types_list_empty);
                } else {
                    LogUtil.e("position: " + position);
                    if (position < 0) {
                        DialogUtil.showWarning(getBaseActivity(), R.drawable.ic_24dp_warning, R.string.warning, R.string.empty_data);
                        return;
                    }

                    DialogUtil.showYesNoSelection(getBaseActivity(), R.drawable.ic_route_start, R.string.confirmation, R.string.start_patrol_confirmation, (dialog, which) -> {
                        // The timer may rebuild or empty the list while the confirmation is open,
                        // so the adapter is checked again on confirm, and the item is fetched by
                        // the position taken at click time.
                        if (tasksArrayAdapter.getCount() == 0) {
                            return;
                        }

                        EmployeeTaskPlan employeeTaskPlan = tasksArrayAdapter.getItem(position);
                        if (employeeTaskPlan != null) {
                            setEmployeeTaskPlan(employeeTaskPlan);
                        }
                    });
                }
            }
        });
        // Delay 0 runs the first check at once, then every TASK_UPDATE_DELAY milliseconds; a
        // TimerTask runs on the Timer's own thread, which is why getTaskUpdate posts its view work
        // with runOnUiThread.
        timerTaskUpdate = new Timer();
        timerTaskUpdate.schedule(new TimerTask() {
            @Override
            public void run() {
                getTaskUpdate();
            }
        }, 0, Constants.SETTING.TASK_UPDATE_DELAY);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the timer so it no longer posts rebuilds after the fragment leaves its activity.
        destroy();
    }

    /**
     * lastTaskCount is 1 while a rebuild is queued on the UI thread and goes back to 0 once that
     * runnable has run. The list is emptied only when there are no plans, not while a rebuild is
     * still queued.
     */
    private void getTaskUpdate() {
        // Shared list filled by TaskService; its size picks the branch: if it holds plans, the
        // filtered list is rebuilt, and if it is empty, the list is cleared.
        List<EmployeeTaskPlan> employeeTaskPlans = TaskService.employeeTaskPlans;
        if (employeeTaskPlans.size() != 0 && lastTaskCount == 0) {
            lastTaskCount++;

            getBaseActivity(MainActivity.class).runOnUiThread(() -> {
                // The rebuild is skipped while the activity window has no focus, for example while
                // a dialog is over it; lastTaskCount is still reset below so a later tick tries
                // again.
                if (getBaseActivity(MainActivity.class).hasWindowFocus()) {
                    dynamicEmployeeTaskPlanList.clear();

                    // Each plan goes through checkHoliday, then addTaskList, then
                    // checkTaskPlanTime; the plans that pass are appended to the dynamic list.
                    for (EmployeeTaskPlan employeeTaskPlan : employeeTaskPlans) {
                        checkHoliday(employeeTaskPlan);
                    }

                    // Ordered by start time first. Collections.sort is stable, so the next pass,
                    // which puts the no-plan entries first, keeps this order within each group.
                    Collections.sort(dynamicEmployeeTaskPlanList, (a, b) -> Long.compare(a.getStartDate(), b.getStartDate()));
                    Collections.sort(dynamicEmployeeTaskPlanList, (a, b) -> Boolean.compare(b.isNoPlan(), a.isNoPlan()));

                    tasksArrayAdapter.setData(dynamicEmployeeTaskPlanList);
                    tasksArrayAdapter.notifyDataSetChanged();

                    // Here plans exist but none passed the filters, so this shows the "not time"
                    // text rather than the "no tour plan" text used when TaskService holds no
                    // plans.
                    if (dynamicEmployeeTaskPlanList.size() == 0) {
                        setVisibleList(R.string.not_time_tour_plan);
                    } else {
                        setVisibleList(0);
                    }

                }

                lastTaskCount = 0;
            });
        } else if (employeeTaskPlans.size() == 0) {
            getBaseActivity(MainActivity.class).runOnUiThread(() -> {
                if (getBaseActivity(MainActivity.class).hasWindowFocus()) {
                    dynamicEmployeeTaskPlanList.clear();
                    tasksArrayAdapter.setData(dynamicEmployeeTaskPlanList);
                    tasksArrayAdapter.notifyDataSetChanged();

                    setVisibleList(R.string.no_tour_plan);
                }

                lastTaskCount = 0;
            });
        }
    }

    private void checkHoliday(EmployeeTaskPlan employeeTaskPlan) {
        // Today's date as day-month-year text; holidays are matched on that text, so only the
        // calendar day counts, not the time of day.
        String date = DateUtil.getTimeDMY(new Date().getTime());

        // Copies the activity's holiday list so the loop works on a snapshot.
        List<Holiday> holidayList = new ArrayList<>(getBaseActivity(MainActivity.class).holidays);
        // Plans marked holiday-working skip the holiday check. For other plans, a holiday dated
        // today drops the plan from this rebuild; with no holidays, the plan always goes on to
        // addTaskList.
        if (!employeeTaskPlan.isHolidayWorking() && holidayList.size() > 0) {
            for (Holiday holiday : holidayList) {
                if (date.equals(DateUtil.getTimeDMY(holiday.date))) {
                    return;
                }
            }

            addTaskList(employeeTaskPlan);
        } else {
            addTaskList(employeeTaskPlan);
        }
    }

    private void setVisibleList(int resId) {
        // resId 0 shows the list; any other string id hides the list and shows that text.
        // INVISIBLE keeps both views' space in the layout.
        tv_not_task.setVisibility(resId == 0 ? View.INVISIBLE : View.VISIBLE);
        tv_not_task.setText(resId == 0 ? "" : getBaseActivity().getString(resId));
        lv_tasks.setVisibility(resId == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private void addTaskList(EmployeeTaskPlan employeeTaskPlan) {
        // Day index with Monday as 0 and Sunday as 6
        int dayIndex = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 2;
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so Monday 2 gives 0, Saturday 7 gives 5,
        // and Sunday 1 gives -1, which is moved to 6.
        if (dayIndex < 0) {
            dayIndex = 6;
        }

        // No-plan entries are matched on weekday alone; they skip the ongoing, done and
        // time-window checks.
        if (employeeTaskPlan.isNoPlan()) {
            if (dayIndex == employeeTaskPlan.getDayIndex()) {
                addEmployeeTaskPlan(employeeTaskPlan);
            }
        } else {
            // Unless the plan allows flexible initiation, a plan already running in
            // MainActivity.ongoingTaskList with the same taskPlanId is hidden, so it cannot be
            // started twice.
            if (!employeeTaskPlan.isFlexibleInitiation()) {
                for (OngoingTask ongoingTask : MainActivity.ongoingTaskList) {
                    if (employeeTaskPlan.getTaskPlanId().equals(ongoingTask.taskPlanId)) {
                        return;
                    }
                }
            }

            // A plan whose id is in the stored task-done list is hidden; startTaskFragment adds to
            // that list, so a started plan disappears on the next rebuild. With an empty list the
            // loop would pass anyway, so both branches reach checkTaskPlanTime.
            if (AppConfig.getInstance().getTaskDoneList().size() == 0) {
                checkTaskPlanTime(employeeTaskPlan);
            } else {
                for (TaskDone taskDone : AppConfig.getInstance().getTaskDoneList()) {
                    if (employeeTaskPlan.getTaskPlanId().equals(taskDone.getId())) {
                        return;
                    }
                }

                checkTaskPlanTime(employeeTaskPlan);
            }
        }
    }

    private void addEmployeeTaskPlan(EmployeeTaskPlan employeeTaskPlan) {
        dynamicEmployeeTaskPlanList.add(employeeTaskPlan);
    }

    /**
     * Stores the pick here and in MainActivity, opens a progress dialog whose cancel action just
     * dismisses it, then starts loading jobs; later steps check that dismissal and stop.
     */
    private void setEmployeeTaskPlan(EmployeeTaskPlan employeeTaskPlan) {
        LogUtil.e("selectedEmployeeTaskPlan: " + employeeTaskPlan.getTaskPlanId());
        this.selectedEmployeeTaskPlan = employeeTaskPlan;

        getBaseActivity(MainActivity.class).setEmployeeTaskPlan(this.selectedEmployeeTaskPlan);

        progressbar = DialogUtil.showProgressCancelable(getBaseActivity(), (dialog, which) -> progressbar.dismiss());

        getTaskJobs();
    }

    /**
     * Adds the plan if the current time of day lies in its start window. Times are compared as
     * seconds since midnight: getStartDate() against totalSeconds, with tolerances in minutes
     * times 60. A plan for any weekday other than yesterday, today or tomorrow is not added.
     */
    private void checkTaskPlanTime(EmployeeTaskPlan employeeTaskPlan) {
        Calendar calendar = Calendar.getInstance();
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        int seconds = calendar.get(Calendar.SECOND);

        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Seconds since local midnight, 0 to 86399; for example, 10:20:00 gives 37200.
        int totalSeconds = hours * 3600 + minutes * 60 + seconds;

        int todayDayIndex = dayOfWeek - 2;
        if (todayDayIndex < 0) {
            todayDayIndex = 6;
        }

        // Yesterday and tomorrow wrap around the week: Monday 0 has yesterday 6, and Sunday 6 has
        // tomorrow 0.
        int yesterdayDayIndex = todayDayIndex - 1;
        if (yesterdayDayIndex < 0) {
            yesterdayDayIndex = 6;
        }

        int tomorrowDayIndex = todayDayIndex + 1;
        if (tomorrowDayIndex > 6) {
            tomorrowDayIndex = 0;
        }

        if (employeeTaskPlan.getDayIndex() == todayDayIndex) {

            // A flexible plan's window opens tolerancePrevious minutes before the start and closes
            // toleranceNext plus toleranceAdditional minutes after it. Example: start 36000
            // (10:00) with previous 10, next 15 and additional 5 gives [35400, 37200), so 10:20:00
            // (37200) is already outside.
            if (employeeTaskPlan.isFlexibleTolerance()) {
                long fpStartDayTotalSeconds = employeeTaskPlan.getStartDate() - (employeeTaskPlan.getTolerancePrevious() * 60);

                if ((fpStartDayTotalSeconds <= totalSeconds && totalSeconds < employeeTaskPlan.getStartDate() + ((employeeTaskPlan.getToleranceNext() + employeeTaskPlan.getToleranceAdditional()) * 60))) {
                    addEmployeeTaskPlan(employeeTaskPlan);
                } else if (((employeeTaskPlan.getStartDate() - (employeeTaskPlan.getTolerancePrevious() * 60)) <= totalSeconds) && employeeTaskPlan.isTaskFinishContinue()) {
                    addEmployeeTaskPlan(employeeTaskPlan);
                }
            } else {
                // A fixed plan uses one tolerance on both sides of the start: [start -
                // tolerance*60, start + tolerance*60).
                long fpStartDayTotalSeconds = employeeTaskPlan.getStartDate() - (employeeTaskPlan.getTolerance() * 60);

                if ((fpStartDayTotalSeconds <= totalSeconds && totalSeconds < employeeTaskPlan.getStartDate() + (employeeTaskPlan.getTolerance() * 60))) {
                    addEmployeeTaskPlan(employeeTaskPlan);
                } else if (((employeeTaskPlan.getStartDate() - (employeeTaskPlan.getTolerance() * 60)) <= totalSeconds) && employeeTaskPlan.isTaskFinishContinue()) {
                    addEmployeeTaskPlan(employeeTaskPlan);
                }
            }
        } else if (employeeTaskPlan.getDayIndex() == yesterdayDayIndex) {

            // A plan for yesterday stays listed only while its window end, which runs past
            // midnight, is still ahead, so now plus one day must not exceed it. Example: start
            // 84600 (23:30) with tolerance 60 gives end 88200; at 00:20 (1200 + 86400 = 87600) it
            // is listed, and at 00:40 (88800) it is not.
            if (employeeTaskPlan.isFlexibleTolerance()) {
                long fpStartDayTotalSeconds = employeeTaskPlan.getStartDate() + ((employeeTaskPlan.getToleranceNext() + employeeTaskPlan.getToleranceAdditional()) * 60);
                if (fpStartDayTotalSeconds >= totalSeconds + (24 * 60 * 60)) {
                    addEmployeeTaskPlan(employeeTaskPlan);
                }
            } else {
                long fpStartDayTotalSeconds = employeeTaskPlan.getStartDate() + (employeeTaskPlan.getTolerance() * 60);
                if (fpStartDayTotalSeconds >= totalSeconds + (24 * 60 * 60)) {
                    addEmployeeTaskPlan(employeeTaskPlan);
                }
            }
        } else if (employeeTaskPlan.getDayIndex() == tomorrowDayIndex) {

            // A plan for tomorrow is listed today only if its window opens before midnight, that
            // is, when start minus the early tolerance is negative; it then shows from 86400 plus
            // that value. Example: start 600 (00:10) with tolerance 30 gives -1200, so it appears
            // from 85200 (23:40).
            if (employeeTaskPlan.isFlexibleTolerance()) {
                long fpStartDayTotalSeconds = employeeTaskPlan.getStartDate() - (employeeTaskPlan.getTolerancePrevious() * 60);
                if (fpStartDayTotalSeconds < 0) {
                    if (((24 * 60 * 60) + fpStartDayTotalSeconds) <= totalSeconds) {
                        addEmployeeTaskPlan(employeeTaskPlan);
                    }
                }
            } else {
                long fpStartDayTotalSeconds = employeeTaskPlan.getStartDate() - (employeeTaskPlan.getTolerance() * 60);
                if (fpStartDayTotalSeconds < 0) {
                    if (((24 * 60 * 60) + fpStartDayTotalSeconds) <= totalSeconds) {
                        addEmployeeTaskPlan(employeeTaskPlan);
                    }
                }
            }
        }
    }

    private void addList(EmployeeJob employeeJob) {
        // Called once for each branch job that loaded with data. A station whose lookup failed or
        // had no data is never counted, so the count then stays short of getJobCount() and
        // readyTasks does not run.
        loadedJobCounter++;

        getBaseActivity(MainActivity.class).getEmployeeJobs().add(employeeJob);

        // The progress check stops the flow if the user cancelled the dialog while lookups were
        // still arriving.
        if (loadedJobCounter == selectedEmployeeTaskPlan.getJobCount() && progressbar.isShowing()) {
            readyTasks();
        }
    }

    /**
     * Orders the activity's job list by the plan's task type, because branch lookups complete in
     * any order. It then goes on either to random request loading or straight to the lateness
     * check.
     */
    private void readyTasks() {
        if (selectedEmployeeTaskPlan.getTaskType() == TaskType.SERIAL) {
            LogUtil.e("SERIAL");
            // Sorting uses EmployeeJob's own natural ordering.
            Collections.sort(getBaseActivity(MainActivity.class).getEmployeeJobs());
        } else if (selectedEmployeeTaskPlan.getTaskType() == TaskType.RANDOM_SERIAL) {
            LogUtil.e("RANDOM_SERIAL");
            Collections.sort(getBaseActivity(MainActivity.class).getEmployeeJobs());

            // RANDOM_SERIAL keeps the first job of the sorted order in front and shuffles only the
            // rest; for example, sorted A, B, C, D may become A, D, B, C.
            EmployeeJob firstEmployeeTaskJob = getBaseActivity(MainActivity.class).getEmployeeJobs().get(0);
            getBaseActivity(MainActivity.class).getEmployeeJobs().remove(firstEmployeeTaskJob);

            Collections.shuffle(getBaseActivity(MainActivity.class).getEmployeeJobs());

            List<EmployeeJob> employeeJobList = new ArrayList<>();
            employeeJobList.add(firstEmployeeTaskJob);
            employeeJobList.addAll(getBaseActivity(MainActivity.class).getEmployeeJobs());

            // The rebuilt list replaces the activity's list, so later getEmployeeJobs calls return
            // the new order.
            getBaseActivity(MainActivity.class).setEmployeeJobs(employeeJobList);
        } else if (selectedEmployeeTaskPlan.getTaskType() == TaskType.MIXED) {
            LogUtil.e("MIXED");
            Collections.sort(getBaseActivity(MainActivity.class).getEmployeeJobs());
        } else {
            // Any other type keeps the jobs in the order their lookups completed.
            LogUtil.e("*************** TASK TYPE MISSING ------------------");
        }

        try {
            // Random requests are considered only when enabled and the plan lists at least one
            // request id; an exception from either path is only logged.
            if (selectedEmployeeTaskPlan.isRandomRequestEnable()
                    && selectedEmployeeTaskPlan.getRandomRequests() != null
                    && selectedEmployeeTaskPlan.getRandomRequests().size() > 0) {
                LogUtil.e("isRandomRequest true");
                getRandomRequest();
            } else {
                checkFlexibleTolerance();
            }
        } catch (Exception e){
            LogUtil.e("Exception : " + e.getMessage());
        }
    }

    /**
     * Decides whether the patrol starts on time or late, then starts it: directly, or after a
     * non-cancelable dialog collects an excuse and startTaskFragment runs with the late flag.
     * toleranceAdditional is not part of this limit, so a start inside the additional minutes
     * counts as late.
     */
    private void checkFlexibleTolerance() {
        Calendar calendar = Calendar.getInstance();
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        int seconds = calendar.get(Calendar.SECOND);
        int totalSeconds = hours * 3600 + minutes * 60 + seconds;
        // Yesterday's plan is compared a day later and tomorrow's a day earlier, as in the list.
        int todayDayIndex = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        if (selectedEmployeeTaskPlan.getDayIndex() == (todayDayIndex + 6) % 7) totalSeconds += 24 * 60 * 60;
        else if (selectedEmployeeTaskPlan.getDayIndex() == (todayDayIndex + 1) % 7) totalSeconds -= 24 * 60 * 60;

        // Example: start 36000 (10:00) with toleranceNext 15 gives 36900; at 10:10 (36600) the
        // patrol starts directly, and at 10:20 (37200) the excuse dialog opens.
        if (!selectedEmployeeTaskPlan.isFlexibleTolerance() || selectedEmployeeTaskPlan.getStartDate() + (selectedEmployeeTaskPlan.getToleranceNext() * 60) > totalSeconds) {
            startTaskFragment("", false);
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getBaseActivity(), R.style.AlertDialogTheme);
            alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
            alertDialogBuilder.setTitle(getString(R.string.description_of_excuse));
            alertDialogBuilder.setCancelable(false);

            View view = getLayoutInflater().inflate(R.layout.dialog_description_excuse, null);
            EditText txtDescription = view.findViewById(R.id.txt_description);

            alertDialogBuilder.setView(view);
            // The entered text goes into the start report as the excuse.
            alertDialogBuilder.setPositiveButton(R.string.ok, (dialog, which) -> startTaskFragment(txtDescription.getText().toString(), true));

            final AlertDialog dialog = alertDialogBuilder.create();
            dialog.show();
            // Dialog buttons exist only after show(), so OK is disabled here, and the watcher
            // below enables it once there is text; with setCancelable(false) and no other button,
            // the dialog stays until an excuse is given.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

            txtDescription.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs on every edit, so clearing the text disables OK again.
                    if (TextUtils.isEmpty(s)) {
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    } else {
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    }
                }
            });
        }
    }

    /**
     * Records the start of the patrol and hands over to TaskFragment. It must run after
     * readyTasks, because the ongoing task copies its job order from the activity's list at this
     * point.
     */
    private void startTaskFragment(String descriptionExcuse, boolean isTourLate) {
        // One random id ties together the start report, the ongoing task and the stored
        // TASK_RECORD_ID setting.
        String taskRecordId = UUID.randomUUID().toString();

        AppConfig.getInstance().setTaskRecordId(taskRecordId);
        AppConfig.getInstance().getSettings().putString("TASK_RECORD_ID", taskRecordId);

        TaskStartReport taskStartReport = new TaskStartReport();
        // The server fills in date when the report is written, while deviceDate keeps the phone's
        // clock.
        taskStartReport.setDate(FieldValue.serverTimestamp());
        taskStartReport.setDeviceDate(System.currentTimeMillis());
        taskStartReport.setDeviceId(DeviceUtil.getSerialNumber());
        taskStartReport.setEmployeeId(MainActivity.employeeId);
        taskStartReport.setTaskPlanId(selectedEmployeeTaskPlan.getTaskPlanId());
        taskStartReport.setRecordType(RecordType.TASK_START);
        taskStartReport.setBranchId(MainActivity.branchId);
        taskStartReport.setRecordId(taskRecordId);

        taskStartReport.setDescriptionExcuse(descriptionExcuse);
        taskStartReport.setTourLate(isTourLate);

        DbContext.getInstance().getTaskRecord().save(taskStartReport);

        OngoingTask ongoingTask = new OngoingTask();
        ongoingTask.deviceId = DeviceUtil.getSerialNumber();
        ongoingTask.employeeId = MainActivity.employeeId;
        ongoingTask.recordId = taskRecordId;
        ongoingTask.startTimeDevice = System.currentTimeMillis();
        ongoingTask.branchId = MainActivity.branchId;
        ongoingTask.employeeFullname = AppConfig.getInstance().getEmployee().getFirstName() + " " + AppConfig.getInstance().getEmployee().getLastName();
        ongoingTask.taskName = selectedEmployeeTaskPlan.getTaskName();
        ongoingTask.taskType = selectedEmployeeTaskPlan.getTaskType();
        ongoingTask.taskPlanId = selectedEmployeeTaskPlan.getTaskPlanId();
        ongoingTask.ongoingTaskJobs = new ArrayList<>();

        // Every job starts as NOT_DONE, in the same order as the prepared job list.
        for (EmployeeJob employeeJob : getBaseActivity(MainActivity.class).getEmployeeJobs()) {
            OngoingTaskJob ongoingTaskJob = new OngoingTaskJob();
            ongoingTaskJob.jobId = employeeJob.getTaskJobId();
            ongoingTaskJob.jobType = OngoingTaskJobType.NOT_DONE;

            ongoingTask.ongoingTaskJobs.add(ongoingTaskJob);
        }

        MainActivity.currentOngoingTask = ongoingTask;
        DbContext.getInstance().getOnGoingTask().saveOnGoingTour(ongoingTask);

        // Marks the plan done so addTaskList hides it on later rebuilds.
        AppConfig.getInstance().getTaskDoneList().add(new TaskDone(selectedEmployeeTaskPlan.getTaskPlanId(), System.currentTimeMillis()));
        LogUtil.e("*****selectedEmployeeTaskPlan.getTaskPlanId(): " + selectedEmployeeTaskPlan.getTaskPlanId());

        TaskFragment.ongoingEnable = false;
        getBaseActivity(MainActivity.class).startFragment(new TaskFragment());
        progressbar.dismiss();
        // destroy stops the list timer now that TaskFragment has been opened.
        destroy();
    }

    /**
     * Draws whether this patrol gets random requests and how many, then loads their definitions;
     * each branch ends in checkFlexibleTolerance, either at once or after all the requests have
     * loaded.
     */
    private void getRandomRequest() {
        int totalRandomRequestSize = selectedEmployeeTaskPlan.getRandomRequests().size() * 2;
        // For n request ids, random is 0 to 2n-1, and requests are made only when it exceeds n.
        // Example: n = 3 gives 0..5, and drawing 4 or 5 gives a limit of 1 or 2. With n = 1,
        // random is 0 or 1 and never exceeds 1.
        int random = new Random().nextInt(totalRandomRequestSize);

        LogUtil.e("Talep random: " + random + ", totalRandomRequestSize : " + totalRandomRequestSize);

        if (random > selectedEmployeeTaskPlan.getRandomRequests().size()) {
            LogUtil.e("Talep Oluşacak Adım 1");
            long randomRequestLimit = (random - selectedEmployeeTaskPlan.getRandomRequests().size());

            // DateUtil gives the plan length in minutes from its start and end; 0 is treated as a
            // full day of 1440 minutes.
            long taskPlanMinutes = DateUtil.getBetweenTimeMinute(selectedEmployeeTaskPlan.getStartDate(), selectedEmployeeTaskPlan.getEndDate());
            if (taskPlanMinutes == 0) {
                taskPlanMinutes = 24 * 60;
            }

            LogUtil.e("taskPlanMinutes: " + taskPlanMinutes);

            if (taskPlanMinutes > Constants.SETTING.RANDOM_REQUEST_TASK_TOTAL_TIME_MIN_MINUTES) {
                LogUtil.e("Talep Oluşacak Adım 2");

                // The stored limit is the smaller of the drawn limit and the number of
                // RANDOM_REQUEST_INTERVAL_MINUTES intervals that fit in the plan.
                long wholeRandomRequestLimit = taskPlanMinutes / Constants.SETTING.RANDOM_REQUEST_INTERVAL_MINUTES;
                if (randomRequestLimit > wholeRandomRequestLimit) {
                    AppConfig.getInstance().getSettings().putLong("RANDOM_REQUEST_LIMIT", wholeRandomRequestLimit);
                } else {
                    AppConfig.getInstance().getSettings().putLong("RANDOM_REQUEST_LIMIT", randomRequestLimit);
                }

                // Requests from an earlier selection are dropped and the counter restarted before
                // the fetches go out.
                MainActivity.randomRequests.clear();
                randomRequestCounter = 0;

                for (String randomRequestId : selectedEmployeeTaskPlan.getRandomRequests()) {
                    // The fetches run in parallel, and completion is detected by counting rather
                    // than by order; the organization id comes from the settings entry
                    // "organizationId".
                    DbContext.getInstance().getEmployeeTask().getTaskRandomRequest(AppConfig.getInstance().getSettings().getString("organizationId"), randomRequestId, task -> {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document != null && document.exists()) {
                                LogUtil.e(document.getId() + " => " + document.getData());

                                RandomRequest randomRequest = DataUtil.getModelData(document.getData(), RandomRequest.class);
                                randomRequest.id = document.getId();
                                MainActivity.randomRequests.add(randomRequest);
                                LogUtil.e("Random Request Data: " + new Gson().toJson(randomRequest));
                                randomRequestCounter++;

                                // Only the last successful fetch starts the lateness check. A
                                // missing document shows a warning and is not counted, and a
                                // failed fetch shows the error; in either case
                                // checkFlexibleTolerance is not reached from here.
                                if (selectedEmployeeTaskPlan.getRandomRequests().size() == randomRequestCounter) {
                                    checkFlexibleTolerance();
                                }

                            } else {
                                DialogUtil.showWarning(getBaseActivity(), R.drawable.ic_24dp_warning, R.string.warning, R.string.random_request_empty_data);
                            }
                        } else {
                            LogUtil.e("randomRequests Task Error getting documents: " + task.getException());
                            Messages.showFirebaseError(getBaseActivity(), task.getException());
                        }
                    });
                }
            } else {
                LogUtil.e("Talep Oluşmıcak - Çünkü TUR Toplam Süresi 10dk altında");
                checkFlexibleTolerance();
            }
        } else {
            LogUtil.e("Talep Oluşmıcak");
            checkFlexibleTolerance();
        }
    }

    /**
     * Loads the selected plan's stations with one query for its task jobs, then one branch-job
     * lookup per station, each of which feeds addList.
     */
    private void getTaskJobs() {
        // The counter and the activity's job list are reset before the new selection loads.
        loadedJobCounter = 0;

        getBaseActivity(MainActivity.class).getEmployeeJobs().clear();

        DbContext.getInstance().getEmployeeJob().getTaskJobs(MainActivity.organizationId, selectedEmployeeTaskPlan.getTaskId(), task -> {
            if (task.isSuccessful()) {
                LogUtil.e("getTaskJobs isSuccessful");
                // A null result is only logged, and the progress dialog stays open until the user
                // cancels it.
                if (task.getResult() == null) {
                    LogUtil.e("Task.getResult Null");
                } else {
                    if (task.getResult().size() == 0) {
                        // A plan without stations cannot start: a warning is shown and the
                        // progress dialog is closed.
                        DialogUtil.showWarning(getBaseActivity(), R.drawable.ic_24dp_warning, R.string.warning, R.string.no_station);

                        if (progressbar.isShowing()) {
                            progressbar.dismiss();
                        }
                    } else {
                        for (QueryDocumentSnapshot document : task.getResult()) {

                            LogUtil.e(document.getId() + " => " + document.getData());

                            EmployeeTaskJob employeeTaskJob = DataUtil.getModelData(document.getData(), EmployeeTaskJob.class);
                            LogUtil.e("employeeTaskJob A: " + employeeTaskJob.getJobId());

                            // If the user cancelled the progress dialog, the loop stops building
                            // jobs; lookups already sent still complete, but readyTasks is not
                            // run.
                            if (!progressbar.isShowing()) {
                                return;
                            }

                            EmployeeJob employeeJob = new EmployeeJob();
                            // The station's branch job id comes from the task job data, and its
                            // task job id is this document's id, which startTaskFragment later
                            // copies into the ongoing task.
                            employeeJob.setBranchJobId(employeeTaskJob.getJobId());
                            employeeJob.setTaskJobId(document.getId());
                            employeeJob.setIndex(employeeTaskJob.getIndex());
                            employeeJob.setMinTime(employeeTaskJob.getMinTime());
                            employeeJob.setMaxTime(employeeTaskJob.getMaxTime());
                            employeeJob.setWaitSeconds(employeeTaskJob.getWaitSeconds());
                            employeeJob.setReminders(employeeTaskJob.getReminders());

                            // Each lookup completes on its own, so jobs reach addList in
                            // completion order rather than query order, and readyTasks sorts them
                            // afterwards. Each document gets its own employeeJob, captured by this
                            // callback.
                            DbContext.getInstance().getEmployeeJob().getBranchJobs(MainActivity.organizationId, employeeTaskJob.getJobId(), branchJobTask -> {
                                if (branchJobTask.isSuccessful()) {
                                    DocumentSnapshot branchJobDocument = branchJobTask.getResult();
                                    if (branchJobDocument != null) {
                                        // A branch job with no data shows an error and its station
                                        // is not added, which leaves the loaded count short.
                                        if (branchJobDocument.getData() == null) {
                                            DialogUtil.showError(getBaseActivity(), R.string.error, R.string.job_null_message);
                                            return;
                                        }

                                        BranchJob branchJob = DataUtil.getModelData(branchJobDocument.getData(), BranchJob.class);
                                        // Bluetooth is switched on as soon as any station uses a
                                        // beacon sensor.
                                        if (branchJob.getSensorType() == SensorType.BEACON) {
                                            BluetoothUtil.setEnable(true, getBaseActivity());
                                        }

                                        employeeJob.setName(branchJob.getName());
                                        employeeJob.setValidationCode(branchJob.getValidationCode());
                                        employeeJob.setSensorType(branchJob.getSensorType());
                                        employeeJob.setLocation(branchJob.getLocation());
                                        employeeJob.setLocationControl(branchJob.isLocationControl());
                                        employeeJob.setBranchId(branchJob.getBranchId());
                                        employeeJob.setRange(branchJob.getRange());

                                        addList(employeeJob);
                                    } else {
                                        LogUtil.e("No such document");
                                    }
                                } else {
                                    LogUtil.e("Error getting documents. E: " + branchJobTask.getException());
                                    Messages.showFirebaseError(getBaseActivity(), branchJobTask.getException());
                                }
                            });
                        }
                    }
                }
            } else {
                LogUtil.e("Error getting documents. E: " + task.getException());
                Messages.showFirebaseError(getBaseActivity(), task.getException());
            }
        });

    }

    /**
     * Can run twice, after startTaskFragment and again on detach; Timer.cancel has no effect on a
     * timer that is already cancelled. The null check covers a list view that is no longer bound.
     */
    private void destroy() {
        timerTaskUpdate.cancel();

        if (lv_tasks != null) {
            lv_tasks.setAdapter(null);
        }
    }
}
