package com.bravofen.guardware.fragment.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blikoon.qrcodescanner.QrCodeActivity;
import com.bravofen.guardware.R;
import com.bravofen.guardware.activity.EventReportActivity;
import com.bravofen.guardware.activity.MainActivity;
import com.bravofen.guardware.activity.bg.ImageOrVideoRequestActivity;
import com.bravofen.guardware.activity.custom.CameraActivity;
import com.bravofen.guardware.adapter.JobListAdapter;
import com.bravofen.guardware.adapter.ReminderArrayAdapter;
import com.bravofen.guardware.adapter.ReminderMediaRecyclerViewAdapter;
import com.bravofen.guardware.adapter.TaskOptionsAdapter;
import com.bravofen.guardware.config.AppConfig;
import com.bravofen.guardware.config.Constants;
import com.bravofen.guardware.fragment.BaseFragment;
import com.bravofen.guardware.fragment.dialog.RemindersDF;
import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.model.entity.EmployeeJob;
import com.bravofen.guardware.model.entity.EmployeeJobProblemType;
import com.bravofen.guardware.model.entity.EmployeeJobResult;
import com.bravofen.guardware.model.entity.EventMedia;
import com.bravofen.guardware.model.entity.EventReportMedia;
import com.bravofen.guardware.model.entity.LicenceType;
import com.bravofen.guardware.model.entity.MediaType;
import com.bravofen.guardware.model.entity.OngoingTaskJob;
import com.bravofen.guardware.model.entity.OngoingTaskJobType;
import com.bravofen.guardware.model.entity.RecordType;
import com.bravofen.guardware.model.entity.Reminder;
import com.bravofen.guardware.model.entity.SensorType;
import com.bravofen.guardware.model.entity.TaskFinishReport;
import com.bravofen.guardware.model.entity.TaskJobProblemReport;
import com.bravofen.guardware.model.entity.TaskJobReport;
import com.bravofen.guardware.model.entity.TaskReminderReport;
import com.bravofen.guardware.model.entity.TaskTimeViolation;
import com.bravofen.guardware.model.entity.TaskType;
import com.bravofen.guardware.sdk.adapter.CameraAdapter;
import com.bravofen.guardware.sdk.compressor.ImageCompressorAsyncTask;
import com.bravofen.guardware.sdk.service.LocationService;
import com.bravofen.guardware.sdk.utils.BeaconUtil;
import com.bravofen.guardware.sdk.utils.BluetoothUtil;
import com.bravofen.guardware.sdk.utils.DateUtil;
import com.bravofen.guardware.sdk.utils.DeviceUtil;
import com.bravofen.guardware.sdk.utils.DialogUtil;
import com.bravofen.guardware.sdk.utils.FileUtil;
import com.bravofen.guardware.sdk.utils.LogUtil;
import com.bravofen.guardware.sdk.utils.NFCUtil;
import com.bravofen.guardware.sdk.utils.StringUtil;
import com.bravofen.guardware.sdk.utils.WifiUtil;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.GeoPoint;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Mode;

import fr.ganfra.materialspinner.MaterialSpinner;

import io.github.kobakei.materialfabspeeddial.FabSpeedDial;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Most fields below are per-instance task state; ongoingEnable and currentMediaFileForReminder are
 * static, so every instance of this fragment shares them and they outlive it.
 */
public class TaskFragment extends BaseFragment {

    /**
     * Request code for the QR scanner activity; onActivityResult uses it to tell a scan result
     * apart from an event report result.
     */
    private static final int REQUEST_QR_CODE_CAPTURE = 1;

    @BindView(R.id.chronometer)
    Chronometer chronometer;

    @BindView(R.id.fab)
    FabSpeedDial fab;

    @BindView(R.id.lv_jobs)
    ListView lv_jobs;

    @BindView(R.id.tv_task_name)
    TextView tv_task_name;

    @BindView(R.id.tv_task_detail)
    TextView tv_task_detail;

    @BindView(R.id.tv_task_time)
    TextView tv_task_time;

    /**
     * Shown in place of the scan button while a job's wait countdown runs; startCountDownTimer
     * swaps the two views and the countdown's onFinish swaps them back.
     */
    @BindView(R.id.tv_countdown_timer)
    TextView tv_countdown_timer;

    /**
     * Single scan button whose label and icon follow the sensor of the next expected job
     * (changeScanButton); its click handler picks the scan method from currentScanTypeIndex.
     */
    @BindView(R.id.lyt_scan_button)
    LinearLayout lyt_scan_button;

    @BindView(R.id.tv_scan_text)
    TextView tv_scan_text;

    /**
     * Fixed number of photo slots for the reminder being answered; a slot whose path is null is
     * free. The array holds nulls until getReminderResultFromDialog fills it, and photoAdapter
     * holds this same array, so slot changes appear after notifyItemChanged.
     */
    private final EventReportMedia[] reminderMediaPhoto = new EventReportMedia[Constants.APP.MAX_EVENT_REPORT_IMAGE_COUNT];

    private final ReminderMediaRecyclerViewAdapter photoAdapter = new ReminderMediaRecyclerViewAdapter(this, reminderMediaPhoto);

    /**
     * Non-null only while a wait countdown runs; list taps and enableCheckScanForNFC check it, and
     * the countdown's onFinish sets it back to null.
     */
    private CountDownTimer countDownTimerWaitSeconds;

    private JobListAdapter jobListAdapter;

    /**
     * Wall-clock start of the task in milliseconds, stored under TASK_START_TIME so a resumed task
     * keeps its original start; it serves as the chronometer base and as the first lastJobDate.
     */
    private long taskStartTime;

    /**
     * Stamped on every report this fragment saves, so the records group under one task run.
     */
    public String taskRecordId;

    /**
     * Holds the NFC warning dialog while it is open, so enableCheckScanForNFC shows at most one;
     * its dismiss listener resets it to null.
     */
    private AlertDialog nfcDialog;

    private MaterialDialog progress;

    /**
     * Progress dialog of the running sensor scan, shared by scanWifi, scanGPS, scanBeacon and
     * checkGPS; starting a new scan replaces the reference, and the GPS timeouts check whether it
     * still shows.
     */
    private MaterialDialog scanningProgress;

    /**
     * Upper-cased problem type names for the problem spinner; the spinner position is used as an
     * index into getJobProblemTypes(), so both lists must keep the same order. Stays null when
     * MainActivity.jobProblemTypes is null.
     */
    private String[] jobProblemTitles;

    /**
     * Sensor of the scan button: -1 NFC, 0 QR, 1 BEACON, 2 GPS, 3 WIFI, as set by changeScanButton
     * and read by lyt_scan_button. The starting value of -1 makes the button scan NFC before any
     * job sets it.
     */
    private int currentScanTypeIndex = -1;

    /**
     * Reminders of the current job as built and sorted by showReminders; the reminder dialogs read
     * it by position and RemindersDF receives the same list.
     */
    private final List<Reminder> currentReminderList = new ArrayList<>();

    private final List<String> taskOptions = new ArrayList<>();

    /**
     * In SERIAL and RANDOM_SERIAL, the index in getEmployeeJobs() of the next job to read, raised
     * once per controlled or skipped job; in MIXED, checkedJob sets it to the index of the last
     * matched job.
     */
    private int currentJobIndex = 0;

    /**
     * Jobs finished so far, counted when a job is controlled or a list-picked job is skipped;
     * controlAllJobChecked uses it in MIXED, where currentJobIndex is not a count.
     */
    private int jobCounter = 0;

    private final BeaconUtil beaconUtil = new BeaconUtil();

    private final WifiUtil wifiUtil = new WifiUtil();

    /**
     * Time of the task start or of the last job read or skip; checkValidationCode measures the
     * minimum gap from it, and checkedJob records the job duration and max-time flag from it.
     */
    private long lastJobDate = 0;

    /**
     * When true, setupViews resumes MainActivity.currentOngoingTask: jobs saved as CONTROLLED come
     * back controlled and the stored start time is kept.
     */
    static boolean ongoingEnable;

    /**
     * In MIXED, code and job id of a job whose first read is done and whose second read, after its
     * wait, is still due; while set, list taps are ignored and other jobs are refused. A second
     * read or a skip clears both.
     */
    private String previousJobValidationCodeForMIXED;
    private String previousTaskJobIdForMIXED;

    /**
     * Limits the time-violation dialog to one showing per fragment; the chronometer tick listener
     * checks and sets it.
     */
    private boolean showedDialogTaskContinue = false;

    /**
     * Set while reminder or problem dialogs are open, so enableCheckScanForNFC leaves NFC scanning
     * off underneath them.
     */
    private boolean isShowReminder = false;
    private boolean isShowJobProblemType = false;

    /**
     * Marks that the last handled job still has to be written to the ongoing task as CONTROLLED;
     * the step that ends the job's dialogs calls saveControlForOnGoingTour, which clears it.
     */
    private boolean jobControlledForOnGoingTour = false;

    /**
     * Set when the unfinished-job walk starts; list taps are ignored from then on.
     */
    private boolean isFinishTask = false;

    /**
     * Current random request countdown; each step replaces it with the next one, so cancelling it
     * stops the whole chain.
     */
    private CountDownTimer randomRequestCountDownTimer;

