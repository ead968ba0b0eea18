/*
 * Runs a foreground Android service that keeps a shared static list of employee task plans in sync
 * with Firestore and broadcasts a notification when one of today's plans reaches its start minute.
 * updateListener reads the organization and branch ids from settings. It then registers snapshot
 * listeners for plans on yesterday, today and tomorrow, and one for tasks. Plan changes pass
 * through BackgroundTask, which fetches the matching task document and then replaces or appends
 * the plan in employeeTaskPlans by plan id. A fixed-rate timer re-registers the plan listeners
 * when the weekday changes, prunes the done and alarm-done lists, and applies the holiday check
 * before alarming. Activities attach through start/stop for error dialogs and through
 * setLastDataListener for a loading flag.
 */
package com.bravofen.guardware.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.bravofen.guardware.R;
import com.bravofen.guardware.config.AppConfig;
import com.bravofen.guardware.config.Constants;
import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.model.entity.EmployeeTask;
import com.bravofen.guardware.model.entity.EmployeeTaskPlan;
import com.bravofen.guardware.model.entity.Holiday;
import com.bravofen.guardware.model.entity.TaskAlarmDone;
import com.bravofen.guardware.model.entity.TaskDone;
import com.bravofen.guardware.sdk.utils.DataUtil;
import com.bravofen.guardware.sdk.utils.DateUtil;
import com.bravofen.guardware.sdk.utils.DialogUtil;
import com.bravofen.guardware.sdk.utils.LogUtil;
import com.bravofen.guardware.sdk.utils.NotificationUtil;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.Days;

public class TaskService extends Service {

    /**
     * Action of the broadcast sent by publishNotify; receivers read the task name from the
     * "TASK_NAME" extra.
     */
    public static final String TASK_TIME_NOTIFICATION = TaskService.class.getName() + "_TASK_TIME_NOTIFICATION";
    /**
     * Static, so it outlives a single service instance; onStartCommand cancels it and schedules a
     * new one, so repeated starts leave one running schedule.
     */
    private static Timer tourPlanTimer = new Timer();

    /**
     * Holds at most one entry per plan id, kept by checkAvailableTaskPlan; the timer thread
     * iterates over a copy because listener callbacks can change it at the same time.
     */
    public static List<EmployeeTaskPlan> employeeTaskPlans = new ArrayList<>();
    /**
     * Loading flag tied to gettingLastDataTaskPlanId: it turns true when a plan of this branch
     * starts loading and false only when the plan with that id finishes, so it follows the most
     * recently received plan.
     */
    public static boolean isGettingLastData = false;
    public static String gettingLastDataTaskPlanId;
    /**
     * checkHoliday compares these only by day-month-year strings, so the time of day in a holiday
     * date is ignored.
     */
    public static List<Holiday> holidays = new ArrayList<>();

    /**
     * Set only by updateListener, and only when both settings are non-empty; until then the
     * register methods fall back to updateListener.
     */
    private static String organizationId, branchId;

    /**
     * Used only on the timer thread; the "HH:mm" text must match DateUtil.getHourMinute of a
     * plan's start date for an alarm to fire.
     */
    private SimpleDateFormat minuteFormatter = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

    /**
     * Registrations are kept so each re-registration removes the old Firestore listener first and
     * onDestroy can remove them all.
     */
    private static ListenerRegistration taskPlanNowDayRegistration;
    private static ListenerRegistration taskPlanBeforeDayRegistration;
    private static ListenerRegistration taskPlanAfterDayRegistration;
    private static ListenerRegistration taskRegistration;

    /**
     * errorListener is installed by start and cleared by stop; isShowingTaskServiceError keeps it
     * to one warning dialog at a time.
     */
    private static ErrorListener errorListener;
    private static Activity errorActivity;
    private static boolean isShowingTaskServiceError;

