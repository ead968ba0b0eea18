/*
 * Lists the ongoing tasks held in the shared MainActivity.ongoingTaskList and lets the user resume
 * one after confirming. A chain of Firestore reads then loads the data in order: the task plan,
 * then the task details (addTask), then the task jobs, each with its own branch-job read
 * (getTaskJobs). addList counts the finished jobs, and readyTasks orders them and may load random
 * requests (getRandomRequest) before startTask publishes the task to MainActivity and AppConfig
 * and opens TaskFragment. The progress dialog field doubles as a cancel flag, and a timer keeps
 * the list in step with the shared list.
 */
package com.bravofen.guardware.fragment.main;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bravofen.guardware.R;
import com.bravofen.guardware.activity.MainActivity;
import com.bravofen.guardware.adapter.TasksOngoingArrayAdapter;
import com.bravofen.guardware.config.AppConfig;
import com.bravofen.guardware.config.Constants;
import com.bravofen.guardware.fragment.BaseFragment;
import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.model.entity.BranchJob;
import com.bravofen.guardware.model.entity.EmployeeJob;
import com.bravofen.guardware.model.entity.EmployeeTask;
import com.bravofen.guardware.model.entity.EmployeeTaskJob;
import com.bravofen.guardware.model.entity.EmployeeTaskPlan;
import com.bravofen.guardware.model.entity.OngoingTask;
import com.bravofen.guardware.model.entity.OngoingTaskJob;
import com.bravofen.guardware.model.entity.RandomRequest;
import com.bravofen.guardware.model.entity.SensorType;
import com.bravofen.guardware.sdk.utils.BluetoothUtil;
import com.bravofen.guardware.sdk.utils.DataUtil;
import com.bravofen.guardware.sdk.utils.DateUtil;
import com.bravofen.guardware.sdk.utils.DeviceUtil;
import com.bravofen.guardware.sdk.utils.DialogUtil;
import com.bravofen.guardware.sdk.utils.LogUtil;
import com.bravofen.guardware.util.Messages;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class TaskSelectOngoingFragment extends BaseFragment {
    // region Binders & Variables
    @BindView(R.id.lv_ongoing_tasks)
    ListView lv_ongoing_tasks;

    @BindView(R.id.tv_not_task)
    TextView tv_not_task;

    /**
     * Set when the user confirms an item; addList, readyTasks and startTask all read it, so it
     * must be set before the load chain starts.
     */
    private OngoingTask selectedOngoingTask;
    /**
     * Set by addTask once the task name, type and job count have been merged in; readyTasks and
     * getRandomRequest read its random-request settings.
     */
    private EmployeeTaskPlan selectedEmployeeTaskPlan;
    /**
     * Counts branch jobs that were fully loaded and added in the current load; getTaskJobs resets
     * it, and addList compares it with the ongoing task's job count.
     */
    private int loadedJobCounter = 0;
    /**
     * Counts random requests read successfully; startTask runs when it equals the plan's request
     * list size.
     */
    private int randomRequestCounter = 0;
    /**
     * Non-null while a load runs; the cancel button sets it to null, and the later steps check for
     * null and stop. Error paths only dismiss it and leave it non-null.
     */
    private MaterialDialog progressbar;
    private TasksOngoingArrayAdapter tasksOngoingArrayAdapter;
    //endregion

    // region Fragment Implementation Methods
    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_task_select_ongoing;
    }

    @Override
    protected boolean setBackButton() {
        return true;
    }

    @Override
    protected void setupViews() {
        // The adapter starts on the shared static list; each timer refresh then hands it
        // dynamicOngoingTaskList through setData.
        tasksOngoingArrayAdapter = new TasksOngoingArrayAdapter(getBaseActivity(), MainActivity.ongoingTaskList);
        lv_ongoing_tasks.setAdapter(tasksOngoingArrayAdapter);
    }

    @Override
    protected void registerEvents() {
        lv_ongoing_tasks.setOnItemClickListener((adapterView, view, position, id) -> {
            // Clicks that DeviceUtil.isClickSafe rejects are dropped without any feedback.
            if (DeviceUtil.isClickSafe()) {
                // Resuming needs the job problem types to be loaded, so an empty or missing list
                // blocks the selection with a warning.
                if (MainActivity.jobProblemTypes == null || MainActivity.jobProblemTypes.size() == 0) {
                    DialogUtil.showWarning(getBaseActivity(), R.drawable.ic_24dp_not_listed_location, R.string.warning, R.string.job_problem_types_list_empty);
                    return;
                }
                LogUtil.e("position: " + position);
                if (position < 0) {
                    DialogUtil.showWarning(getBaseActivity(), R.drawable.ic_24dp_warning, R.string.warning, R.string.empty_data);
                    return;
                }
                DialogUtil.showYesNoSelection(getBaseActivity(), R.drawable.ic_route_start, R.string.confirmation,
                        R.string.continue_patrol_confirmation,
                        (dialog, which) -> {
                            // The timer may have refreshed the adapter to an empty list between
                            // the click and the confirmation.
                            if (tasksOngoingArrayAdapter.getCount() == 0) return;
                            // The item is read by position when the user confirms, from the
                            // adapter's current data.
                            selectedOngoingTask = tasksOngoingArrayAdapter.getItem(position);
                            if (selectedOngoingTask != null) {
                                // Cancelling dismisses the dialog and clears the field, which
                                // makes getTaskJobs, addList, getRandomRequest and startTask stop
                                // when they next check it.
                                progressbar = DialogUtil.showProgressCancelable(getBaseActivity(),
                                        (dialogInterface, dialogAction) -> {
                                            progressbar.dismiss();
                                            progressbar = null;
                                        });
                                // On success the document id is stored as the plan id, because the
                                // plan's data does not carry it, and addTask continues the chain.
                                DbContext.getInstance().getEmployeeTask().getTaskPlan(MainActivity.organizationId,
                                        selectedOngoingTask.taskPlanId, task -> {
                                            if (task.isSuccessful()) {
                                                DocumentSnapshot document = task.getResult();
                                                if (document != null && document.exists()) {
                                                    EmployeeTaskPlan employeeTaskPlan = DataUtil.getModelData(document.getData(), EmployeeTaskPlan.class);
                                                    employeeTaskPlan.setTaskPlanId(document.getId());
                                                    addTask(employeeTaskPlan);
                                                } else {
                                                    // A missing plan ends the chain here with a warning.
                                                    LogUtil.e(getClass().getSimpleName() + ": No such document");
                                                    DialogUtil.showWarning(getBaseActivity(), R.drawable.ic_24dp_warning, R.string.warning, R.string.empty_data);
                                                    if (progressbar != null) {
                                                        progressbar.dismiss();
                                                    }
                                                }
                                            } else {
                                                LogUtil.e("Task Error getting documents: " + task.getException());
                                                Messages.showFirebaseError(getBaseActivity(), task.getException());
                                                if (progressbar != null) progressbar.dismiss();
                                            }
                                        });
                            }
                        });
            }
        });

        // Polls every second on the timer thread. lastTaskCount works as a busy flag, so a new
        // refresh is posted only after the previous one has run on the UI thread. The timer made
        // with the fragment is replaced, so it is cancelled first.
        timerTaskUpdate.cancel();
        timerTaskUpdate = new Timer();
        timerTaskUpdate.schedule(new TimerTask() {
            @Override
            public void run() {
                if (lastTaskCount == 0) {
                    lastTaskCount++;
                    getTaskUpdate();
                }
            }
        }, 0, Constants.SETTING.TASK_UPDATE_DELAY);
    }
    //endregion

    @Override
    public void onDestroy() {
        // destroy also stops the refresh timer and detaches the adapter.
        super.onDestroy();
        destroy();
    }

    /**
     * Replaced with a fresh Timer in registerEvents; startTask and onDestroy cancel it through
     * destroy.
     */
    private Timer timerTaskUpdate = new Timer();
    /**
     * 0 means no refresh is pending and 1 means one has been posted. The timer thread sets it, and
     * the UI thread clears it.
     */
    private int lastTaskCount;
    /**
     * A copy of the shared list that is refilled on each refresh and given to the adapter.
     */
    private ArrayList<OngoingTask> dynamicOngoingTaskList = new ArrayList<>();

    /**
     * Copies the shared list into the adapter and toggles the empty-state text on the UI thread.
     */
    private void getTaskUpdate() {
        getBaseActivity(MainActivity.class).runOnUiThread(() -> {
            // Nothing changes while the activity window lacks focus, but the flag below is still
            // cleared, so polling carries on.
            if (getBaseActivity(MainActivity.class).hasWindowFocus()) {
                dynamicOngoingTaskList.clear();
                dynamicOngoingTaskList.addAll(MainActivity.ongoingTaskList);
                tasksOngoingArrayAdapter.setData(dynamicOngoingTaskList);
                tasksOngoingArrayAdapter.notifyDataSetChanged();
                if (MainActivity.ongoingTaskList.size() == 0) {
                    tv_not_task.setVisibility(View.VISIBLE);
                    lv_ongoing_tasks.setVisibility(View.GONE);
                } else {
                    tv_not_task.setVisibility(View.GONE);
                    lv_ongoing_tasks.setVisibility(View.VISIBLE);
                }
            }
            // Cleared outside the focus check; otherwise one refresh skipped for lack of focus
            // would stop every later refresh.
            lastTaskCount = 0;
        });
    }

    // region Task Methods
    private void addTask(final EmployeeTaskPlan employeeTaskPlan) {
        // Takes the organization id from AppConfig settings, while the other reads here use
        // MainActivity.organizationId.
        DbContext.getInstance().getEmployeeTask().getTask(AppConfig.getInstance().getSettings().getString("organizationId"),
                employeeTaskPlan.getTaskId(),
                task -> {
                    if (task.isSuccessful()) {
                        DocumentSnapshot document = task.getResult();
                        if (document != null && document.exists()) {
                            EmployeeTask employeeTask = DataUtil.getModelData(document.getData(), EmployeeTask.class);
                            // Copies the job count, name and type from the task onto the plan,
                            // which does not hold them itself.
                            employeeTaskPlan.setJobCount(employeeTask.getJobCount());
                            employeeTaskPlan.setTaskName(employeeTask.getTaskName());
                            employeeTaskPlan.setTaskType(employeeTask.getTaskType());
                            // The plan is stored on the activity before the job list is built, so
                            // it is already set there even if a later step fails.
                            getBaseActivity(MainActivity.class).setEmployeeTaskPlan(employeeTaskPlan);
                            selectedEmployeeTaskPlan = employeeTaskPlan;
                            LogUtil.e("addTask finished. getTaskJobs");
                            getTaskJobs(employeeTaskPlan);
                        } else {
                            // A missing task only logs, leaving the progress dialog open.
                            LogUtil.e("No such document - Task Service");
                        }
                    } else {
                        Messages.showFirebaseError(getBaseActivity(), task.getException());
                    }
                });
    }

    private void getTaskJobs(final EmployeeTaskPlan employeeTaskPlan) {
        // Resets the counter and empties the activity's job list, so a repeated load does not mix
        // in jobs from an earlier one.
        loadedJobCounter = 0;
        getBaseActivity(MainActivity.class).getEmployeeJobs().clear();
        DbContext.getInstance().getEmployeeJob().getTaskJobs(MainActivity.organizationId,
                employeeTaskPlan.getTaskId(), task -> {
                    if (task.isSuccessful()) {
                        LogUtil.e("********* getTaskJobs isSuccessful");
                        if (task.getResult() != null) {
                            LogUtil.e("task.getResult() : " + task.getResult().size());
                            // Each task-job document becomes an EmployeeJob, then one branch-job
                            // read per job fills in the rest. These reads finish in any order, so
                            // addList counts them instead of relying on order.
                            for (QueryDocumentSnapshot taskJobDS : task.getResult()) {
                                LogUtil.e(taskJobDS.getId() + " => " + taskJobDS.getData());
                                EmployeeTaskJob employeeTaskJob = DataUtil.getModelData(taskJobDS.getData(), EmployeeTaskJob.class);
                                LogUtil.e("employeeTaskJob A: " + employeeTaskJob.getJobId());
                                // A cancelled load returns from the whole callback, so no further
                                // documents are read.
                                if (progressbar == null) return;
                                EmployeeJob employeeJob = new EmployeeJob();
                                employeeJob.setBranchJobId(employeeTaskJob.getJobId());
                                // The task-job document id is what readyTasks matches against
                                // OngoingTaskJob.jobId.
                                employeeJob.setTaskJobId(taskJobDS.getId());
                                employeeJob.setIndex(employeeTaskJob.getIndex());
                                employeeJob.setMinTime(employeeTaskJob.getMinTime());
                                employeeJob.setMaxTime(employeeTaskJob.getMaxTime());
                                employeeJob.setWaitSeconds(employeeTaskJob.getWaitSeconds());
                                employeeJob.setReminders(employeeTaskJob.getReminders());
                                LogUtil.e("**** employeeTaskJob.getIndex(): " + employeeTaskJob.getIndex());

                                DbContext.getInstance().getEmployeeJob().getBranchJobs(MainActivity.organizationId,
                                        employeeTaskJob.getJobId(), branchJobTask -> {
                                            if (branchJobTask.isSuccessful()) {
                                                DocumentSnapshot document = branchJobTask.getResult();
                                                if (document != null) {
                                                    // A branch job with no data shows an error and is
                                                    // never passed to addList, so this load does not
                                                    // reach readyTasks.
                                                    if (document.getData() == null) {
                                                        DialogUtil.showError(getBaseActivity(), R.string.error, R.string.job_null_message);
                                                        return;
                                                    }
                                                    BranchJob job = DataUtil.getModelData(document.getData(), BranchJob.class);
                                                    // Beacon-based jobs switch Bluetooth on as soon as
                                                    // such a job is seen during loading.
                                                    if (job.getSensorType() == SensorType.BEACON) {
                                                        BluetoothUtil.setEnable(true, getBaseActivity());
                                                    }
                                                    employeeJob.setName(job.getName());
                                                    employeeJob.setValidationCode(job.getValidationCode());
                                                    employeeJob.setSensorType(job.getSensorType());
                                                    employeeJob.setLocation(job.getLocation());
                                                    employeeJob.setLocationControl(job.isLocationControl());
                                                    employeeJob.setBranchId(job.getBranchId());
                                                    employeeJob.setRange(job.getRange());
                                                    LogUtil.e("Test branchJob.getName(): " + new Gson().toJson(job));
                                                    // employeeJob is a fresh object for each document,
                                                    // so every callback fills in and adds its own job.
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
                        } else {
                            LogUtil.e("Error getting documents. E: " + task.getException());
                        }
                    } else {
                        LogUtil.e("Error getting documents. E: " + task.getException());
                        Messages.showFirebaseError(getBaseActivity(), task.getException());
                    }
                });
    }

    /**
     * Completion is measured against the ongoing task's job count, not the number of documents
     * read. With 3 ongoing jobs, the third successful call runs readyTasks.
     */
    private void addList(EmployeeJob employeeJob) {
        loadedJobCounter++;
        getBaseActivity(MainActivity.class).getEmployeeJobs().add(employeeJob);
        if (loadedJobCounter == selectedOngoingTask.ongoingTaskJobs.size()) {
            // After a cancel, the jobs are still collected but nothing more happens.
            if (progressbar != null) {
                readyTasks();
            }
        }
    }

    /**
     * Rebuilds the job list in the order of the ongoing task's jobs by matching jobId with
     * taskJobId. Loaded jobs [A, B] with ongoing order [B, A] give [B, A]; a loaded job with no
     * match is dropped.
     */
    private void readyTasks() {
        List<EmployeeJob> sortedEmployeeJobList = new ArrayList<>();
        for (OngoingTaskJob taskJob : selectedOngoingTask.ongoingTaskJobs) {
            for (EmployeeJob employeeJob : getBaseActivity(MainActivity.class).getEmployeeJobs()) {
                if (taskJob.jobId.equals(employeeJob.getTaskJobId())) {
                    sortedEmployeeJobList.add(employeeJob);
                }
            }
        }
        getBaseActivity(MainActivity.class).setEmployeeJobs(sortedEmployeeJobList);
        // Any exception from the random-request step or from startTask is only logged, and the
        // progress dialog stays open.
        try {
            if (selectedEmployeeTaskPlan.isRandomRequestEnable()) {
                LogUtil.e("isRandomRequest true");
                getRandomRequest();
            } else {
                startTask();
            }
        } catch (Exception e) {
            LogUtil.e("Exception : " + e.getMessage());
        }
    }

    private void getRandomRequest() {
        // A plan flagged for random requests but with no or an empty list shows a warning and
        // does not start the task.
        if (selectedEmployeeTaskPlan.getRandomRequests() == null || selectedEmployeeTaskPlan.getRandomRequests().size() == 0) {
            DialogUtil.showWarning(getBaseActivity(), R.drawable.ic_24dp_warning, R.string.random_request, R.string.random_request_empty_data);
            if (progressbar != null) progressbar.dismiss();
            return;
        }
        // random is in 0 to 2n−1 for n requests, and a limit is set only when random exceeds n.
        // With n = 3, only 4 and 5 qualify, giving a limit of 1 or 2. With n = 1, random is 0 or 1
        // and never exceeds 1.
        int randomRequestSize = selectedEmployeeTaskPlan.getRandomRequests().size();
        int totalRandomRequestSize = randomRequestSize * 2;
        int random = new Random().nextInt(totalRandomRequestSize);
        LogUtil.e("Talep random: " + random + ", totalRandomRequestSize : " + totalRandomRequestSize);
        if (random > randomRequestSize) {
            LogUtil.e("Talep Oluşacak Adım 1");
            long randomRequestLimit = random - randomRequestSize;
            // A plan whose start and end give 0 minutes is treated as a full day of 1440 minutes.
            long taskPlanMinutes = DateUtil.getBetweenTimeMinute(selectedEmployeeTaskPlan.getStartDate(), selectedEmployeeTaskPlan.getEndDate());
            if (taskPlanMinutes == 0) {
                taskPlanMinutes = 24 * 60;
            }
            LogUtil.e("taskPlanMinutes: " + taskPlanMinutes);
            // Plans no longer than the minimum total time start without any random requests.
            if (taskPlanMinutes > Constants.SETTING.RANDOM_REQUEST_TASK_TOTAL_TIME_MIN_MINUTES) {
                LogUtil.e("Talep Oluşacak Adım 2");
                // The stored limit is the smaller of the random limit and the plan's minutes
                // divided by the interval; a random limit of 2 against a cap of 1 stores 1.
                long wholeRandomRequestLimit = taskPlanMinutes / Constants.SETTING.RANDOM_REQUEST_INTERVAL_MINUTES;
                if (randomRequestLimit > wholeRandomRequestLimit) {
                    AppConfig.getInstance().getSettings().putLong("RANDOM_REQUEST_LIMIT", wholeRandomRequestLimit);
                } else {
                    AppConfig.getInstance().getSettings().putLong("RANDOM_REQUEST_LIMIT", randomRequestLimit);
                }
                // The shared list is emptied before the reads, so only this plan's requests end up
                // in it.
                MainActivity.randomRequests.clear();
                randomRequestCounter = 0;
                for (String randomRequestId : selectedEmployeeTaskPlan.getRandomRequests()) {
                    // A cancel stops further reads from being sent. Reads already sent still
                    // finish, but startTask returns early once the field is null.
                    if (progressbar == null) return;
                    DbContext.getInstance().getEmployeeTask().getTaskRandomRequest(AppConfig.getInstance().getSettings().getString("organizationId"),
                            randomRequestId, task -> {
                                if (task.isSuccessful()) {
                                    DocumentSnapshot document = task.getResult();
                                    if (document != null && document.exists()) {
                                        LogUtil.e(document.getId() + " => " + document.getData());
                                        RandomRequest randomRequest = DataUtil.getModelData(document.getData(), RandomRequest.class);
                                        randomRequest.id = document.getId();
                                        MainActivity.randomRequests.add(randomRequest);
                                        LogUtil.e("Random Request Data: " + new Gson().toJson(randomRequest));
                                        ++randomRequestCounter;
                                        // The task starts only when every request was read
                                        // successfully; a missing or failed read leaves the
                                        // counter short, so the task never starts.
                                        if (selectedEmployeeTaskPlan.getRandomRequests().size() == randomRequestCounter) {
                                            startTask();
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
                startTask();
            }
        } else {
            LogUtil.e("Talep Oluşmıcak");
            startTask();
        }
    }

    /**
     * Returns if the user cancelled. Otherwise it saves the record id and the device start time in
     * AppConfig and its settings before switching screens.
     */
    private void startTask() {
        if (progressbar == null) return;
        AppConfig.getInstance().setTaskRecordId(selectedOngoingTask.recordId);
        AppConfig.getInstance().getSettings().putString("TASK_RECORD_ID", selectedOngoingTask.recordId);
        AppConfig.getInstance().getSettings().putLong("TASK_START_TIME", selectedOngoingTask.startTimeDevice);

        // The copy shares the same ongoingTaskJobs list object, since the field is assigned and
        // not cloned.
        OngoingTask copyOngoingTask = new OngoingTask();
        copyOngoingTask.taskType = selectedOngoingTask.taskType;
        copyOngoingTask.branchId = selectedOngoingTask.branchId;
        copyOngoingTask.deviceId = selectedOngoingTask.deviceId;
        copyOngoingTask.employeeId = selectedOngoingTask.employeeId;
        copyOngoingTask.ongoingTaskJobs = selectedOngoingTask.ongoingTaskJobs;
        copyOngoingTask.recordId = selectedOngoingTask.recordId;
        copyOngoingTask.taskName = selectedOngoingTask.taskName;
        copyOngoingTask.taskPlanId = selectedOngoingTask.taskPlanId;
        MainActivity.currentOngoingTask = copyOngoingTask;
        // The static flag is set before the new TaskFragment is started.
        TaskFragment.ongoingEnable = true;
        getBaseActivity(MainActivity.class).startFragment(new TaskFragment());
        progressbar.dismiss();
        // Stops polling, because this fragment is being left.
        destroy();
    }
    //endregion

    private void destroy() {
        // Runs from both startTask and onDestroy; cancelling a Timer a second time has no effect,
        // and the null check covers views that are already unbound.
        timerTaskUpdate.cancel();
        if (lv_ongoing_tasks != null) {
            lv_ongoing_tasks.setAdapter(null);
        }
    }
}