    /**
     * Target file of the reminder photo being taken; takePhotoForReminder sets it and the camera
     * callback and the compressor read it.
     */
    private static File currentMediaFileForReminder;
    /**
     * Slot in reminderMediaPhoto that receives the next compressed photo; chosen by the add button
     * or by runMediaActionForReminder.
     */
    private int lastMediaPositionForReminder;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_task;
    }

    @Override
    protected void init() {
        // NFC scan mode starts off; updateFABMenuStatus turns it on again when an NFC job is
        // waiting.
        getBaseActivity(MainActivity.class).openIsScanModeNFC = false;
        // Reloads the stored start time and record id; setupViews replaces the start time with now
        // unless the task is being resumed.
        taskStartTime = AppConfig.getInstance().getSettings().getLong("TASK_START_TIME");
        taskRecordId = AppConfig.getInstance().getSettings().getString("TASK_RECORD_ID");

        try {
            // Shuffling gives the random requests a fresh order each run, and
            // startRandomRequestTimer then serves them by position. Any failure, such as a missing
            // plan, is only logged.
            if(getBaseActivity(MainActivity.class).getEmployeeTaskPlan().isRandomRequestEnable() && MainActivity.randomRequests != null && MainActivity.randomRequests.size() > 0)
                Collections.shuffle(MainActivity.randomRequests);

        }catch (Exception e){
            LogUtil.e("Exception : "+e.getMessage());
        }
    }

    @Override
    protected void setupViews() {

        // Both scanners are bound to the activity here, before any scan method can run.
        beaconUtil.init(getBaseActivity());
        wifiUtil.init(getBaseActivity());

        // One result is added per job in job order, so index i of the result list belongs to job
        // i; jobSkipped and isJobSkipped index by this.
        MainActivity.employeeJobResultList.clear();
        for (EmployeeJob employeeJob : getBaseActivity(MainActivity.class).getEmployeeJobs()) {
            EmployeeJobResult employeeJobResult = new EmployeeJobResult();
            employeeJobResult.setTaskJobId(employeeJob.getTaskJobId());

            // On resume, each job saved as CONTROLLED is marked and moves currentJobIndex and
            // jobCounter on by one. Skipped jobs are also saved as CONTROLLED once their problem
            // dialog is confirmed, so they come back as controlled; in serial modes the count
            // gives the next job's index because jobs are finished in list order.
            if(ongoingEnable){
                for (OngoingTaskJob ongoingTaskJob : MainActivity.currentOngoingTask.ongoingTaskJobs) {
                    if (employeeJob.getTaskJobId().equals(ongoingTaskJob.jobId) && ongoingTaskJob.jobType == OngoingTaskJobType.CONTROLLED) {
                        employeeJobResult.setControlled(true);
                        currentJobIndex++;
                        jobCounter++;
                        break;
                    }
                }}

            MainActivity.employeeJobResultList.add(employeeJobResult);
        }

        try {
            if(getBaseActivity(MainActivity.class).getEmployeeTaskPlan().isRandomRequestEnable() && MainActivity.randomRequests != null && MainActivity.randomRequests.size() > 0)
            {
                long timeSecond;
                // The plan start and end are compared elsewhere with seconds since midnight, so
                // the difference is the plan length in seconds; 0 counts as a full day of 86400
                // seconds.
                timeSecond = getBaseActivity(MainActivity.class).getEmployeeTaskPlan().getEndDate() - getBaseActivity(MainActivity.class).getEmployeeTaskPlan().getStartDate();
                if (timeSecond == 0) timeSecond = 86400;

                // The length is split into RANDOM_REQUEST_LIMIT + 1 equal parts: an 08:00–16:00
                // plan is 28800 s, and a limit of 3 gives 7200 s, so requests come about 2, 4 and
                // 6 hours in. An exception, such as a missing plan, is logged and no timer starts.
                startRandomRequestTimer(0,timeSecond/(AppConfig.getInstance().getSettings().getLong("RANDOM_REQUEST_LIMIT")+1));
            }
        }catch (Exception e){
            LogUtil.e("Exception RandomRequest : "+e.getMessage());
        }

        // A new task stamps and stores the current time; a resumed one keeps the stored start, so
        // the chronometer and durations carry on.
        if (!ongoingEnable) {
            taskStartTime = System.currentTimeMillis();
            AppConfig.getInstance().getSettings().putLong("TASK_START_TIME", taskStartTime);
        } else {
            taskStartTime = AppConfig.getInstance().getSettings().getLong("TASK_START_TIME");
        }
        // The first job's minimum time is measured from the task start.
        lastJobDate = taskStartTime;
        showedDialogTaskContinue = false;
        Calendar noPlanTime = Calendar.getInstance();
        // Seconds since midnight when the screen is set up; 14:30:15 gives 52215. It is captured
        // once, so a plan whose end has already passed at setup never gets the time-violation
        // dialog.
        long noPlanTotalTime = (noPlanTime.get(Calendar.HOUR_OF_DAY) * 60 * 60) + (noPlanTime.get(Calendar.MINUTE) * 60) + noPlanTime.get(Calendar.SECOND);

        // Runs on each chronometer tick, rewrites the shown text from the base through DateUtil,
        // and watches for the plan end.
        chronometer.setOnChronometerTickListener(chronometer -> {
            chronometer.setText(DateUtil.getChronometer(chronometer.getBase()));

            if (getBaseActivity(MainActivity.class).getEmployeeTaskPlan() == null) return;

            // The plan had already ended when the task started, so the flag is set and no dialog
            // follows.
            if (getBaseActivity(MainActivity.class).getEmployeeTaskPlan().getEndDate() <= noPlanTotalTime) {
                showedDialogTaskContinue = true;
            } else {
                if (!showedDialogTaskContinue) {
                    Calendar now = Calendar.getInstance();
                    // Day index with Monday as 0 and Sunday as 6
                    int dayIndex = now.get(Calendar.DAY_OF_WEEK) - 2;
                    if (dayIndex < 0) dayIndex = 6;

                    // No-plan tasks have no end time; the dialog appears once the weekday differs
                    // from the plan's day, for example when the task runs past midnight.
                    if(getBaseActivity(MainActivity.class).getEmployeeTaskPlan().isNoPlan()){

                        if (getBaseActivity(MainActivity.class).getEmployeeTaskPlan().getDayIndex() != dayIndex && !showedDialogTaskContinue) {
                            showedDialogTaskContinue = true;
                            showDialogTaskContinue();
                        }
                    }
                    else
                    {
                        // Planned tasks get the dialog on the plan's day once the current time, in
                        // seconds since midnight, reaches the plan end; an end of 57600 (16:00)
                        // triggers at 57600 or later.
                        long totalTime = (now.get(Calendar.HOUR_OF_DAY) * 60 * 60) + (now.get(Calendar.MINUTE) * 60) + now.get(Calendar.SECOND);

                        if (getBaseActivity(MainActivity.class).getEmployeeTaskPlan().getDayIndex() == dayIndex && getBaseActivity(MainActivity.class).getEmployeeTaskPlan().getEndDate() <= totalTime && !showedDialogTaskContinue) {
                            showedDialogTaskContinue = true;
                            showDialogTaskContinue();
                        }
                    }
                }
            }
        });
        chronometer.setBase(taskStartTime);
        chronometer.start();


        // Each missing part of the plan shows a warning whose button closes the task screen;
        // registerEvents also returns early on a null plan.
        if (getBaseActivity(MainActivity.class).getEmployeeTaskPlan() == null)
            DialogUtil.showWarning(getBaseActivity(), R.string.tour_plan_null_message, (dialogInterface, which) -> finishFragment());
        else if (getBaseActivity(MainActivity.class).getEmployeeTaskPlan().getTaskName() == null)
            DialogUtil.showWarning(getBaseActivity(), R.string.tour_plan_task_name_null_message, (dialogInterface, which) -> finishFragment());
        else if (getBaseActivity(MainActivity.class).getEmployeeTaskPlan().getTaskType() == null)
            DialogUtil.showWarning(getBaseActivity(), R.string.tour_plan_task_type_null_message, (dialogInterface, which) -> finishFragment());
        else {

            tv_task_name.setText(getBaseActivity(MainActivity.class).getEmployeeTaskPlan().getTaskName());

            // SERIAL is the label used when the type matches none of the cases.
            String taskTypeName = getString(R.string.serial);
            switch (getBaseActivity(MainActivity.class).getEmployeeTaskPlan().getTaskType()) {
                case SERIAL:
                    taskTypeName = getString(R.string.serial);
                    break;

                case RANDOM_SERIAL:
                    taskTypeName = getString(R.string.random_serial);
                    break;

                case MIXED:
                    taskTypeName = getString(R.string.mixed);
                    break;
            }
            String stationLabel = getString(R.string.station);
            // Joins the type label, the plan's job count and the station label with spaces.
            String detailText = taskTypeName + " " + getBaseActivity(MainActivity.class).getEmployeeTaskPlan().getJobCount() + " " + stationLabel;
            tv_task_detail.setText(detailText);

            // No-plan tasks hide the time range; INVISIBLE keeps the view's space in the layout.
            if(getBaseActivity(MainActivity.class).getEmployeeTaskPlan().isNoPlan()){
                tv_task_time.setVisibility(View.INVISIBLE);
            }else{
                String taskTime = getString(R.string.task_time) + " " + DateUtil.getBetweenTimeHM(getBaseActivity(MainActivity.class).getEmployeeTaskPlan().getStartDate(), getBaseActivity(MainActivity.class).getEmployeeTaskPlan().getEndDate());
                tv_task_time.setText(taskTime);
                tv_task_time.setVisibility(View.VISIBLE);
            }

            // The titles are built once here and reused by every problem dialog.
            if (MainActivity.jobProblemTypes != null) {
                jobProblemTitles = new String[MainActivity.jobProblemTypes.size()];
                for (int i = 0; i < MainActivity.jobProblemTypes.size(); i++)
                    jobProblemTitles[i] = MainActivity.jobProblemTypes.get(i).getName().toUpperCase();
            }
        }
    }

    @Override
    protected void registerEvents() {

        // Without a plan no listeners are set; the warning from setupViews closes the screen.
        if (getBaseActivity(MainActivity.class).getEmployeeTaskPlan() == null) return;

        fab.addOnMenuItemClickListener((fabSpeedDial, fabLabel, itemId) -> {

            // Menu actions work on the current job or on any matching job, so a job picked earlier
            // from the list is dropped.
            selectedJob = null;

            switch (itemId) {
                case R.id.mn_event_report:
                    openEventReport();
                    break;

                case R.id.mn_scan_nfc:
                    LogUtil.e("fab_scan_nfc");
                    scanNfc();
                    break;

                case R.id.mn_scan_qr:
                    LogUtil.e("fab_scan_qr");
                    scanQr();
                    break;

                case R.id.mn_scan_beacon:
                    LogUtil.e("fab_scan_beacon");
                    scanBeacon();
                    break;

                case R.id.mn_scan_location:
                    LogUtil.e("fab_scan_gps");
                    scanGPS();
                    break;

                case R.id.mn_scan_wifi:
                    LogUtil.e("fab_scan_wifi");
                    scanWifi();
                    break;

                // Skips the job at currentJobIndex, because selectedJob was just cleared.
                case R.id.mn_skip_task:
                    LogUtil.e("fab_emergency_call");
                    jobSkipped();
                    break;

                case R.id.mn_emergency_call:
                    getBaseActivity(MainActivity.class).emergencyCall();
                    break;

                case R.id.mn_emergency_sms:
                    getBaseActivity(MainActivity.class).emergencySMS();
                    break;

                case R.id.mn_finish_task:
                    taskFinish();
                    break;

            }
        });

        LogUtil.e("TaskID : " + getBaseActivity(MainActivity.class).getEmployeeTaskPlan().getTaskId());

        // Kept in a field because showReminders swaps the list to a reminder adapter for a while,
        // and later steps put this one back.
        jobListAdapter = new JobListAdapter(this, getBaseActivity(MainActivity.class).getEmployeeJobs());
        lv_jobs.setAdapter(jobListAdapter);

        lv_jobs.setOnItemLongClickListener((adapterView, view, index, l) -> {

            // While the reminder adapter is shown the index is not a job index, so the press is
            // consumed and nothing is shown.
            if (jobListAdapter != lv_jobs.getAdapter()) return true;

            EmployeeJob employeeJob = getBaseActivity(MainActivity.class).getEmployeeJobs().get(index);
            String jobInfo = getString(R.string.job_name, employeeJob.getName()) +
                    "<br/>" +
                    getString(R.string.sensor_type, employeeJob.getSensorType().toString()) +
                    "<br/>" +
                    getString(R.string.waiting_seconds, employeeJob.getWaitSeconds());

            // MIXED tasks leave out min and max time because the minimum gap is checked only
            // outside MIXED and the max-time flag only for SERIAL.
            if(getBaseActivity(MainActivity.class).getEmployeeTaskPlan().getTaskType() != TaskType.MIXED){
                jobInfo = jobInfo +
                        "<br/>" +
                        getString(R.string.min_seconds, employeeJob.getMinTime()) +
                        "<br/>" +
                        getString(R.string.max_seconds, employeeJob.getMaxTime());}

            DialogUtil.show(getBaseActivity(), getString(R.string.job_info), StringUtil.getSpannedText(jobInfo));

            return true;
        });

        // Tapping a job is the MIXED way to pick one job for the next scan or to skip it.
        lv_jobs.setOnItemClickListener((adapterView, view, index, l) -> {

            if (getBaseActivity(MainActivity.class).getEmployeeTaskPlan().getTaskType() != TaskType.MIXED) return;
            // With the reminder adapter in place the index is not a job index.
            if (jobListAdapter != lv_jobs.getAdapter() && getBaseActivity(MainActivity.class).getEmployeeTaskPlan().getTaskType() == TaskType.MIXED) return;
            // Taps are ignored during a wait countdown, after finishing has started, and while a
            // first read waits for its second read.
            if (countDownTimerWaitSeconds != null) return;
            if (isFinishTask) return;
            if (previousJobValidationCodeForMIXED != null) return;

            EmployeeJob selectedJob = getBaseActivity(MainActivity.class).getEmployeeJobs().get(index);
            LogUtil.e("JOB: position: " + index);
            LogUtil.e("JOB: employeeJob: " + new Gson().toJson(selectedJob));
            // A null result means the result list holds no entry with this job's id.
            EmployeeJobResult employeeJobResult = findJobStatusByJob(selectedJob);
            LogUtil.e("JOB: employeeJobResult: " + new Gson().toJson(employeeJobResult));
            if (employeeJobResult == null) {
                DialogUtil.showWarning(getBaseActivity(), R.string.job_result_empty);
                return;
            }
            if (employeeJobResult.isControlled()) return;
            if (employeeJobResult.isSkipped()) return;

            // Kept in the field so checkValidationCode refuses codes of other jobs and jobSkipped
            // skips this job; it stays set until a menu action, the scan button or an NFC read
            // clears it.
            this.selectedJob = selectedJob;

            taskOptions.clear();
            // One scan option for the job's sensor, followed by the skip option.
            switch (selectedJob.getSensorType()) {
                case NFC:
                    taskOptions.add(getString(R.string.scan_nfc));
                    break;

                case QR:
                    taskOptions.add(getString(R.string.scan_qr));
                    break;

                case BEACON:
                    taskOptions.add(getString(R.string.scan_beacon));
                    break;

                case GPS:
                    taskOptions.add(getString(R.string.scan_location));
                    break;

                case WIFI:
                    taskOptions.add(getString(R.string.scan_wifi));
                    break;
            }
            taskOptions.add(getString(R.string.skip_job));

            final TaskOptionsAdapter arrayAdapter = new TaskOptionsAdapter(getBaseActivity());
            arrayAdapter.addAll(taskOptions);

            DialogUtil.showSelectionListDialog(getBaseActivity(), R.drawable.ic_route_start, selectedJob.getName(), arrayAdapter, (dialogInterface, which) -> {

                String option = arrayAdapter.getItem(which);

                if (option != null) {
                    // Options are dispatched by comparing their labels with the same string
                    // resources used to build them.
                    if (option.equals(getString(R.string.scan_nfc)))
                        scanNfc();
                    else if (option.equals(getString(R.string.scan_location)))
                        scanGPS();
                    else if (option.equals(getString(R.string.scan_beacon)))
                        scanBeacon();
                    else if (option.equals(getString(R.string.scan_wifi)))
                        scanWifi();
                    else if (option.equals(getString(R.string.scan_qr)))
                        scanQr();
                    else if (option.equals(getString(R.string.skip_job))){
                        jobSkipped();
                    }
                }
            });
        });

        // Sets the menu items and the scan button for the first time.
        updateFABMenuStatus();
    }

    @OnClick(R.id.lyt_scan_button)
    void lyt_scan_button() {

        // A scan started here is not tied to a job picked from the list.
        selectedJob = null;

        // The cases follow the indexes set by changeScanButton; -1 is NFC.
        switch (currentScanTypeIndex) {
            case 0:
                scanQr();
                break;

            case 1:
                scanBeacon();
                break;

            case 2:
                scanGPS();
                break;
            case 3:
                scanWifi();
                break;

            case -1:
                scanNfc();
                break;
        }
    }

    private void jobSkipped() {

        if (currentJobIndex >= getBaseActivity(MainActivity.class).getEmployeeJobs().size()) {
            LogUtil.e("EmployeeJobs size aştı");
            DialogUtil.showWarning(getBaseActivity(), R.string.current_job_index_message);
            return;
        }

        EmployeeJob selectedEmployeeJob;
        // The job picked from the list when there is one, which happens only in MIXED, otherwise
        // the current job.
        if (selectedJob == null)
            selectedEmployeeJob = getBaseActivity(MainActivity.class).getEmployeeJobs().get(currentJobIndex);
        else selectedEmployeeJob = selectedJob;

        EmployeeJob finalSelectedEmployeeJob = selectedEmployeeJob;
        DialogUtil.showYesNoSelection(getBaseActivity(MainActivity.class), R.drawable.ic_24dp_skip,
                getString(R.string.confirmation),
                getString(R.string.skip_check_point_confirmation, selectedEmployeeJob.getName()),
                (dialogInterface, i) -> {
                    // On confirmation a JOB_SKIPPED record is saved before the local state
                    // changes.
                    TaskJobReport taskJobReport = new TaskJobReport();
                    taskJobReport.setRecordId(taskRecordId);
                    taskJobReport.setRecordType(RecordType.JOB_SKIPPED);
                    taskJobReport.setDeviceDate(System.currentTimeMillis());
                    taskJobReport.setDate(FieldValue.serverTimestamp());
                    taskJobReport.setJobId(finalSelectedEmployeeJob.getTaskJobId());
                    taskJobReport.setBranchId(MainActivity.branchId);

                    DbContext.getInstance().getTaskRecord().save(taskJobReport);

                    // selectedJob is read again when the skip is confirmed. Without it, the result
                    // at currentJobIndex is marked, relying on the shared order, and the index
                    // moves on; with it, each result with its id is marked and jobCounter grows,
                    // since MIXED counts finished jobs.
                    if (selectedJob == null) {
                        MainActivity.employeeJobResultList.get(currentJobIndex).setSkipped(true);
                        currentJobIndex++;
                    } else {
                        int counter = 0;
                        for (EmployeeJobResult employeeJobResult : MainActivity.employeeJobResultList) {
                            if (employeeJobResult.getTaskJobId().equals(selectedJob.getTaskJobId())) {
                                MainActivity.employeeJobResultList.get(counter).setSkipped(true);
                            }
                            counter++;

                        }
                        jobCounter++;
                    }

                    // The skipped job is written to the ongoing task as CONTROLLED once its
                    // problem dialog is confirmed, so a resumed task does not offer it again.
                    jobControlledForOnGoingTour = true;

                    // With reminders, the reminder list is shown and the skip path of
                    // startCountDownTimer opens the reminder dialogs at once, with no wait, ending
                    // in the problem dialog; without reminders the problem dialog opens now.
                    if (finalSelectedEmployeeJob.getReminders() != null && finalSelectedEmployeeJob.getReminders().size() > 0) {
                        showReminders(finalSelectedEmployeeJob);
                        startCountDownTimer(finalSelectedEmployeeJob, true);
                    } else showUnCheckedJobDialog(finalSelectedEmployeeJob);

                    // The min-time gap for the next job starts from the skip.
                    lastJobDate = System.currentTimeMillis();

                    jobListAdapter.notifyDataSetChanged();

                    // A skip releases any pending MIXED second read, so other jobs are accepted
                    // again.
                    previousJobValidationCodeForMIXED = null;
                    previousTaskJobIdForMIXED = null;
                    updateFABMenuStatus();

                    DialogUtil.showSnackBar(getBaseActivity(), getBaseActivity(MainActivity.class).getCoordinator(), R.string.check_point_skipped);
                });
    }

    private void showDialogTaskContinue() {

        AlertDialog.Builder alert = new AlertDialog.Builder(getBaseActivity(), R.style.AlertDialogTheme);
        alert.setIcon(R.mipmap.ic_launcher);
        alert.setTitle(getString(R.string.warning));
        alert.setCancelable(false);

        View root = getLayoutInflater().inflate(R.layout.dialog_task_time_violation_result, null);

        EditText txt_description = root.findViewById(R.id.txt_description);
        Button btn_yes = root.findViewById(R.id.btn_yes);
        Button btn_no = root.findViewById(R.id.btn_no);

        // When the plan forbids going on past its time, the Yes button is disabled and greyed,
        // leaving only No.
        if (!getBaseActivity(MainActivity.class).getEmployeeTaskPlan().isTimeViolationContinue()) {
            btn_yes.setEnabled(false);
            btn_yes.setBackgroundTintList(ContextCompat.getColorStateList(getBaseActivity(), R.color.transparent_gray));
        }

        alert.setView(root);
        AlertDialog dialog = alert.create();

        // Yes closes the dialog and lets the patrol go on.
        btn_yes.setOnClickListener((view) -> dialog.dismiss());

        // No saves a TASK_TIME_VIOLATION record with the typed reason, then walks the unfinished
        // jobs, a walk that ends in the finish report.
        btn_no.setOnClickListener((view) -> {
            TaskTimeViolation taskTimeViolation = new TaskTimeViolation();
            taskTimeViolation.branchId = MainActivity.branchId;
            taskTimeViolation.deviceDate = System.currentTimeMillis();
            taskTimeViolation.date = FieldValue.serverTimestamp();
            taskTimeViolation.description = txt_description.getText().toString();
            taskTimeViolation.recordId = taskRecordId;
            taskTimeViolation.recordType = RecordType.TASK_TIME_VIOLATION;
            DbContext.getInstance().getTaskRecord().save(taskTimeViolation);

            showUnfinishedJobDialog();
            dialog.dismiss();
        });

        dialog.show();
    }

    private void openEventReport() {
        Intent intent = new Intent(getBaseActivity(), EventReportActivity.class);
        // EVENT_REPORT is matched in onActivityResult to start pending uploads.
        startActivityForResult(intent, Constants.REQUEST_CODE.EVENT_REPORT);
    }

    private void scanWifi() {

        // Scanning needs Wi-Fi switched on; otherwise only a snack bar is shown.
        if (wifiUtil.isActiveWifi()) {

            // Cancelling the progress dialog stops scanning and drops the listener, which ends the
            // rescan loop below.
            scanningProgress = DialogUtil.showProgress(getBaseActivity(), R.string.wifi, R.string.scanning, R.drawable.ic_24dp_wifi, (dialogInterface, action) -> {
                scanningProgress.dismiss();
                wifiUtil.stopScanWifi();
                wifiUtil.setWifiListener(null);
                LogUtil.e("Exit WIFI");
            });

            LogUtil.e("Wifi start scan");

            // Called with each scan's results; an access point matches when its BSSID equals a
            // job's validation code.
            wifiUtil.setWifiListener(scanResults -> {

                LogUtil.e("setWifiListener");

                boolean validationWifiCodeFound = false;
                for (ScanResult scanResult : scanResults) {
                    // One scan reads one checkpoint.
                    if (validationWifiCodeFound) break;
                    LogUtil.e(scanResult.SSID + " - " + scanResult.BSSID);

                    // MIXED compares the access point with every Wi-Fi job that is not controlled
                    // yet; skipped jobs still take part here and checkValidationCode turns them
                    // down.
                    if (getBaseActivity(MainActivity.class).getEmployeeTaskPlan().getTaskType() == TaskType.MIXED) {

                        for (EmployeeJob currentEmployeeJob : getBaseActivity(MainActivity.class).getEmployeeJobs()) {

                            if (currentEmployeeJob.getSensorType() == SensorType.WIFI) {

                                EmployeeJobResult currentEmployeeResult = findJobStatusByJob(currentEmployeeJob);
                                LogUtil.e("currentEmployeeJob: " + currentEmployeeJob.getValidationCode());

                                if (currentEmployeeResult.isControlled()) {
                                    LogUtil.e("Kontrol edilmiş ");
                                    continue;
                                }

                                if (scanResult.BSSID.equals(currentEmployeeJob.getValidationCode())) {
                                    LogUtil.e("+++++ Cihaz karışık modedan içerde  +++++");
                                    wifiUtil.stopScanWifi();
                                    wifiUtil.setWifiListener(null);
                                    scanningProgress.dismiss();
                                    checkValidationCode(currentEmployeeJob.getValidationCode());
                                    validationWifiCodeFound = true;
                                    break;
                                }
                            }
                        }
                    } else {

                        // Serial modes compare only with the current job; past the last job
                        // nothing can match.
                        if(currentJobIndex>=getBaseActivity(MainActivity.class).getEmployeeJobs().size()) continue;

                        EmployeeJob employeeJob = getBaseActivity(MainActivity.class).getEmployeeJobs().get(currentJobIndex);

                        if (scanResult.BSSID.equals(employeeJob.getValidationCode())) {
                            LogUtil.e("+++++ Wifi Doğrulandı  +++++");
                            wifiUtil.stopScanWifi();
                            wifiUtil.setWifiListener(null);
                            scanningProgress.dismiss();
                            checkValidationCode(employeeJob.getValidationCode());
                            validationWifiCodeFound = true;
                            break;
                        }
                    }
                }

                // Without a match a new scan starts, so scanning repeats until a match or until
                // the dialog is cancelled; unlike the GPS scan there is no timeout.
                if (!validationWifiCodeFound) {
                    LogUtil.e("Scan Wifi");
                    wifiUtil.scanWifi();
                } else
                    LogUtil.e("verified Scan Wifi");
            });
            // Starts the first scan; later scans are started by the listener.
            wifiUtil.scanWifi();
        } else
            DialogUtil.showSnackBar(getBaseActivity(), getBaseActivity(MainActivity.class).getCoordinator(), R.string.not_activated_wifi);
    }

    private void scanGPS() {

        // Waits for location updates from LocationService and compares them with job locations;
        // cancelling drops the listener.
        scanningProgress = DialogUtil.showProgress(getBaseActivity(), R.string.gps, R.string.verifying_location, R.drawable.ic_24dp_location, (dialogInterface, action) -> {
            LocationService.setOnTaskLocationListener(null);
            scanningProgress.dismiss();
            LogUtil.e("Exit scanGPS");
        });

        // After 10 seconds, a dialog that is still open means no update fell in range: the dialog
        // closes, the listener is dropped and a retry is offered.
        new Handler().postDelayed(() -> {
            if (scanningProgress != null && scanningProgress.isShowing()) {
                scanningProgress.dismiss();
                LocationService.setOnTaskLocationListener(null);

                DialogUtil.showWarningTryAgainContinue(getBaseActivity(), R.drawable.ic_24dp_location, R.string.warning, R.string.station_location_not_verified, (dialogInterface, action) -> scanGPS());
            }
        }, 10000);

        LocationService.setOnTaskLocationListener(location -> {
            LogUtil.e("OnTaskLocationListener...");

            // MIXED accepts the first uncontrolled GPS job, in list order, whose location lies
            // within its range.
            if (getBaseActivity(MainActivity.class).getEmployeeTaskPlan().getTaskType() == TaskType.MIXED) {
                LogUtil.e("OnTaskLocationListener 2...");
                for (EmployeeJob currentEmployeeJob : getBaseActivity(MainActivity.class).getEmployeeJobs()) {
                    if (currentEmployeeJob.getSensorType() == SensorType.GPS) {

                        if (findJobStatusByJob(currentEmployeeJob).isControlled()) {
                            LogUtil.e("GPS Kontrol edilmiş ");
                            continue;
                        }

                        GeoPoint jobLocation = currentEmployeeJob.getLocation();

                        // The Location object is built only to use distanceTo; its provider name
                        // plays no part.
                        Location stationLocation = new Location("");
                        stationLocation.setLatitude(jobLocation.getLatitude());
                        stationLocation.setLongitude(jobLocation.getLongitude());
                        float distanceInMeters = location.distanceTo(stationLocation);

                        // Distance and range are both in meters: 32.4 m against a range of 50
                        // matches, 61 m does not and the next update is awaited.
                        if (distanceInMeters <= currentEmployeeJob.getRange()) {
                            LogUtil.e("+++++ Cihaz karışık modedan içerde  +++++");

                            scanningProgress.dismiss();
                            // Setting the field to null makes the pending timeout skip its retry
                            // dialog.
                            scanningProgress = null;
                            LocationService.setOnTaskLocationListener(null);

                            checkValidationCode(currentEmployeeJob.getValidationCode());
                            return;
                        }
                    }
                }
            } else {
                LogUtil.e("+++++ Taranıyor  +++++");
                // Serial modes check only the current job; an update out of range is ignored and
                // the next update is awaited.
                if (currentJobIndex < getBaseActivity(MainActivity.class).getEmployeeJobs().size()) {

                    LogUtil.e("+++++ Taranıyor  2 +++++");
                    EmployeeJob employeeJob = getBaseActivity(MainActivity.class).getEmployeeJobs().get(currentJobIndex);

                    GeoPoint jobLocation = employeeJob.getLocation();
                    Location stationLocation = new Location("");
                    stationLocation.setLatitude(jobLocation.getLatitude());
                    stationLocation.setLongitude(jobLocation.getLongitude());
                    float distanceInMeters = location.distanceTo(stationLocation);
                    LogUtil.e("+++++ distanceInMeters  ::: " + distanceInMeters);
                    if (distanceInMeters <= employeeJob.getRange()) {
                        LogUtil.e("+++++ scanGPS Cihaz içerde  +++++");
                        scanningProgress.dismiss();
                        LocationService.setOnTaskLocationListener(null);

                        checkValidationCode(employeeJob.getValidationCode());
                    }
                }
            }
        });
    }

    private void scanBeacon() {

        // Scanning needs a Bluetooth adapter that is switched on; if the adapter is off it is
        // switched on, and the scan must be started again.
        if (BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            scanningProgress = DialogUtil.showProgress(getBaseActivity(), R.string.beacon, R.string.scanning, R.drawable.ic_24dp_beacon, (dialogInterface, action) -> {
                beaconUtil.stopScan();
                beaconUtil.setOnBeaconListener(null);
                scanningProgress.dismiss();
                LogUtil.e("Exit Beacon");
            });

            // Receives a beacon identifier string from BeaconUtil for each beacon seen.
            beaconUtil.setOnBeaconListener(s -> {
                LogUtil.e("Test Major Minor: " + s);
                // Beacons are matched against the current job's validation code, or in MIXED, like
                // GPS and Wi-Fi, against any job's.
                EmployeeJob beaconJob = getBaseActivity(MainActivity.class).getEmployeeTaskPlan().getTaskType() == TaskType.MIXED ? findJobValidationCode(s)
                        : currentJobIndex < getBaseActivity(MainActivity.class).getEmployeeJobs().size() ? getBaseActivity(MainActivity.class).getEmployeeJobs().get(currentJobIndex) : null;
                // In serial modes the current job is taken whichever beacon was seen, so the code
                // comparison decides; in MIXED findJobValidationCode already returns a matching
                // job or null.
                if (beaconJob != null && beaconJob.getValidationCode().equals(s)) {
                    LogUtil.e("Test Major Minor Success: " + s);
                    checkValidationCode(s);
                    scanningProgress.dismiss();
                    beaconUtil.stopScan();
                    beaconUtil.setOnBeaconListener(null);
                }
            });
            beaconUtil.startScan();
        } else
            if (BluetoothAdapter.getDefaultAdapter() != null)
                BluetoothUtil.setEnable(true, getBaseActivity());
    }

    private void scanQr() {
        // The scan result comes back in onActivityResult under REQUEST_QR_CODE_CAPTURE.
        Intent qrScan = new Intent(getBaseActivity(), QrCodeActivity.class);
        startActivityForResult(qrScan, REQUEST_QR_CODE_CAPTURE);
    }

    private void scanNfc() {

        // A read starts only when some NFC job is still uncontrolled and NFCUtil is not already
        // scanning; tag text is handled by the public NFC(String) method.
        if (hasUncontrolledJobOfType(SensorType.NFC) && !NFCUtil.isScanning) {
            NFCUtil.startScan(getBaseActivity());
        } else {

            LogUtil.e("NFC Açık durumda");
            // Otherwise the activity's NFC scan mode is turned on once with an info message; later
            // taps only report that it is already on.
            if (!getBaseActivity(MainActivity.class).openIsScanModeNFC) {
                getBaseActivity(MainActivity.class).openIsScanModeNFC = true;
                DialogUtil.show(getBaseActivity(), getString(R.string.info), getString(R.string.nfc_scan_is_be_avtivated));
            } else {
                DialogUtil.show(getBaseActivity(), getString(R.string.info), getString(R.string.nfc_scan_is_open_message));
            }
        }
    }

    /**
     * Looks up by job id; a job counts as checked only when its result is controlled, so skipped
     * jobs do not.
     */
    public boolean isJobChecked(String currentTaskJobId) {

        for (EmployeeJobResult employeeJobResult : MainActivity.employeeJobResultList) {
            if (employeeJobResult.getTaskJobId().equals(currentTaskJobId) && employeeJobResult.isControlled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True once a read of the job has set its first timestamp: the first of two reads for a job
     * with a wait, or the single read of a job without one.
     */
    public boolean isJobReadOnce(String taskJobId) {
        for (EmployeeJobResult employeeJobResult : MainActivity.employeeJobResultList) {
            if (employeeJobResult.getTaskJobId().equals(taskJobId) && employeeJobResult.getFirstCheckingTimestamp() != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Relies on the shared order of results and jobs; an index outside the list throws.
     */
    public boolean isJobSkipped(int currentIndex) {
        return MainActivity.employeeJobResultList.get(currentIndex).isSkipped();
    }

    private void updateFABMenuStatus() {
        // Turns NFC scan mode off first; enableCheckScanForNFC turns it back on below when an NFC
        // job is still open and nothing blocks it.
        getBaseActivity(MainActivity.class).openIsScanModeNFC = false;
        // MIXED shows one mini button per sensor type that still has an uncontrolled job (0 QR, 1
        // BEACON, 2 GPS, 3 WIFI, 4 NFC) and hides button 8.
        if (getBaseActivity(MainActivity.class).getEmployeeTaskPlan().getTaskType() == TaskType.MIXED) {
            setVisibilityMiniFAB(0, hasUncontrolledJobOfType(SensorType.QR));

            setVisibilityMiniFAB(1, hasUncontrolledJobOfType(SensorType.BEACON));

            setVisibilityMiniFAB(2, hasUncontrolledJobOfType(SensorType.GPS));

            setVisibilityMiniFAB(3, hasUncontrolledJobOfType(SensorType.WIFI));

            setVisibilityMiniFAB(4, hasUncontrolledJobOfType(SensorType.NFC));

            setVisibilityMiniFAB(8, false);

            // With no pending second read, NFC is enabled when an NFC job is open, and the scan
            // button takes the sensor of the first job that is neither controlled nor skipped.
            if (previousJobValidationCodeForMIXED == null) {

                for (EmployeeJob selectedJob : getBaseActivity(MainActivity.class).getEmployeeJobs()) {
                    EmployeeJobResult employeeJobResult = findJobStatusByJob(selectedJob);
                    if (selectedJob.getSensorType() == SensorType.NFC && !employeeJobResult.isControlled() && !employeeJobResult.isSkipped()) {
                        enableCheckScanForNFC();
                    }
                }

                for (EmployeeJob selectedJob : getBaseActivity(MainActivity.class).getEmployeeJobs()) {

                    EmployeeJobResult employeeJobResult = findJobStatusByJob(selectedJob);

                    if (employeeJobResult == null) {
                        DialogUtil.showWarning(getBaseActivity(), R.string.job_result_empty);
                        break;
                    }

                    if (employeeJobResult.isControlled()) continue;

                    if (employeeJobResult.isSkipped()) continue;

                    changeScanButton(selectedJob.getSensorType());

                    break;
                }
            } else {

                // With a pending second read, all sensor mini buttons hide and the scan button
                // takes that job's sensor, so the second read uses the same sensor.
                EmployeeJob selectedJob = findJobValidationCode(previousJobValidationCodeForMIXED);

                setVisibilityMiniFAB(0, false);
                setVisibilityMiniFAB(1, false);
                setVisibilityMiniFAB(2, false);
                setVisibilityMiniFAB(3, false);
                setVisibilityMiniFAB(4, false);

                changeScanButton(selectedJob.getSensorType());
            }
        } else {
            // Serial modes show button 8 and, until the plan's job count is reached, hide the
            // sensor buttons and set the scan button to the current job's sensor.
            setVisibilityMiniFAB(8, true);

            if (currentJobIndex < getBaseActivity(MainActivity.class).getEmployeeTaskPlan().getJobCount()) {
                setVisibilityMiniFAB(0, false);
                setVisibilityMiniFAB(1, false);
                setVisibilityMiniFAB(2, false);
                setVisibilityMiniFAB(3, false);
                setVisibilityMiniFAB(4, false);

                changeScanButton(getBaseActivity(MainActivity.class).getEmployeeJobs().get(currentJobIndex).getSensorType());
            }
        }
    }

    private void enableCheckScanForNFC() {
        // NFC mode is turned on only while no countdown, reminder dialog or problem dialog is
        // active and the mode is not already on.
        if (countDownTimerWaitSeconds == null &&
                !getBaseActivity(MainActivity.class).openIsScanModeNFC &&
                !isShowReminder &&
                !isShowJobProblemType) {

            if (DeviceUtil.isNFCEnabled(getBaseActivity())) {
                LogUtil.e("********* NFC ENABLE *********");
                getBaseActivity(MainActivity.class).openIsScanModeNFC = true;
            }
            else {

                // A device without an NFC adapter gets a not-supported warning; one with NFC
                // switched off gets a warning whose button opens the NFC settings.
                if (NfcAdapter.getDefaultAdapter(getBaseActivity()) == null) {
                        if (nfcDialog == null)
                            nfcDialog = DialogUtil.showWarning(getBaseActivity(), R.drawable.ic_24dp_nfc, R.string.nfc_not_supported);
                } else {
                        if (nfcDialog == null)
                            nfcDialog = DialogUtil.showWarning(getBaseActivity(), R.drawable.ic_24dp_nfc, R.string.nfc_not_enable, (dialogInterface, action) -> startActivity(new Intent(Settings.ACTION_NFC_SETTINGS)));
                }
            }

            // Clearing the field on dismiss lets a later call show the warning again.
            if (nfcDialog != null)
                nfcDialog.setOnDismissListener(dialogInterface -> nfcDialog = null);
        }
    }

    private void changeScanButton(SensorType sensorType) {
        // Each case stores the index that lyt_scan_button switches on and sets the text and icon;
        // the NFC case also turns on NFC mode when allowed.
        switch (sensorType) {
            case NFC:
                enableCheckScanForNFC();
                currentScanTypeIndex = -1;
                tv_scan_text.setText(getString(R.string.nfc));
                tv_scan_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_24dp_nfc, 0);
                break;

            case QR:
                currentScanTypeIndex = 0;
                tv_scan_text.setText(getString(R.string.qr));
                tv_scan_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_24dp_qr, 0);
                break;

            case BEACON:
                currentScanTypeIndex = 1;
                tv_scan_text.setText(getString(R.string.beacon));
                tv_scan_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_24dp_beacon, 0);
                break;

            case GPS:
                currentScanTypeIndex = 2;
                tv_scan_text.setText(getString(R.string.gps));
                tv_scan_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_24dp_location, 0);
                break;

            case WIFI:
                currentScanTypeIndex = 3;
                tv_scan_text.setText(getString(R.string.wifi));
                tv_scan_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_24dp_wifi, 0);
                break;
        }
    }

    private void setVisibilityMiniFAB(int id, boolean visible) {
        // Both the mini button and its label are set to GONE, so hidden items take no space.
        fab.getMiniFab(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        fab.getMiniFabTextView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns true when at least one job of this sensor type is not yet controlled. Skipped jobs
     * still count as not controlled.
     */
    private boolean hasUncontrolledJobOfType(SensorType sensorType) {
        boolean isExist = false;
        for (EmployeeJob employeeJob : getBaseActivity(MainActivity.class).getEmployeeJobs()) {
            for (EmployeeJobResult employeeJobResult : MainActivity.employeeJobResultList) {
                if (employeeJobResult.getTaskJobId().equals(employeeJob.getTaskJobId()) && employeeJob.getSensorType() == sensorType) {
                    if (!employeeJobResult.isControlled()) {
                        isExist = true;
                        break;
                    }
                }
            }
        }
        return isExist;
    }

    /**
     * Job picked from the list; only the item tap sets it, and that tap works only in MIXED. Menu
     * actions, the scan button and NFC reads clear it.
     */
    private EmployeeJob selectedJob;

    private EmployeeJob findJobValidationCode(String validationCode) {
        // Collects every job with this code; with one match that job is returned whatever its
        // state, and with none the result is null.
        EmployeeJob foundJob = null;
        int sameCodeCount = 0;
        List<EmployeeJob> employeeJobs = new ArrayList<>();
        for (EmployeeJob currentEmployeeJob : getBaseActivity(MainActivity.class).getEmployeeJobs()) {
            if (currentEmployeeJob.getValidationCode().equals(validationCode)) {
                sameCodeCount++;
                employeeJobs.add(currentEmployeeJob);
                foundJob = currentEmployeeJob;
            }
        }

        // Several jobs share the code: prefer the selected or the first still open one
        if (sameCodeCount > 1) {
            // With no list pick, the first open job with the code wins, and while a MIXED second
            // read is pending only the pending job may win. If none qualifies, the last match from
            // the loop stays: when jobs A, B and C share code X and A is controlled, B is
            // returned; when all are controlled, C is.
            if (selectedJob == null) {

                for (EmployeeJob currentEmployeeJob : employeeJobs) {
                    if (previousJobValidationCodeForMIXED != null && !currentEmployeeJob.getTaskJobId().equals(previousTaskJobIdForMIXED))
                        continue;

                    if (currentEmployeeJob.getValidationCode().equals(validationCode) && !findJobStatusByJob(currentEmployeeJob).isControlled() && !findJobStatusByJob(currentEmployeeJob).isSkipped()) {
                        foundJob = currentEmployeeJob;
                        break;
                    }
                }
            } else {
                // With a list pick, that job wins when its code matches and either no second read
                // is pending or the pending one is this job; otherwise the last match stays.
                if (selectedJob.getValidationCode().equals(validationCode) && (previousJobValidationCodeForMIXED == null || selectedJob.getTaskJobId().equals(previousTaskJobIdForMIXED)))
                    foundJob = selectedJob;
            }
        }
        return foundJob;
    }

    private EmployeeJobResult findJobStatusByJob(EmployeeJob employeeJob) {
        // Linear search by task job id; returns the first result with that id, or null when there
        // is none.
        for (EmployeeJobResult employeeJobResult : MainActivity.employeeJobResultList) {
            if (employeeJobResult.getTaskJobId().equals(employeeJob.getTaskJobId())) {
                return employeeJobResult;
            }
        }
        return null;
    }

    private List<EmployeeJobResult> getUnfinishedJobs() {
        // Unfinished means neither controlled nor skipped; the list keeps result order.
        List<EmployeeJobResult> unfinishedJobList = new ArrayList<>();
        for (EmployeeJobResult employeeJobResult : MainActivity.employeeJobResultList) {
            if (!employeeJobResult.isControlled() && !employeeJobResult.isSkipped()) {
                unfinishedJobList.add(employeeJobResult);
            }
        }
        return unfinishedJobList;
    }

    private boolean isAllJobChecked() {
        // Starts as true, so an empty result list counts as all checked.
        boolean isAllJobChecked = true;
        for (EmployeeJobResult employeeJobResult : MainActivity.employeeJobResultList) {
            if (!employeeJobResult.isControlled() && !employeeJobResult.isSkipped()) {
                isAllJobChecked = false;
                break;
            }
        }
        return isAllJobChecked;
    }

    private EmployeeJob findJobByJobId(String jobId) {
        // Returns null for an unknown id.
        for (EmployeeJob employeeJob : getBaseActivity(MainActivity.class).getEmployeeJobs()) {
            if (employeeJob.getTaskJobId().equals(jobId))
                return employeeJob;
        }
        return null;
    }

    private boolean isAvailableSkipped() {
        boolean isExist = false;
        for (EmployeeJobResult employeeJobResult : MainActivity.employeeJobResultList) {
            if (employeeJobResult.isSkipped()) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        LogUtil.e(this.getClass().getSimpleName() + ": " + "resultCode: " + resultCode);

        // QR results are read from the scanner library's result extra and validated; a cancelled
        // scan does nothing.
        if (requestCode == REQUEST_QR_CODE_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                String content = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");
                checkValidationCode(content);
            }
        } else if (requestCode == Constants.REQUEST_CODE.EVENT_REPORT) {
            // Only a successful event report triggers MainActivity.checkFirebaseUploadTask; a
            // cancelled one is ignored.
            if (resultCode == Activity.RESULT_OK) {
                LogUtil.e("TaskFragment Test REQUEST_EVENT_REPORT");
                getBaseActivity(MainActivity.class).checkFirebaseUploadTask();
            }
        }
    }

    private void checkValidationCode(String validationCode) {

        LogUtil.e("** Code: " + validationCode);


        // The code selects the job; findJobValidationCode resolves codes that several jobs share.
        EmployeeJob selectedEmployeeJob = findJobValidationCode(validationCode);
        if (selectedEmployeeJob == null) {
            DialogUtil.showSnackBar(getBaseActivity(), getBaseActivity(MainActivity.class).getCoordinator(), R.string.validation_code_not_found_for_this_patrol, true);
            return;
        }

        // With a required start point, any job other than the first is refused until the first is
        // controlled or skipped.
        if (getBaseActivity(MainActivity.class).getEmployeeTaskPlan().isRequiredStartPoint()) {

            EmployeeJob employeeJobFirst = getBaseActivity(MainActivity.class).getEmployeeJobs().get(0);
            EmployeeJobResult employeeJobResultFirst = findJobStatusByJob(employeeJobFirst);

            if (!selectedEmployeeJob.getTaskJobId().equals(employeeJobFirst.getTaskJobId())) {
                if (!employeeJobResultFirst.isControlled() && !employeeJobResultFirst.isSkipped()) {
                    DialogUtil.showWarning(getBaseActivity(), R.drawable.ic_24dp_warning, R.string.priority_tour_start, R.string.priority_tour_start_message);
                    return;
                }
            }
        }

        if (getBaseActivity(MainActivity.class).getEmployeeTaskPlan().getTaskType() == TaskType.MIXED) {

            // In MIXED the state checked is that of the list-picked job when there is one,
            // otherwise that of the job found by the code.
            EmployeeJobResult employeeJobResult = selectedJob == null ? findJobStatusByJob(selectedEmployeeJob) : findJobStatusByJob(selectedJob);
            LogUtil.e("checkValidationCode:: employeeJobResult: " + new Gson().toJson(employeeJobResult));
            // A code that belongs to a job other than the picked one is refused.
            if (selectedJob != null) {
                if (!selectedJob.getTaskJobId().equals(selectedEmployeeJob.getTaskJobId())) {
                    DialogUtil.showSnackBar(getBaseActivity(), getBaseActivity(MainActivity.class).getCoordinator(), R.string.validation_code_not_for_this_checkpoint, true);
                    return;
                }
            }
            if (employeeJobResult.isControlled() || employeeJobResult.isSkipped()) {
                DialogUtil.showSnackBar(getBaseActivity(), getBaseActivity(MainActivity.class).getCoordinator(), R.string.validation_code_already_matched, true);
                return;
            }

            // Jobs with location control must also pass a GPS check before they count.
            if(selectedEmployeeJob.isLocationControl()){
                checkGPS(selectedEmployeeJob, employeeJobResult);
            }
            else{
                checkedJob(selectedEmployeeJob, employeeJobResult);
            }

        } else {
            // Serial modes do nothing once every job has been passed.
            if (currentJobIndex < getBaseActivity(MainActivity.class).getEmployeeJobs().size()) {
                EmployeeJob employeeJob = getBaseActivity(MainActivity.class).getEmployeeJobs().get(currentJobIndex);
                EmployeeJobResult employeeJobResult = findJobStatusByJob(selectedEmployeeJob);

                // Minimum time is in seconds: with a minimum of 60 and the last job 45 s ago,
                // 45000 < 60000 and the read is refused without any change of state.
                if(System.currentTimeMillis()-lastJobDate<employeeJob.getMinTime()*1000) {
                    LogUtil.e("minTime Yetersiz: " + (System.currentTimeMillis() - lastJobDate));
                    DialogUtil.showError(getBaseActivity(), R.string.error, R.string.difference_between_two_job_error_message);
                }
                else{
                    LogUtil.e("minTime Yeterli: " + (System.currentTimeMillis() - lastJobDate));

                    // The found job must be the current one; with shared codes
                    // findJobValidationCode returns the first open job, which in list order is the
                    // current one.
                    if(!employeeJob.getTaskJobId().equals(selectedEmployeeJob.getTaskJobId())){
                        DialogUtil.showSnackBar(getBaseActivity(), getBaseActivity(MainActivity.class).getCoordinator(), R.string.validation_code_not_for_this_checkpoint, true);
                    }
                    else{
                        if (employeeJobResult.isControlled() || employeeJobResult.isSkipped()) {
                            DialogUtil.showSnackBar(getBaseActivity(), getBaseActivity(MainActivity.class).getCoordinator(), R.string.validation_code_already_matched, true);
                        } else {
                            // Compares the current job's code with the read code once more before
                            // accepting the read.
                            if (employeeJob.getValidationCode().equals(validationCode)){
                                if(selectedEmployeeJob.isLocationControl()){
                                    checkGPS(selectedEmployeeJob, employeeJobResult);
                                }
                                else{
                                    checkedJob(selectedEmployeeJob, employeeJobResult);
                                }
                            }
                            else{
                                DialogUtil.showSnackBar(getBaseActivity(), getBaseActivity(MainActivity.class).getCoordinator(), R.string.validation_code_not_for_this_checkpoint, true);
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Same 10-second timeout and retry as scanGPS, but for one job; the retry reuses the same job
     * and result.
     */
    private void checkGPS(EmployeeJob selectedEmployeeJob, EmployeeJobResult employeeJobResult) {
        scanningProgress = DialogUtil.showProgress(getBaseActivity(), R.string.gps, R.string.verifying_location, R.drawable.ic_24dp_location, (dialogInterface, action) -> {
            if (scanningProgress != null && scanningProgress.isShowing())
                scanningProgress.dismiss();

            LocationService.setOnTaskLocationListener(null);
            LogUtil.e("Exit checkGPS");
        });

        new Handler().postDelayed(() -> {
            if (scanningProgress != null && scanningProgress.isShowing()) {
                scanningProgress.dismiss();
                LocationService.setOnTaskLocationListener(null);

                DialogUtil.showWarningTryAgainContinue(getBaseActivity(), R.drawable.ic_24dp_location, R.string.warning, R.string.station_location_not_verified, (dialogInterface, action) -> checkGPS(selectedEmployeeJob, employeeJobResult));
            }
        }, 10000);

        LocationService.setOnTaskLocationListener(location -> {
            LogUtil.e("OnTaskLocationListener checkGPS...");

            GeoPoint jobLocation = selectedEmployeeJob.getLocation();
            Location stationLocation = new Location("");
            stationLocation.setLatitude(jobLocation.getLatitude());
            stationLocation.setLongitude(jobLocation.getLongitude());
            float distanceInMeters = location.distanceTo(stationLocation);
            // Within range, the dialog closes, the listener is dropped and the job is accepted
            // through checkedJob.
            if (distanceInMeters <= selectedEmployeeJob.getRange()) {
                LogUtil.e("+++++ Cihaz içerde  +++++");
                scanningProgress.dismiss();
                scanningProgress = null;
                LocationService.setOnTaskLocationListener(null);

                checkedJob(selectedEmployeeJob, employeeJobResult);

            }
        });
    }


    private void checkedJob(EmployeeJob selectedEmployeeJob, EmployeeJobResult employeeJobResult) {
        // readReminder means reminders are open, so the completion check waits for them;
        // fromReadReminder marks the first read of a job with a wait, which records nothing yet.
        boolean readReminder = false;
        boolean fromReadReminder = false;

        if (getBaseActivity(MainActivity.class).getEmployeeTaskPlan().getTaskType() == TaskType.MIXED) {

            // MIXED job without a wait: one read controls it, currentJobIndex points at it and
            // jobCounter grows.
            if (selectedEmployeeJob.getWaitSeconds() == 0) {
                employeeJobResult.setControlled(true);
                employeeJobResult.setTaskJobId(selectedEmployeeJob.getTaskJobId());
                employeeJobResult.setSkipped(false);
                employeeJobResult.setFirstCheckingTimestamp(System.currentTimeMillis());
                currentJobIndex = getBaseActivity(MainActivity.class).getEmployeeJobs().indexOf(selectedEmployeeJob);
                jobCounter++;
                jobListAdapter.notifyDataSetChanged();

                // With reminders, the ongoing-task save waits for them; the countdown runs for 0
                // seconds, so its onFinish opens the reminder dialogs at once.
                if (selectedEmployeeJob.getReminders() != null && selectedEmployeeJob.getReminders().size() != 0) {
                    jobControlledForOnGoingTour = true;
                    showReminders(selectedEmployeeJob);
                    startCountDownTimer(selectedEmployeeJob, false);
                    readReminder = true;
                } else
                    saveControlForOnGoingTour(selectedEmployeeJob);

                DialogUtil.showSnackBar(getBaseActivity(), getBaseActivity(MainActivity.class).getCoordinator(), R.string.validation_code_match);
            } else {
                // First read of a MIXED job with a wait: refused while another job awaits its
                // second read; otherwise this job becomes the pending one, its first time is
                // stamped, and the reminders and wait countdown start. The wait is above 0 in this
                // branch, so the countdown always starts.
                if (employeeJobResult.getFirstCheckingTimestamp() == 0) {

                    if (previousJobValidationCodeForMIXED != null) {
                        DialogUtil.showSnackBar(getBaseActivity(), getBaseActivity(MainActivity.class).getCoordinator(), R.string.validation_code_not_for_this_checkpoint, true);
                    } else {

                        previousJobValidationCodeForMIXED = selectedEmployeeJob.getValidationCode();
                        previousTaskJobIdForMIXED = selectedEmployeeJob.getTaskJobId();

                        employeeJobResult.setFirstCheckingTimestamp(System.currentTimeMillis());
                        currentJobIndex = getBaseActivity(MainActivity.class).getEmployeeJobs().indexOf(selectedEmployeeJob);
                        jobListAdapter.notifyDataSetChanged();
                        DialogUtil.showSnackBar(getBaseActivity(), getBaseActivity(MainActivity.class).getCoordinator(), R.string.validation_code_match);

                        if ((selectedEmployeeJob.getReminders() != null && selectedEmployeeJob.getReminders().size() != 0) || selectedEmployeeJob.getWaitSeconds() > 0) {
                            showReminders(selectedEmployeeJob);
                            startCountDownTimer(selectedEmployeeJob, false);
                            fromReadReminder = true;
                        }
                    }
                } else {
                    // The second read must come from the pending job by both code and id; it
                    // clears the pending pair, stamps the second time, controls the job and saves
                    // it to the ongoing task.
                    if (selectedEmployeeJob.getValidationCode().equals(previousJobValidationCodeForMIXED) && selectedEmployeeJob.getTaskJobId().equals(previousTaskJobIdForMIXED)) {
                        previousJobValidationCodeForMIXED = null;
                        previousTaskJobIdForMIXED = null;

                        employeeJobResult.setSecondCheckingTimestamp(System.currentTimeMillis());
                        employeeJobResult.setControlled(true);
                        saveControlForOnGoingTour(selectedEmployeeJob);

                        currentJobIndex = getBaseActivity(MainActivity.class).getEmployeeJobs().indexOf(selectedEmployeeJob);
                        jobCounter++;
                        jobListAdapter.notifyDataSetChanged();
                        DialogUtil.showSnackBar(getBaseActivity(), getBaseActivity(MainActivity.class).getCoordinator(), R.string.validation_code_match);
                    } else
                        DialogUtil.showSnackBar(getBaseActivity(), getBaseActivity(MainActivity.class).getCoordinator(), R.string.validation_code_not_for_this_checkpoint, true);
                }
            }
        } else {
            // Serial job without a wait: one read controls it with both timestamps equal, and the
            // index moves to the next job.
            if (selectedEmployeeJob.getWaitSeconds() == 0) {
                employeeJobResult.setControlled(true);
                employeeJobResult.setFirstCheckingTimestamp(System.currentTimeMillis());
                employeeJobResult.setSecondCheckingTimestamp(employeeJobResult.getFirstCheckingTimestamp());
                currentJobIndex++;
                jobCounter++;
                // The wait is 0 here, so this branch runs only when the job has reminders.
                if ((selectedEmployeeJob.getReminders() != null && selectedEmployeeJob.getReminders().size() != 0) || selectedEmployeeJob.getWaitSeconds() > 0) {
                    jobControlledForOnGoingTour = true;
                    showReminders(selectedEmployeeJob);
                    startCountDownTimer(selectedEmployeeJob, false);
                    readReminder = true;
                } else
                    saveControlForOnGoingTour(selectedEmployeeJob);

            } else {
                // Serial job with a wait: the first read stamps the time and starts the countdown
                // and reminders; the next accepted read controls the job and moves the index.
                if (employeeJobResult.getFirstCheckingTimestamp() == 0) {
                    employeeJobResult.setFirstCheckingTimestamp(System.currentTimeMillis());
                    if ((selectedEmployeeJob.getReminders() != null && selectedEmployeeJob.getReminders().size() != 0) || selectedEmployeeJob.getWaitSeconds() > 0) {
                        showReminders(selectedEmployeeJob);
                        startCountDownTimer(selectedEmployeeJob, false);
                        fromReadReminder = true;
                    }
                } else {
                    employeeJobResult.setSecondCheckingTimestamp(System.currentTimeMillis());
                    employeeJobResult.setControlled(true);
                    currentJobIndex++;
                    jobCounter++;
                    saveControlForOnGoingTour(selectedEmployeeJob);
                }
            }
            // Every accepted serial read, first or second, refreshes the list and shows the match
            // snack bar.
            jobListAdapter.notifyDataSetChanged();
            DialogUtil.showSnackBar(getBaseActivity(), getBaseActivity(MainActivity.class).getCoordinator(), R.string.validation_code_match);
        }

        // A JOB_READ record is saved for each read except the first read of a job with a wait, so
        // such a job gets one record, at its second read; its duration runs from lastJobDate,
        // which the first read does not move.
        if (!fromReadReminder) {
            TaskJobReport taskJobReport = new TaskJobReport();
            taskJobReport.setJobId(selectedEmployeeJob.getTaskJobId());
            taskJobReport.setDeviceDate(System.currentTimeMillis());
            taskJobReport.setDate(FieldValue.serverTimestamp());
            taskJobReport.setRecordId(taskRecordId);
            taskJobReport.setRecordType(RecordType.JOB_READ);
            taskJobReport.setBranchId(MainActivity.branchId);
            taskJobReport.setDurationJob(System.currentTimeMillis()-lastJobDate);

            LogUtil.e("JOB_READ taskRecordId: " + taskRecordId + " employeeJob.getTaskJobId(): " + selectedEmployeeJob.getTaskJobId() + " employeeJob.getBranchJobId(): " + selectedEmployeeJob.getBranchJobId());

            // SERIAL only: the job just controlled sits at currentJobIndex - 1 because the index
            // has already moved on. With a max of 300 s and 320 s since the last job, the report
            // is flagged as over time; a max of 0 leaves the flag unset.
            if (getBaseActivity(MainActivity.class).getEmployeeTaskPlan().getTaskType() == TaskType.SERIAL) {
                EmployeeJob currentEmployeeJob = getBaseActivity(MainActivity.class).getEmployeeJobs().get(currentJobIndex - 1);
                if (currentEmployeeJob.getMaxTime() > 0)
                    taskJobReport.setTimeoutJobMaxTime(System.currentTimeMillis() - lastJobDate > currentEmployeeJob.getMaxTime()*1000);
            }

            // The next job's minimum gap and duration start from this read.
            lastJobDate = System.currentTimeMillis();

            DbContext.getInstance().getTaskRecord().save(taskJobReport);
            updateFABMenuStatus();
            // Without open reminders the task may be complete now; otherwise the last reminder
            // step runs the check.
            if (!readReminder) {
                LogUtil.e("doubleControl controlAllJobChecked");
                controlAllJobChecked();
            }
        }
    }

    private void startCountDownTimer(EmployeeJob selectedEmployeeJob, Boolean jobSkipped) {
        // NFC mode goes off during the wait, and in MIXED the sensor mini buttons hide, so no
        // other job can be read meanwhile.
        getBaseActivity(MainActivity.class).openIsScanModeNFC = false;
        if (getBaseActivity(MainActivity.class).getEmployeeTaskPlan().getTaskType() == TaskType.MIXED) {
            setVisibilityMiniFAB(0, false);
            setVisibilityMiniFAB(1, false);
            setVisibilityMiniFAB(2, false);
            setVisibilityMiniFAB(3, false);
            setVisibilityMiniFAB(4, false);
        }
        // Skips have no wait: the job list comes back and the reminder dialogs open at once, or
        // the skip is saved to the ongoing task when the job has no reminders.
        if (jobSkipped) {
            lv_jobs.setAdapter(jobListAdapter);
            updateFABMenuStatus();
            if (selectedEmployeeJob.getReminders() != null && selectedEmployeeJob.getReminders().size() > 0)
                showRemindersDialog(selectedEmployeeJob, true);
            else if (jobControlledForOnGoingTour)
                saveControlForOnGoingTour(selectedEmployeeJob);
        } else {

            // The countdown replaces the scan button, and mini buttons 8 and 9 stay hidden until
            // it ends.
            tv_countdown_timer.setVisibility(View.VISIBLE);
            lyt_scan_button.setVisibility(View.GONE);
            setVisibilityMiniFAB(8, false);
            setVisibilityMiniFAB(9, false);

            // Counts down the job's wait in seconds with one tick per second; at 85000 ms left the
            // text ends in 01:25.
            countDownTimerWaitSeconds = new CountDownTimer(selectedEmployeeJob.getWaitSeconds() * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    String text = getString(R.string.remaining_time) + " : " + DateUtils.formatElapsedTime(millisUntilFinished / 1000);
                    tv_countdown_timer.setText(text);
                }

                // Restores the scan controls and the job list and refreshes the menus before the
                // reminder dialogs open; those dialogs then turn NFC mode off again while they
                // show.
                public void onFinish() {
                    countDownTimerWaitSeconds = null;
                    setVisibilityMiniFAB(8, true);
                    setVisibilityMiniFAB(9, true);
                    tv_countdown_timer.setVisibility(View.GONE);
                    lyt_scan_button.setVisibility(View.VISIBLE);
                    lv_jobs.setAdapter(jobListAdapter);
                    updateFABMenuStatus();
                    if (selectedEmployeeJob.getReminders() != null && selectedEmployeeJob.getReminders().size() > 0)
                        showRemindersDialog(selectedEmployeeJob, false);
                    else if (jobControlledForOnGoingTour)
                        saveControlForOnGoingTour(selectedEmployeeJob);
                }
            }.start();
        }
    }

    private void showRemindersDialog(EmployeeJob selectedEmployeeJob, boolean jobSkipped) {

            // The REMINDER_LIST_ENABLE setting, false when absent, chooses one dialog listing all
            // reminders over a chain of one dialog per reminder starting at index 0.
            if (AppConfig.getInstance().getSettings().getBoolean("REMINDER_LIST_ENABLE",false))
                showRemindersFragmentDialog(selectedEmployeeJob, jobSkipped);
            else
                getReminderResultFromDialog(0, selectedEmployeeJob, jobSkipped);

    }

    private void showRemindersFragmentDialog(EmployeeJob selectedEmployeeJob, boolean jobSkipped) {
        isShowReminder = true;
        getBaseActivity(MainActivity.class).openIsScanModeNFC = false;




        // The callback runs when the list dialog is done and ends the job the same way as the last
        // step of sendReminderResult.
        RemindersDF remindersDF = RemindersDF.newInstance(this, selectedEmployeeJob, currentReminderList,()->{

            if (jobSkipped) showUnCheckedJobDialog(selectedEmployeeJob);
            else {
                LogUtil.e("sendReminderResult controlAllJobChecked");
                controlAllJobChecked();
                if (jobControlledForOnGoingTour) saveControlForOnGoingTour(selectedEmployeeJob);
            }
            getBaseActivity(MainActivity.class).openIsScanModeNFC = true;
            isShowReminder = false;
        });
        remindersDF.show(getBaseActivity().getSupportFragmentManager(), RemindersDF.TAG);
    }

    /**
     * Shows the reminder at index in currentReminderList; each answer goes to sendReminderResult,
     * which opens the next index until the last one.
     */
    private void getReminderResultFromDialog(int index, EmployeeJob selectedEmployeeJob, boolean jobSkipped) {
        isShowReminder = true;
        getBaseActivity(MainActivity.class).openIsScanModeNFC = false;
        Map<String, String> reminderList = selectedEmployeeJob.getReminders();
        // currentReminderList is built from the same map, so its size equals the
        // reminderList.size() used in the title.
        Reminder currentReminder = currentReminderList.get(index);
        LogUtil.e("**** reminder Data:  " + new Gson().toJson(currentReminder));

        // Fresh slot objects, rather than clearing the old ones, leave uploads still running for
        // the previous reminder with their own paths.
        for (int i = 0; i < reminderMediaPhoto.length; i++) {
            reminderMediaPhoto[i] = new EventReportMedia();
            reminderMediaPhoto[i].setMediaType(MediaType.IMAGE);
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(getBaseActivity(), R.style.AlertDialogTheme);
        alert.setIcon(R.mipmap.ic_launcher);
        String title = getString(R.string.reminders_dialog_title, (index + 1), reminderList.size());
        alert.setTitle(title);
        alert.setCancelable(false);

        View root = getLayoutInflater().inflate(R.layout.dialog_reminder_result, null);

        RecyclerView lst_images = root.findViewById(R.id.rv_add_photo);
        ImageView iv_add_photo = root.findViewById(R.id.iv_add_photo);

        iv_add_photo.setOnClickListener(v -> {
            // Photos are allowed only with the PRO licence type; other licences get a warning.
            if (Constants.SETTING.LICENCE_TYPE == LicenceType.PRO) {
                int filledSlotCount = 0;
                // The loop runs backwards, so the first free slot is the target. Slots
                // [empty, full, empty] give position 0, with a count of 1.
                for (int i = reminderMediaPhoto.length - 1; i >= 0; i--) {
                    if (reminderMediaPhoto[i].getPath() == null) lastMediaPositionForReminder = i;
                    else filledSlotCount++;
                }
                // A photo is taken only while a free slot exists.
                if (filledSlotCount < reminderMediaPhoto.length)
                    takePhotoForReminder();
            } else
                DialogUtil.showWarning(getBaseActivity(), R.string.restricted_version_message);
        });

        lst_images.setLayoutManager(new LinearLayoutManager(getBaseActivity(), RecyclerView.HORIZONTAL, false));
        lst_images.setAdapter(photoAdapter);

        TextView tv_reminderResult = root.findViewById(R.id.tv_reminder_result);
        tv_reminderResult.setText(currentReminder.getName());

        EditText txt_description = root.findViewById(R.id.txt_description);

        Button btn_yes = root.findViewById(R.id.btn_yes);
        Button btn_no = root.findViewById(R.id.btn_no);

        alert.setView(root);
        AlertDialog dialog = alert.create();

        // Yes reports the reminder as normal and No as not normal; both pass the typed description
        // and close the dialog.
        btn_yes.setOnClickListener((view) -> {
            sendReminderResult(reminderList, selectedEmployeeJob, currentReminder, true, txt_description.getText().toString(), index, jobSkipped);
            dialog.dismiss();
        });

        btn_no.setOnClickListener((view) -> {
            sendReminderResult(reminderList, selectedEmployeeJob, currentReminder, false, txt_description.getText().toString(), index, jobSkipped);
            dialog.dismiss();
        });

        dialog.show();
    }

    private void takePhotoForReminder() {

        // The file is created first because the camera callback writes into it; CameraActivity is
        // configured through its static fields before it starts.
        currentMediaFileForReminder = FileUtil.createImageFile(getBaseActivity());

        CameraActivity.mode = Mode.PICTURE;
        CameraActivity.file = currentMediaFileForReminder;
        CameraActivity.toggleFacing = false;

        CameraActivity.setOnCameraListener(new CameraAdapter() {
            @Override
            public void onPicture(PictureResult result) {
                LogUtil.e("LoginActivity picture");
                WeakReference<PictureResult> resultWeakReference = null;
                if (result != null) resultWeakReference = new WeakReference<>(result);
                if (resultWeakReference == null) return;
                PictureResult resultRef = resultWeakReference.get();
                if (resultRef == null) return;
                // The picture is written to the file and then compressed into a photo and a
                // thumbnail; a null result ends here.
                resultRef.toFile(currentMediaFileForReminder, file -> createThumbnailPictureForReminder());
            }
        });

        startActivity(new Intent(getBaseActivity(), CameraActivity.class));
    }

    private void createThumbnailPictureForReminder() {

        if (currentMediaFileForReminder != null) {
            // Compression runs on the AsyncTask thread pool; the listener receives the compressed
            // file first and the thumbnail second and stores both in the slot chosen before the
            // photo was taken.
            progress = DialogUtil.showProgress(getBaseActivity());

            ImageCompressorAsyncTask task = new ImageCompressorAsyncTask();
            task.setListener(files -> {

                progress.dismiss();

                if (files != null) {
                    reminderMediaPhoto[lastMediaPositionForReminder].setPath(files[0].getAbsolutePath());
                    reminderMediaPhoto[lastMediaPositionForReminder].setPathThumbnail(files[1].getAbsolutePath());

                    photoAdapter.notifyItemChanged(lastMediaPositionForReminder);
                } else LogUtil.e("--------- Create Thumb File NULL for reminder ********");
            });
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, currentMediaFileForReminder);
        } else DialogUtil.showWarning(getBaseActivity(), R.string.not_created_image_file);
    }

    public void runMediaActionForReminder(Integer position, EventReportMedia[] photoMedias) {
        // Retakes the photo for the given slot; only images are handled.
        this.lastMediaPositionForReminder = position;

        EventReportMedia eventReportMedia = photoMedias[position];
        switch (eventReportMedia.getMediaType()) {
            case IMAGE:
                takePhotoForReminder();
                break;
        }
    }

    public void runMediaDeleteActionForReminder(Integer position, EventReportMedia[] eventReportMedia) {

        // After confirmation both files are deleted; the slot is freed when at least one deletion
        // succeeded.
        DialogUtil.showYesNoSelection(getBaseActivity(), R.drawable.ic_rubbish_bin, R.string.confirmation, R.string.file_delete_dialog_message, (dialogInterface, i) -> {
            File file = new File(eventReportMedia[position].getPath());
            boolean isDeleted = false;

            if (file.exists()) isDeleted = file.delete();

            file = new File(eventReportMedia[position].getPathThumbnail());
            boolean isThumbDeleted = false;

            if (file.exists()) isThumbDeleted = file.delete();

            if (isDeleted || isThumbDeleted) {
                eventReportMedia[position].setPath(null);
                eventReportMedia[position].setPathThumbnail(null);
                switch (eventReportMedia[position].getMediaType()) {
                    case IMAGE:
                        photoAdapter.notifyItemChanged(position);
                        break;
                }
                DialogUtil.showSnackBar(getBaseActivity(), getBaseActivity(MainActivity.class).getCoordinator(), R.string.event_file_deleted);
            } else LogUtil.e("Error ************ delete file --------");
        });
    }

    public void runMediaPreviewActionForReminder(Integer position, EventReportMedia[] eventReportMedia) {
        EventReportMedia eventMedia = eventReportMedia[position];
        switch (eventMedia.getMediaType()) {
            case IMAGE:
                // The file is shared through the FileProvider whose authority is the package name
                // followed by the file_provider string, and the viewer is granted read permission.
                Intent intent = new Intent(Intent.ACTION_VIEW, FileProvider.getUriForFile(getBaseActivity(), getBaseActivity(MainActivity.class).getPackageName() + getString(R.string.file_provider), new File(eventMedia.getPath())));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
                break;
        }
    }

    void sendReminderResult(Map<String, String> reminderList, EmployeeJob selectedEmployeeJob, Reminder currentReminder, boolean isNormal, String description, int currentIndex, boolean jobSkipped) {

        // Counts the filled slots; the uploads compare this count with the entries they have
        // added.
        int totalMediaCount = 0;
        for (EventReportMedia eventReportMedia : reminderMediaPhoto) {
            if (eventReportMedia.getPath() != null) totalMediaCount++;
        }


        TaskReminderReport taskReminderReport = new TaskReminderReport();
        taskReminderReport.setReminderId(currentReminder.getId());
        taskReminderReport.setControlled(isNormal);
        taskReminderReport.setJobId(selectedEmployeeJob.getTaskJobId());
        taskReminderReport.setReminderDescription(description);
        taskReminderReport.setRecordId(taskRecordId);
        taskReminderReport.setRecordType(RecordType.JOB_REMINDER);
        taskReminderReport.setBranchId(MainActivity.branchId);
        taskReminderReport.setDeviceDate(System.currentTimeMillis());
        taskReminderReport.setReminderMedias(new ArrayList<>());

        // Without photos the reminder report is saved now; with photos, saveWhenAllUploaded saves
        // it after the last upload ends, while this dialog chain moves on at once.
        if (totalMediaCount == 0)
            DbContext.getInstance().getTaskRecord().save(taskReminderReport);
        else {
            for (EventReportMedia eventReportMedia : reminderMediaPhoto) {
                if (eventReportMedia.getPath() != null)
                    sendFirebaseStorage(eventReportMedia, totalMediaCount, taskReminderReport);
            }
        }

        // Opens the next reminder or, after the last one, ends a skipped job with its problem
        // dialog or else runs the completion check and ongoing-task save, then turns NFC mode back
        // on.
        if (currentIndex < reminderList.size() - 1)
            getReminderResultFromDialog(currentIndex + 1, selectedEmployeeJob, jobSkipped);
        else {

            LogUtil.e("En son reminder bitti");

            if (jobSkipped) showUnCheckedJobDialog(selectedEmployeeJob);
            else {
                LogUtil.e("sendReminderResult controlAllJobChecked");
                controlAllJobChecked();
                if (jobControlledForOnGoingTour) saveControlForOnGoingTour(selectedEmployeeJob);
            }
            getBaseActivity(MainActivity.class).openIsScanModeNFC = true;
            isShowReminder = false;
        }
    }

    private void sendFirebaseStorage(EventReportMedia eventReportMedia, int totalMediaCount, TaskReminderReport taskReminderReport) {

        // Uploads one photo to
        // organization/{organizationId}/branch/{branchId}/device/{serial}/{type}/{file name} in
        // Firebase Storage, then its thumbnail under the images folder, then records both through
        // addEventRecord.
        Uri fileNameUri = Uri.fromFile(new File(eventReportMedia.getPath()));
        Uri fileThumbUri = null;

        if (fileNameUri.getLastPathSegment() == null) return;

        String type = null;
        switch (eventReportMedia.getMediaType()) {
            case IMAGE:
                type = "images";
                fileThumbUri = Uri.fromFile(new File(eventReportMedia.getPathThumbnail()));
                break;

            case VIDEO:
                type = "videos";
                fileThumbUri = Uri.fromFile(new File(eventReportMedia.getPathThumbnail()));
                break;

            case AUDIO:
                type = "audios";
                break;

        }

        StorageReference storageReference = FirebaseStorage.getInstance().getReference()
                .child("organization").child(MainActivity.organizationId)
                .child("branch").child(MainActivity.branchId)
                .child("device").child(DeviceUtil.getSerialNumber())
                .child(type).child(fileNameUri.getLastPathSegment());

        Uri finalFileThumbUri = fileThumbUri;
        // A failed upload leaves an empty entry, so the report is still saved, without that
        // media, once every upload has ended.
        OnFailureListener failed = e -> {
            LogUtil.e("Reminder media upload failed: " + e);
            taskReminderReport.getReminderMedias().add(null);
            saveWhenAllUploaded(taskReminderReport, totalMediaCount);
        };
        // Each step starts after the previous one succeeds: original upload, its download URL,
        // thumbnail upload, thumbnail URL; a failed step adds one null entry through failed.
        storageReference.putFile(fileNameUri).addOnSuccessListener(task -> storageReference.getDownloadUrl().addOnSuccessListener(uriOrg -> {
            if (finalFileThumbUri != null && finalFileThumbUri.getLastPathSegment() != null) {
                StorageReference storageReferenceThumb = FirebaseStorage.getInstance().getReference()
                        .child("organization").child(MainActivity.organizationId)
                        .child("branch").child(MainActivity.branchId)
                        .child("device").child(DeviceUtil.getSerialNumber()).child("images")
                        .child(finalFileThumbUri.getLastPathSegment());

                storageReferenceThumb.putFile(finalFileThumbUri).addOnSuccessListener(taskThumb -> storageReferenceThumb.getDownloadUrl().addOnSuccessListener(uriThumb -> addEventRecord(uriOrg, uriThumb, task, eventReportMedia, taskReminderReport, totalMediaCount)).addOnFailureListener(failed)).addOnFailureListener(failed);
            } else
                addEventRecord(uriOrg, null, task, eventReportMedia, taskReminderReport, totalMediaCount);
        }).addOnFailureListener(failed)).addOnFailureListener(failed);
    }

    private void addEventRecord(Uri uriOrg, Uri uriThumb, UploadTask.TaskSnapshot task, EventReportMedia eventReportMedia, TaskReminderReport taskReminderReport, int totalMediaCount) {
        // Adds the uploaded media's storage path and download URLs to the report, then removes the
        // local copies.
        EventMedia eventMedia = new EventMedia();
        eventMedia.setMediaType(eventReportMedia.getMediaType());
        if (task.getMetadata() != null) eventMedia.setStorageURL(task.getMetadata().getPath());
        eventMedia.setDownloadURL(String.valueOf(uriOrg));
        if (uriThumb != null) eventMedia.setDownloadThumbnailURL(String.valueOf(uriThumb));
        taskReminderReport.getReminderMedias().add(eventMedia);

        File file = new File(eventReportMedia.getPath());
        boolean isDeleted = false;
        if (file.exists()) isDeleted = file.delete();

        // The thumbnail is deleted only when one was uploaded and the original file was deleted.
        if (uriThumb != null) {
            if (isDeleted) {
                file = new File(eventReportMedia.getPathThumbnail());
                boolean isDeletedThumb = false;
                if (file.exists()) isDeletedThumb = file.delete();
                if (isDeletedThumb) LogUtil.e("Thumb file Deleted");
            }
        }

        // Save once every media of the reminder has been uploaded
        saveWhenAllUploaded(taskReminderReport, totalMediaCount);
    }

    private void saveWhenAllUploaded(TaskReminderReport taskReminderReport, int totalMediaCount) {
        // Each upload chain adds one entry when it ends, media or null, so the report is saved
        // once the count reaches totalMediaCount: three photos with one failure give [m1, null,
        // m2], size 3, the null is removed and two media are saved. Firebase task listeners run on
        // the main thread, so entries are added one at a time.
        if (taskReminderReport.getReminderMedias().size() == totalMediaCount) {
            taskReminderReport.getReminderMedias().removeAll(Collections.singleton(null));
            DbContext.getInstance().getTaskRecord().save(taskReminderReport);
        }
    }

    private void showReminders(EmployeeJob selectedEmployeeJob) {
        // Rebuilds currentReminderList from the job's reminder map and swaps the list view to the
        // reminder names; with no reminders the job list is put back.
        if (selectedEmployeeJob.getReminders() != null && selectedEmployeeJob.getReminders().size() > 0) {
            List<String> reminderNameList = new ArrayList<>();
            currentReminderList.clear();
            // The TreeMap walks the reminders in key order.
            TreeMap<String, String> reminderList = new TreeMap<>(selectedEmployeeJob.getReminders());
            for (Map.Entry<String, String> entry : reminderList.entrySet()) {
                reminderNameList.add(entry.getValue());

                Reminder reminder = new Reminder();
                reminder.setId(entry.getKey());
                reminder.setName(entry.getValue());

                currentReminderList.add(reminder);

                LogUtil.e("Reminder:: Key: " + entry.getKey() + ", Value: " + entry.getValue());
            }


            // Names are sorted alphabetically for display and the reminders by Reminder's own
            // ordering, so the shown order and the dialog order come from two separate sorts.
            Collections.sort(reminderNameList);
            Collections.sort(currentReminderList);

            final ReminderArrayAdapter arrayAdapter = new ReminderArrayAdapter(getBaseActivity());
            arrayAdapter.addAll(reminderNameList);
            // The job list stays replaced until startCountDownTimer puts jobListAdapter back.
            lv_jobs.setAdapter(arrayAdapter);
        } else {
            lv_jobs.setAdapter(jobListAdapter);
        }
    }

    private void controlAllJobChecked() {
        // MIXED counts finished jobs with jobCounter, serial modes with currentJobIndex; the task
        // ends only when the count equals the plan's job count. With 5 jobs in SERIAL, 4 read and
        // 1 skipped, the index 5 equals 5, skipped jobs count as checked, and finishedTask runs.
        if (getBaseActivity(MainActivity.class).getEmployeeTaskPlan().getTaskType() == TaskType.MIXED) {
            if (jobCounter == getBaseActivity(MainActivity.class).getEmployeeTaskPlan().getJobCount()) {
                if (isAllJobChecked())
                    finishedTask();
                else {
                    showUnfinishedJobDialog();
                }
            }
        } else {
            if (currentJobIndex == getBaseActivity(MainActivity.class).getEmployeeTaskPlan().getJobCount()) {
                if (isAllJobChecked())
                    finishedTask();
                else {
                    showUnfinishedJobDialog();
                }
            }
        }
    }

    private void finishedTask() {

        // The finish report goes out first; the closing dialog differs when any job was skipped,
        // and both dialogs close the screen.
        sendTaskFinishReport();
        if (isAvailableSkipped())
            DialogUtil.showWarning(getBaseActivity(), R.string.station_skipped_complete, (dialogInterface, i) -> finishFragment());
        else
            DialogUtil.showSuccessful(getBaseActivity(), R.string.all_jobs_checked, (dialogInterface, i) -> finishFragment());
    }

    private void sendTaskFinishReport(){
        // Stops pending random requests, saves the TASK_FINISH record and removes the ongoing
        // task, so the task is not resumed.
        if (randomRequestCountDownTimer != null) {
            randomRequestCountDownTimer.cancel();
        }

        TaskFinishReport taskFinishReport = new TaskFinishReport();
        taskFinishReport.setDeviceDate(System.currentTimeMillis());
        taskFinishReport.setDate(FieldValue.serverTimestamp());
        taskFinishReport.setRecordId(taskRecordId);
        taskFinishReport.setRecordType(RecordType.TASK_FINISH);
        taskFinishReport.setBranchId(MainActivity.branchId);
        LogUtil.e("*** || *** TaskFinishReport: " + new Gson().toJson(taskFinishReport));
        DbContext.getInstance().getTaskRecord().save(taskFinishReport);

        DbContext.getInstance().getOnGoingTask().remove(MainActivity.currentOngoingTask);
    }

    private void showUnCheckedJobDialog(EmployeeJob selectedEmployeeJob) {
        // A skipped job gets a single problem dialog, shown as 1 of 1, with jobSkipped true.
        getErrorTypeFromDialog(selectedEmployeeJob);
    }

    private void getErrorTypeFromDialog(EmployeeJob selectedEmployeeJob) {
        showErrorTypeFromDialog(null, selectedEmployeeJob, 0, 1, true);
    }

    private void showUnfinishedJobDialog() {
        // From here list taps are ignored; the walk asks for a problem type for each unfinished
        // job in turn.
        isFinishTask = true;
        getErrorTypesFromDialog(0, getUnfinishedJobs());
    }

    /**
     * Index of the last problem dialog opened by getErrorTypesFromDialog; a call with that same
     * index shows nothing, so one index does not open two dialogs.
     */
    private int errorTypesFromDialogCounter = -1;

    private void getErrorTypesFromDialog(int unfinishedJobIndex, List<EmployeeJobResult> unfinishedJobs) {
        // Each OK in a problem dialog calls back with the next index; past the last one the finish
        // report is saved and the count is shown, so 8 results with 3 unfinished report 5 jobs
        // checked.
        if (unfinishedJobIndex < unfinishedJobs.size()) {

            if (errorTypesFromDialogCounter != unfinishedJobIndex) {
                errorTypesFromDialogCounter = unfinishedJobIndex;
                // Unfinished jobs are saved to the ongoing task as CONTROLLED once their problem
                // type is chosen.
                jobControlledForOnGoingTour = true;
                showErrorTypeFromDialog(unfinishedJobs, findJobByJobId(unfinishedJobs.get(unfinishedJobIndex).getTaskJobId()), unfinishedJobIndex, unfinishedJobs.size(), false);
            }
        } else {
            try {
                LogUtil.e("Test getErrorTypesFromDialog");
                sendTaskFinishReport();
                DialogUtil.showWarning(getBaseActivity(MainActivity.class), getString(R.string.x_jobs_checked, MainActivity.employeeJobResultList.size() - unfinishedJobs.size()), (dialogInterface, i) -> finishFragment());
            } catch (Exception e) {
                LogUtil.e("Error: " + e.getMessage());
            }
        }
    }

    private void showErrorTypeFromDialog(List<EmployeeJobResult> unfinishedJobs, EmployeeJob selectedEmployeeJob, int unfinishedJobIndex, int size, boolean jobSkipped) {
        // Plays a sound and opens a problem dialog that cannot be cancelled; NFC mode stays off
        // while it shows. The title names the job and its position, such as 2 of 3.
        DeviceUtil.playSound(getBaseActivity(), R.raw.dialog);
        isShowJobProblemType = true;
        getBaseActivity(MainActivity.class).openIsScanModeNFC = false;
        AlertDialog.Builder alert = new AlertDialog.Builder(getBaseActivity(), R.style.AlertDialogTheme);
        alert.setIcon(R.mipmap.ic_launcher);
        String title = getString(R.string.unchecked_jobs_dialog_title, selectedEmployeeJob.getName(), (unfinishedJobIndex + 1), size);
        alert.setTitle(title);
        alert.setCancelable(false);

        View root = getLayoutInflater().inflate(R.layout.dialog_job_problem, null);
        EditText txt_description = root.findViewById(R.id.txt_description);
        MaterialSpinner spn_error_type = root.findViewById(R.id.spn_error_type);

        ArrayAdapter<String> spn_error_type_adapter = new ArrayAdapter<>(getBaseActivity(), R.layout.simple_spinner_item, jobProblemTitles);
        spn_error_type_adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spn_error_type.setAdapter(spn_error_type_adapter);


        alert.setView(root);
        alert.setPositiveButton(R.string.ok, (dialog, whichButton) -> {
            // The spinner position picks the problem type from getJobProblemTypes().
            EmployeeJobProblemType jobProblemType = getBaseActivity(MainActivity.class).getJobProblemTypes().get(spn_error_type.getSelectedItemPosition());
            LogUtil.e("***** Selected JobProblemType Data: " + jobProblemType.getName());

            TaskJobProblemReport taskJobProblemReport = new TaskJobProblemReport();
            taskJobProblemReport.setRecordId(taskRecordId);
            taskJobProblemReport.setRecordType(RecordType.JOB_PROBLEM);
            taskJobProblemReport.setJobProblemId(jobProblemType.getId());
            taskJobProblemReport.setJobId(selectedEmployeeJob.getTaskJobId());
            taskJobProblemReport.setBranchId(MainActivity.branchId);
            taskJobProblemReport.setDeviceDate(System.currentTimeMillis());
            taskJobProblemReport.setDate(FieldValue.serverTimestamp());
            if (txt_description.getText() != null)
                taskJobProblemReport.setJobProblemDescription(txt_description.getText().toString());

            DbContext.getInstance().getTaskRecord().save(taskJobProblemReport);

            if (jobControlledForOnGoingTour)
                saveControlForOnGoingTour(selectedEmployeeJob);

            // In the finish walk, the random request timer is stopped and the next unfinished job
            // follows; for a skipped job the completion check runs and NFC mode comes back on.
            if (!jobSkipped) {

                if (randomRequestCountDownTimer != null) {
                    randomRequestCountDownTimer.cancel();
                }

                getErrorTypesFromDialog(unfinishedJobIndex + 1, unfinishedJobs);
            } else {
                LogUtil.e("showReminder jobSkipped controlAllJobChecked");
                controlAllJobChecked();
                isShowJobProblemType = false;
                getBaseActivity(MainActivity.class).openIsScanModeNFC = true;
            }
        });

        AlertDialog dialog = alert.create();
        dialog.show();
    }

    private void saveControlForOnGoingTour(EmployeeJob selectedEmployeeJob) {
        // Marks the first ongoing entry with this job id as CONTROLLED and writes the whole
        // ongoing task back; setupViews reads these marks when resuming.
        jobControlledForOnGoingTour = false;
        for (OngoingTaskJob ongoingTaskJob : MainActivity.currentOngoingTask.ongoingTaskJobs) {
            if (ongoingTaskJob.jobId.equals(selectedEmployeeJob.getTaskJobId())) {
                ongoingTaskJob.jobType = OngoingTaskJobType.CONTROLLED;
                break;
            }
        }
        DbContext.getInstance().getOnGoingTask().updateOnGoingTourJobList(MainActivity.currentOngoingTask);
    }

    private void taskFinish() {

        // Finishing by hand goes through the unfinished-job walk; with no job left, the finish
        // report is saved at once.
        DialogUtil.showYesNoSelection(getBaseActivity(), R.drawable.ic_route, R.string.confirmation, R.string.finish_patrol_confirmation, (dialog, whichButton) -> showUnfinishedJobDialog());
    }

    private void finishFragment() {
        // Leaves the task screen, clears the activity's task data, stops random requests and
        // switches Bluetooth off.
        if (getBaseActivity().getFragment().getFragmentManager() != null)
            getBaseActivity().getFragment().getFragmentManager().popBackStack();
        getBaseActivity(MainActivity.class).setBackPressedFragment(true);
        getBaseActivity(MainActivity.class).clearTaskData();
        if(randomRequestCountDownTimer!=null)
            randomRequestCountDownTimer.cancel();
        BluetoothUtil.setEnable(false, getBaseActivity());
    }

    public void NFC(String readDataFromTag) {
        // Entry point for text read from an NFC tag; the list pick is cleared, so the tag is
        // matched like a scan started from the menu.
        selectedJob = null;
        checkValidationCode(readDataFromTag);
    }

    @Override
    protected boolean setBackButton() {
        return false;
    }

    private void startRandomRequestTimer(int requestCounter, long timeSecond){
        // Waits timeSecond seconds, then opens the request at requestCounter and, while more
        // remain, schedules the next one after the same interval; ticks only write to the log.
        randomRequestCountDownTimer = new CountDownTimer(timeSecond*1000, 1000) {

            public void onTick(long millisUntilFinished) {

                LogUtil.e("RandomRequestTimer:: "+(millisUntilFinished / 1000));

            }

            public void onFinish() {
                // With no request at this position the chain stops.
                if(MainActivity.randomRequests.size()>requestCounter) {

                    // REQUEST_TAKE_PHOTO is passed for image requests, REQUEST_TAKE_VIDEO for others.
                    ImageOrVideoRequestActivity.setRequestType(MainActivity.randomRequests.get(requestCounter).mediaType==MediaType.IMAGE?Constants.APP.REQUEST_TAKE_PHOTO:Constants.APP.REQUEST_TAKE_VIDEO,MainActivity.randomRequests.get(requestCounter).id,MainActivity.randomRequests.get(requestCounter).description, true);
                    // The request details are set on the activity statically before it starts.
                    Intent i = new Intent(getBaseActivity(), ImageOrVideoRequestActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);

                    if(MainActivity.randomRequests.size()>requestCounter+1)
                        startRandomRequestTimer(requestCounter + 1, timeSecond);
                }
            }
        }.start();
    }
}