    private static LastDataListener lastDataListener;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.e(getClass().getSimpleName() + " onCreate");
        // Promotes the service to foreground as soon as it is created.
        NotificationUtil.createAndShowForegroundNotification(this, Constants.SERVICES.TASK_SERVICE_NOTIFICATION_ID);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.e("##### Task Service onStartCommand #####");
        // On API 28 and above the foreground notification is shown again on each start command.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            NotificationUtil.createAndShowForegroundNotification(this, Constants.SERVICES.TASK_SERVICE_NOTIFICATION_ID);
        }

        // Stores the weekday so the timer tick can notice a change of day.
        currentNewDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        employeeTaskPlans.clear();

        LogUtil.e("##### Task Service intent #####");
        LogUtil.e("Org ID: " + AppConfig.getInstance().getSettings().getString("organizationId"));
        LogUtil.e("Branch ID: " + AppConfig.getInstance().getSettings().getString("branchId"));

        // If the ids are still unset, this goes through updateListener, which first reads them
        // from settings.
        getUpdateTaskPlanListener();
        if (tourPlanTimer != null) {
            tourPlanTimer.cancel();
            tourPlanTimer.purge();
        }
        tourPlanTimer = new Timer();
        // First run is immediate (delay 0), then once per SHIFT_CHECKING_PERIOD_IN_MILLISECONDS;
        // the checks work at minute granularity, so several ticks can fall inside one minute.
        tourPlanTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Every exception is caught because an uncaught exception in a TimerTask ends the
                // Timer thread and all later ticks.
                try {
                    Date now = new Date();
                    String nowDate = DateUtil.getTimeDMY(now.getTime());
                    String nowMinute = minuteFormatter.format(now);
                    Calendar calendar = Calendar.getInstance();
                    int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
                    // On a new weekday the three day listeners move forward by one day; the list
                    // is not cleared here, so entries are replaced by plan id as the new snapshots
                    // arrive.
                    if (currentNewDay != currentDay) {
                        currentNewDay = currentDay;
                        getUpdateTaskPlanListener();
                    }
                    checkTaskDoneList();
                    checkTaskAlarmDoneList();
                    checkHoliday(nowMinute, nowDate);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("Error:: " + e.getMessage());
                }
            }
        }, 0, Constants.APP.SHIFT_CHECKING_PERIOD_IN_MILLISECONDS);

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each registration is null until its first listener is added, hence the checks.
        if (taskPlanNowDayRegistration != null) {
            taskPlanNowDayRegistration.remove();
        }
        if (taskPlanBeforeDayRegistration != null) {
            taskPlanBeforeDayRegistration.remove();
        }
        if (taskPlanAfterDayRegistration != null) {
            taskPlanAfterDayRegistration.remove();
        }
        if (taskRegistration != null) {
            taskRegistration.remove();
        }
        tourPlanTimer.cancel();
        NotificationUtil.stopForegroundNotification(this);
        LogUtil.d("##### EmployeeTask Service stopped #####");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Keeps the activity so stop can match it, and installs a listener that formats the error into
     * the message resource and shows it as a warning; the flag is reset when the dialog button is
     * pressed.
     */
    public static void start(Activity mContext) {
        errorActivity = mContext;
        setErrorListener((messageId, error) -> {
            if (!isShowingTaskServiceError) {
                isShowingTaskServiceError = true;
                DialogUtil.showWarning(mContext, mContext.getString(messageId, error),
                        (dialogInterface, i) ->
                                isShowingTaskServiceError = false);
            }
        });
    }

    /**
     * Drops the error listener when the activity that installed it is destroyed. A newer activity
     * that has already called start keeps its own.
     */
    public static void stop(Activity mContext) {
        if (errorActivity == mContext) {
            errorActivity = null;
            setErrorListener(null);
        }
    }

    //Task plan change current day
    private int currentNewDay;

    /**
     * All three day listeners share one handler; keeping separate fields gives each registration
     * its own listener object.
     */
    private static EventListener<QuerySnapshot> taskPlanNowDayListener = (snapshots, e) -> {
        getTaskPlanTotalListen(snapshots, e);
    };

    private static EventListener<QuerySnapshot> taskPlanBeforeDayListener = (snapshots, e) -> {
        getTaskPlanTotalListen(snapshots, e);
    };

    private static EventListener<QuerySnapshot> taskPlanAfterDayListener = (snapshots, e) -> {
        getTaskPlanTotalListen(snapshots, e);
    };

    /**
     * Handles only the changes in a snapshot, not every document in it. Added or modified plans
     * are parsed and given the document id. Disabled plans are removed from the list. Plans of the
     * current branch set the loading state and go to BackgroundTask, while plans of other branches
     * are ignored. Removed documents are dropped from the list by id.
     */
    private static void getTaskPlanTotalListen(QuerySnapshot snapshots, FirebaseFirestoreException e) {
        if (e != null) {
            LogUtil.e("TaskService taskPlanListener failed: " + e);
            return;
        }

        if (snapshots != null) {
            LogUtil.e("*** taskPlanNowBeforeDayListener *** : " + snapshots.getDocuments().size());

            for (DocumentChange dc : snapshots.getDocumentChanges()) {
                switch (dc.getType()) {
                    case ADDED:
                    case MODIFIED:
                        EmployeeTaskPlan employeeTaskPlan = DataUtil.getModelData(dc.getDocument().getData(), EmployeeTaskPlan.class);
                        employeeTaskPlan.setTaskPlanId(dc.getDocument().getId());
                        if (employeeTaskPlan.isDisable()) { //Eğer plan disable ise listeden çıkar
                            removeEmployeeTaskPlanList(employeeTaskPlan.getTaskPlanId());
                            break;
                        }
                        // branchId is non-null here because these listeners are registered only
                        // after updateListener has set it.
                        if (branchId.equals(employeeTaskPlan.getBranchId())) {
                            // The plan received last becomes the one whose completion ends the
                            // loading state.
                            gettingLastDataTaskPlanId = employeeTaskPlan.getTaskPlanId();
                            isGettingLastData = true;
                            if (lastDataListener != null) {
                                lastDataListener.lastData(true);
                            }
                            // Each plan is handed to its own AsyncTask, which decides whether the
                            // plan applies to the signed-in employee.
                            new BackgroundTask().execute(employeeTaskPlan);
                        }
                        break;
                    case REMOVED:
                        removeEmployeeTaskPlanList(dc.getDocument().getId());
                        break;
                }
            }
        } else
            LogUtil.e("TaskService ------ TASK NULL ------");
    }

    /**
     * Removes only the first plan with this id; the list holds one entry per id, so that is
     * enough.
     */
    private static void removeEmployeeTaskPlanList(String taskPlanId) {
        int index = 0;
        for (EmployeeTaskPlan tPlan : employeeTaskPlans) {
            if (tPlan.getTaskPlanId().equals(taskPlanId)) {
                // Removing by index and breaking at once avoids a ConcurrentModificationException
                // from the for-each iterator.
                employeeTaskPlans.remove(index);
                break;
            }
            index++;
        }
    }

    /**
     * Adding or modifying a task re-registers all three plan listeners, so their initial snapshots
     * arrive again as ADDED and every plan refetches its task name, job count and type; removed
     * tasks are only logged.
     */
    private static EventListener<QuerySnapshot> taskListener = (snapshots, e) -> {
        if (e != null) {
            LogUtil.e("TaskService taskListener failed: " + e);
            return;
        }

        if (snapshots != null) {
            LogUtil.e("*** Task Listener ***");
            for (DocumentChange dc : snapshots.getDocumentChanges()) {
                switch (dc.getType()) {
                    case ADDED:
                        LogUtil.e("New data: " + dc.getDocument().getData());
                        getUpdateTaskPlanListener();
                        break;
                    case MODIFIED:
                        LogUtil.e("Modified data: " + dc.getDocument().getData());
                        getUpdateTaskPlanListener();
                        break;
                    case REMOVED:
                        LogUtil.e("Removed data: " + dc.getDocument().getData());
                        break;
                }
            }
        } else
            LogUtil.e("TaskService ------ TASK NULL ------");
    };

    /**
     * Works only when both ids are non-null and non-empty; otherwise it does nothing and leaves
     * the previous ids and listeners in place. On success the list is cleared before the listeners
     * are registered again.
     */
    public static void updateListener() {
        String organizationId = AppConfig.getInstance().getSettings().getString("organizationId");
        String branchId = AppConfig.getInstance().getSettings().getString("branchId");
        if (organizationId != null && branchId != null &&
                !organizationId.equals("") && !branchId.equals("")) {
            TaskService.organizationId = organizationId;
            TaskService.branchId = branchId;
            employeeTaskPlans.clear();
            getUpdateTaskPlanListener();
            getUpdateTaskListener();
        }
    }

    private static void getUpdateTaskPlanListener() {
        if (organizationId != null && branchId != null) {
            // Calendar numbers Sunday 1 to Saturday 7; subtracting 2 gives Monday 0 to Saturday 5
            // and Sunday -1, which wraps to 6. For example, on Monday now is 0, before is 6 and
            // after is 1.
            int nowDayNum = Calendar.getInstance(Locale.US).get(Calendar.DAY_OF_WEEK) - 2;
            if (nowDayNum < 0) nowDayNum = 6;

            int beforeDayNum = nowDayNum - 1;
            if (beforeDayNum < 0) beforeDayNum = 6;

            int afterDayNum = nowDayNum + 1;
            if (afterDayNum > 6) afterDayNum = 0;

            if (taskPlanNowDayRegistration != null) {
                taskPlanNowDayRegistration.remove();
            }
            taskPlanNowDayRegistration = DbContext.getInstance().getEmployeeTask().addTaskPlanDayListener(organizationId, branchId, nowDayNum, taskPlanNowDayListener);

            if (taskPlanBeforeDayRegistration != null) {
                taskPlanBeforeDayRegistration.remove();
            }
            taskPlanBeforeDayRegistration = DbContext.getInstance().getEmployeeTask().addTaskPlanDayListener(organizationId, branchId, beforeDayNum, taskPlanBeforeDayListener);

            if (taskPlanAfterDayRegistration != null) {
                taskPlanAfterDayRegistration.remove();
            }
            taskPlanAfterDayRegistration = DbContext.getInstance().getEmployeeTask().addTaskPlanDayListener(organizationId, branchId, afterDayNum, taskPlanAfterDayListener);
        } else {
            // updateListener calls back into this method only after it has set both ids, so an
            // empty setting stops the recursion instead of looping.
            updateListener();
        }
    }

    private static void getUpdateTaskListener() {
        if (organizationId != null && branchId != null) {
            if (taskRegistration != null) {
                taskRegistration.remove();
            }
            taskRegistration = DbContext.getInstance().getEmployeeTask().addTaskListener(organizationId, branchId, taskListener);
        } else {
            updateListener();
        }
    }

    /**
     * Runs the employee matching off the main thread; the task fetch it starts reports back
     * through the DbContext callback.
     */
    public static class BackgroundTask extends AsyncTask<EmployeeTaskPlan, Void, Void> {
        @Override
        protected Void doInBackground(EmployeeTaskPlan... employeeTaskPlans) {
            addEmployeeTaskPlanList(employeeTaskPlans[0]);
            return null;
        }

        private void addEmployeeTaskPlanList(EmployeeTaskPlan employeeTaskPlan) {
            // A plan with listed employees is added if the signed-in employee is among them or if
            // employeeAll is set.
            if (employeeTaskPlan.getEmployees().size() != 0) {
                // With employeeAll set, addTaskList runs once per listed employee.
                // checkAvailableTaskPlan replaces by plan id, so the list still holds one entry
                // per plan. A plan of other employees only ends the loading state.
                boolean isAdded = false;
                for (String employeeId : employeeTaskPlan.getEmployees()) {
                    if (AppConfig.getInstance().getEmployee() != null && AppConfig.getInstance().getEmployee().getId() != null && employeeId.equals(AppConfig.getInstance().getEmployee().getId())) {
                        addTaskList(employeeTaskPlan);
                        isAdded = true;
                    } else if (employeeTaskPlan.isEmployeeAll()) {
                        addTaskList(employeeTaskPlan);
                        isAdded = true;
                    }
                }
                // For a plan that does not concern this employee, the loading state is ended on
                // the main thread.
                if (!isAdded) {
                    new Handler(Looper.getMainLooper()).post(() -> checkLastDataForProgressbar(employeeTaskPlan));
                }
            } else {
                // With no listed employees, only an employeeAll plan is added.
                if (employeeTaskPlan.isEmployeeAll()) {
                    addTaskList(employeeTaskPlan);
                } else {
                    new Handler(Looper.getMainLooper()).post(() -> checkLastDataForProgressbar(employeeTaskPlan));
                    LogUtil.e("TaskService EmployeeTask kapalı veya başkasına ait");
                }
            }
        }

        /**
         * Fetches the task by the plan's task id and copies its job count, name and type onto the
         * plan. The plan is stored only if its branch still equals branchId, which can change
         * while the fetch runs. A missing document or a failed fetch reports no_task_record
         * through errorListener. In every outcome the loading state is checked against this plan.
         */
        private void addTaskList(EmployeeTaskPlan employeeTaskPlan) {
            DbContext.getInstance().getEmployeeTask().getTask(organizationId, employeeTaskPlan.getTaskId(), (task) -> {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if (document != null && document.exists()) {
                        EmployeeTask employeeTask = DataUtil.getModelData(document.getData(), EmployeeTask.class);
                        employeeTaskPlan.setJobCount(employeeTask.getJobCount());
                        employeeTaskPlan.setTaskName(employeeTask.getTaskName());
                        employeeTaskPlan.setTaskType(employeeTask.getTaskType());
                        if (branchId.equals(employeeTaskPlan.getBranchId())) {
                            checkAvailableTaskPlan(employeeTaskPlan);
                        } else {
                            checkLastDataForProgressbar(employeeTaskPlan);
                        }
                    } else {
                        LogUtil.e("Task Service: getTask : No such document - Task id : " + employeeTaskPlan.getTaskId());
                        if (errorListener != null) {
                            errorListener.onError(R.string.no_task_record, employeeTaskPlan.getTaskId());
                        }
                        checkLastDataForProgressbar(employeeTaskPlan);
                    }
                } else {
                    LogUtil.e("getTask: Task id: " + employeeTaskPlan.getTaskId() + " Error getting documents: " + task.getException());
                    if (errorListener != null) {
                        // Passes the exception message, or the text "null" through String.valueOf
                        // when no exception is set.
                        errorListener.onError(R.string.no_task_record, String.valueOf(task.getException() != null ? task.getException().getMessage() : task.getException()));
                    }
                    checkLastDataForProgressbar(employeeTaskPlan);
                }
            });
        }
    }

    /**
     * Replaces the entry with the same plan id in place, or appends the plan if none matches; this
     * keeps one entry per plan.
     */
    private static void checkAvailableTaskPlan(EmployeeTaskPlan employeeTaskPlan) {
        int index = 0;
        boolean isFind = false;
        for (EmployeeTaskPlan ePlans : employeeTaskPlans) {
            if (ePlans.getTaskPlanId().equals(employeeTaskPlan.getTaskPlanId())) {
                isFind = true;
                break;
            }
            index++;
        }

        // The loading state is ended before the list is updated.
        checkLastDataForProgressbar(employeeTaskPlan);

        if (isFind)
            employeeTaskPlans.set(index, employeeTaskPlan);
        else
            employeeTaskPlans.add(employeeTaskPlan);
    }

    private void checkHoliday(String nowMinute, String nowDate) {
        // Uses the same Monday 0 to Sunday 6 mapping as getUpdateTaskPlanListener, so it can be
        // compared with getDayIndex.
        int nowDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 2;
        if (nowDay < 0) nowDay = 6;
        // Both lists are copied because listener callbacks can change them while the timer thread
        // iterates.
        List<EmployeeTaskPlan> taskPlans = new ArrayList<>(employeeTaskPlans);
        for (EmployeeTaskPlan employeeTaskPlan : taskPlans) {
            List<Holiday> holidayList = new ArrayList<>(holidays);
            if (nowDay == employeeTaskPlan.getDayIndex()) {
                // Plans that work on holidays, and days with no holidays loaded, go straight to
                // the alarm check; other plans are skipped when any holiday falls on today's date.
                if (!employeeTaskPlan.isHolidayWorking() && holidayList.size() > 0) {
                    boolean isHoliday = false;
                    for (Holiday holiday : holidayList) {
                        if (nowDate.equals(DateUtil.getTimeDMY(holiday.date))) {
                            isHoliday = true;
                        }
                    }
                    if (!isHoliday)
                        checkMadeList(employeeTaskPlan, nowMinute);
                } else {
                    checkMadeList(employeeTaskPlan, nowMinute);
                }
            }
        }
    }

    private void checkMadeList(EmployeeTaskPlan employeeTaskPlan, String nowMinute) {
        // Only alarm-enabled plans that are not marked noPlan can fire, and a plan whose id is in
        // the task-done list is skipped. For example, a plan starting 09:30 fires on the first
        // tick within 09:30. Later ticks in that minute find its alarm record and skip it.
        if (employeeTaskPlan.isAlarmEnable() && !employeeTaskPlan.isNoPlan()) {
            if (AppConfig.getInstance().getTaskDoneList().size() != 0) {
                for (TaskDone taskDone : AppConfig.getInstance().getTaskDoneList()) {
                    if (employeeTaskPlan.getTaskPlanId().equals(taskDone.getId())) { //Tamamlandıysa bildirim yapma
                        return;
                    }
                }
            }
            if (DateUtil.getHourMinute(employeeTaskPlan.getStartDate()).equals(nowMinute)) { //Şuanki dakikaya eşitse
                if (isNotTaskAlarmDone(AppConfig.getInstance().getTaskAlarmDoneList(), employeeTaskPlan.getTaskPlanId())) { //taskAlarm listesinde yoksa
                    // The alarm is recorded before the broadcast, so a later tick in the same
                    // minute finds it and does not notify twice.
                    AppConfig.getInstance().getTaskAlarmDoneList().add(new TaskAlarmDone(employeeTaskPlan.getTaskPlanId(), System.currentTimeMillis()));
                    publishNotify(employeeTaskPlan);
                }
            }
        }
    }

    private static void checkLastDataForProgressbar(EmployeeTaskPlan employeeTaskPlan) {
        // Every path that reaches this method starts from a plan that first set
        // gettingLastDataTaskPlanId, so the id is set by then.
        if (gettingLastDataTaskPlanId.equals(employeeTaskPlan.getTaskPlanId())) {
            isGettingLastData = false;
            if (lastDataListener != null) {
                lastDataListener.lastData(false);
            }
        }
    }

    private void publishNotify(EmployeeTaskPlan employeeTaskPlan) {
        LogUtil.e("Notification pushed");
        // A broadcast is sent only when addTaskList has filled in a non-empty task name.
        if (employeeTaskPlan.getTaskName() != null && !employeeTaskPlan.getTaskName().equals("")) {
            Intent intent = new Intent(TASK_TIME_NOTIFICATION);
            intent.putExtra("TASK_NAME", employeeTaskPlan.getTaskName());
            sendBroadcast(intent);
        }
    }

    /**
     * Returns true when no alarm record has this plan id; an empty list gives true.
     */
    private boolean isNotTaskAlarmDone(List<TaskAlarmDone> taskAlarmDoneList, String taskPlanId) {
        for (TaskAlarmDone taskAlarmDone : taskAlarmDoneList) {
            if (taskAlarmDone.getId().equals(taskPlanId))
                return false;
        }
        return true;
    }

    public static void checkTaskDoneList() {
        List<TaskDone> taskDoneList = new ArrayList<>(AppConfig.getInstance().getTaskDoneList());
        for (TaskDone taskDone : taskDoneList) {
            // Drops done entries older than two days: Days.TWO is 172800 seconds, scaled by
            // MILLI_SECOND_NUMBER to compare with currentTimeMillis; removal works on the live
            // list while iterating a copy.
            if (taskDone.getTime() + (Days.TWO.toStandardSeconds().getSeconds() * Constants.APP.MILLI_SECOND_NUMBER) < System.currentTimeMillis()) {
                AppConfig.getInstance().getTaskDoneList().remove(taskDone);
            }
        }
    }

    private void checkTaskAlarmDoneList() {
        List<TaskAlarmDone> taskAlarmDoneList = new ArrayList<>(AppConfig.getInstance().getTaskAlarmDoneList());
        for (TaskAlarmDone taskAlarmDone : taskAlarmDoneList) {
            // Alarm records expire after one day (86400 seconds, scaled the same way), which
            // allows the same plan to alarm again on a later day.
            if (taskAlarmDone.getTime() + (Days.ONE.toStandardSeconds().getSeconds() * Constants.APP.MILLI_SECOND_NUMBER) < System.currentTimeMillis()) {
                AppConfig.getInstance().getTaskAlarmDoneList().remove(taskAlarmDone);
            }
        }
    }

    public interface ErrorListener {
        /**
         * resultMessage is a string resource id; error is the argument formatted into it.
         */
        void onError(int resultMessage, String error);
    }

    public static void setErrorListener(ErrorListener errorListener) {
        TaskService.errorListener = errorListener;
    }

    public interface LastDataListener {
        /**
         * Receives true when a branch plan starts loading and false when the tracked plan
         * finishes.
         */
        void lastData(boolean isLoading);
    }

    public static void setLastDataListener(LastDataListener listener) {
        lastDataListener = listener;
    }
}
