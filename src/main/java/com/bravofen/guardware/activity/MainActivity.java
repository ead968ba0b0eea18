/*
 * Runs the main screen of a guard device. It reads the logged-in organization, branch and employee
 * from settings and keeps Firestore snapshot listeners on the employee, device, branch, events,
 * contacts, problem types and ongoing tasks, copying their results into public static lists that
 * other screens read. It drives push-to-talk through FbSoundMessageUtil from hardware keys or the
 * on-screen button, and handles the SOS key, the flashlight, alarm and stopwatch tools, NFC tags
 * forwarded to the task screen, emergency SMS and calls, and an outside-branch check on each
 * location fix. fbListener builds the listener objects before changeBranchListener and onStart
 * attach them, and a branch change rewrites the branchId setting and re-attaches the branch-scoped
 * listeners. Listeners are removed in onStop and onDestroy, and a deleted employee or device
 * document sends the user back to login.
 */
package com.bravofen.guardware.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bravofen.guardware.R;
import com.bravofen.guardware.adapter.EmployeeAdapter;
import com.bravofen.guardware.adapter.PttRecordListAdapter;
import com.bravofen.guardware.config.AppConfig;
import com.bravofen.guardware.config.Constants;
import com.bravofen.guardware.fragment.main.MainFragment;
import com.bravofen.guardware.fragment.main.TaskFragment;
import com.bravofen.guardware.fragment.main.TaskSelectTabFragment;
import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.model.entity.Branch;
import com.bravofen.guardware.model.entity.Device;
import com.bravofen.guardware.model.entity.DeviceOutsideLocation;
import com.bravofen.guardware.model.entity.EmergencyCall;
import com.bravofen.guardware.model.entity.EmergencyContact;
import com.bravofen.guardware.model.entity.EmergencySMS;
import com.bravofen.guardware.model.entity.Employee;
import com.bravofen.guardware.model.entity.EmployeeJob;
import com.bravofen.guardware.model.entity.EmployeeJobProblemType;
import com.bravofen.guardware.model.entity.EmployeeJobResult;
import com.bravofen.guardware.model.entity.EmployeeTaskPlan;
import com.bravofen.guardware.model.entity.Event;
import com.bravofen.guardware.model.entity.Holiday;
import com.bravofen.guardware.model.entity.JudicialEvent;
import com.bravofen.guardware.model.entity.LicenceType;
import com.bravofen.guardware.model.entity.OngoingTask;
import com.bravofen.guardware.model.entity.PttRecord;
import com.bravofen.guardware.model.entity.RandomRequest;
import com.bravofen.guardware.model.entity.SessionEvent;
import com.bravofen.guardware.model.entity.SessionEventType;
import com.bravofen.guardware.sdk.adapter.LocationEventAdapter;
import com.bravofen.guardware.sdk.adapter.StringArrayAdapter;
import com.bravofen.guardware.sdk.adapter.ValueEventAdapter;
import com.bravofen.guardware.sdk.service.LocationService;
import com.bravofen.guardware.sdk.utils.AnimationUtil;
import com.bravofen.guardware.sdk.utils.DataUtil;
import com.bravofen.guardware.sdk.utils.DeviceUtil;
import com.bravofen.guardware.sdk.utils.DialogUtil;
import com.bravofen.guardware.sdk.utils.FbSoundMessageUtil;
import com.bravofen.guardware.sdk.utils.LocationUtil;
import com.bravofen.guardware.sdk.utils.LogUtil;
import com.bravofen.guardware.sdk.utils.NFCUtil;
import com.bravofen.guardware.sdk.utils.SosUtil;
import com.bravofen.guardware.sdk.utils.SoundUtil;
import com.bravofen.guardware.sdk.utils.StringUtil;
import com.bravofen.guardware.service.BranchConfigService;
import com.bravofen.guardware.service.DeviceStatusService;
import com.bravofen.guardware.service.TaskService;
import com.bravofen.guardware.util.Messages;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.GeoPoint;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import github.nisrulz.lantern.Lantern;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public class MainActivity extends BaseActivity {
    /**
     * Set from the branch snapshot's customer id and reset to null in init; being public static,
     * other classes read it through MainActivity.
     */
    public static String customerId;
    /**
     * Last branch document read by branchEventListener; replaced on each snapshot.
     */
    Branch branch;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawer_layout;
    @BindView(R.id.lyt_coordinator)
    ConstraintLayout lyt_coordinator;

    /**
     * These ids are read from settings in init and changeBranchConfig and shared statically;
     * branchName comes from the branch snapshot. Listener queries and storage paths in this class
     * read them at call time, so they must be set before any listener is attached.
     */
    public static String organizationId;
    public static String branchId;
    public static String branchName;
    public static String employeeId;

    @BindView(R.id.tv_employee_name)
    TextView tv_employee_name;
    @BindView(R.id.tv_employee_email_address)
    TextView tv_employee_email_address;
    @BindView(R.id.tv_employee_phone_number)
    TextView tv_employee_phone_number;
    @BindView(R.id.sd_profile)
    SimpleDraweeView sd_profile;
    @BindView(R.id.tv_branch_name)
    TextView tv_branch_name;

    public static OngoingTask currentOngoingTask;

    /**
     * Each of these static lists is filled by a snapshot listener below. Most listeners assign a
     * fresh list on every snapshot, so code that kept a reference to the older list keeps the
     * older contents; ongoingTaskList, branchCallEmergencies and randomRequests are instead
     * cleared in place.
     */
    public static List<Event> events = new ArrayList<>();
    public static List<Event> judicialEvents = new ArrayList<>();
    public static List<Event> eventEmergencies = new ArrayList<>();
    public static List<Employee> employeesEmail = new ArrayList<>();

    /**
     * callEmergencies holds organization employees; branchCallEmergencies holds the branch's own
     * emergency contacts wrapped as Employee objects. emergencyCall merges both into one list.
     */
    public static List<Employee> callEmergencies = new ArrayList<>();
    public static List<Employee> branchCallEmergencies = new ArrayList<>();
    public static List<EmployeeJobProblemType> jobProblemTypes = new ArrayList<>();
    public static List<RandomRequest> randomRequests = new ArrayList<>();
    public static List<EmployeeJobResult> employeeJobResultList = new ArrayList<>();
    public static List<OngoingTask> ongoingTaskList = new ArrayList<>();

    @BindView(R.id.txt_loading)
    TextView txt_loading;

    /**
     * Parallel lists built by userEventListener: the key at index i is the channel id for the
     * label at index i, and index 0 is the branch id labelled as everyone. They stay null until
     * the first employee snapshot arrives.
     */
    List<String> pttChannelKeys;
    List<String> pttChannelValues;
    @BindView(R.id.tv_channels)
    TextView tv_channels;
    @BindView(R.id.rl_channels)
    RelativeLayout rl_channels;
    @BindView(R.id.iv_mandown)
    ImageView iv_mandown;
    @BindView(R.id.tv_last_nfc_code)
    TextView tv_last_nfc_code;
    @BindView(R.id.fab_microphone)
    FloatingActionButton fab_microphone;
    @BindView(R.id.tv_user_on_channel_name)
    TextView tv_user_on_channel_name;
    @BindView(R.id.tv_user_on_channel_date)
    TextView tv_user_on_channel_date;
    @BindView(R.id.iv_upload_status)
    ImageView iv_upload_status;
    @BindView(R.id.btn_flashlight)
    Button btn_flashlight;
    @BindView(R.id.btn_alarm)
    Button btn_alarm;
    @BindView(R.id.btn_stopwatch)
    Button btn_stopwatch;
    @BindView(R.id.left_menu_chronometer)
    Chronometer left_menu_chronometer;
    /**
     * Paused stopwatch offset in milliseconds, stored as base minus now, so it is zero or
     * negative; see the stopwatch click handler.
     */
    private long stopwatchTime = 0;
    @BindView(R.id.sw_ptt_enable_on_screen)
    Switch sw_ptt_enable_on_screen;
    @BindView(R.id.iv_connection_type)
    ImageView iv_connection_type;

    /**
     * expireDateBroadcastReceiver is registered in onStart and unregistered in onStop;
     * taskAlarmBroadcastReceiver lives from registerEvents to onDestroy. Each unregister call
     * needs its matching register call to have run first.
     */
    private BroadcastReceiver expireDateBroadcastReceiver;
    private BroadcastReceiver taskAlarmBroadcastReceiver;

    Animation internetAnimSet;

    private Lantern flashlight;

    /**
     * Each listener object is built once in fbListener, and each registration holds its current
     * attachment. A registration is removed before it is replaced, so one listener is not attached
     * twice to the same query.
     */
    private EventListener<DocumentSnapshot> userEventListener;
    ListenerRegistration userEventRegistration;

    private EventListener<DocumentSnapshot> deviceEventListener;
    ListenerRegistration deviceRegistration;

    private EventListener<DocumentSnapshot> branchEventListener;
    ListenerRegistration holidayRegistration;
    ListenerRegistration branchEventRegistration;

    /**
     * Instance copy of the holiday list; the same snapshot is also copied into
     * TaskService.holidays.
     */
    public List<Holiday> holidays = new ArrayList<>();

    private EventListener<QuerySnapshot> eventListener;
    ListenerRegistration eventRegistration;

    private EventListener<QuerySnapshot> judicialEventListener;
    ListenerRegistration judicialEventRegistration;

    private EventListener<QuerySnapshot> callEmergencyListener;
    ListenerRegistration callEmergencyRegistration;

    private EventListener<QuerySnapshot> eventReportEmailListener;
    ListenerRegistration eventReportEmailRegistration;

    private EventListener<QuerySnapshot> jobProblemTypeListener;
    ListenerRegistration jobProblemTypeRegistration;

    private EventListener<QuerySnapshot> ongoingTaskListener;
    ListenerRegistration ongoingTaskRegistration;

    FbSoundMessageUtil soundMessageUtil = new FbSoundMessageUtil();

    private ValueEventListener connectionStatusEventListener;
    SosUtil sos = new SosUtil();
    /**
     * Attached to every running upload task; the upload icon hides once activeUploadTaskCount
     * reaches zero.
     */
    private OnCompleteListener<UploadTask.TaskSnapshot> uploadStatusListener;
    /**
     * Set by checkFirebaseUploadTask to the number of active upload tasks and decremented by
     * uploadStatusListener as each one completes.
     */
    private int activeUploadTaskCount = 0;

    public MainActivity() {
        super(false);
    }

    @Override
    public int setContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        SoundUtil.snooze();
        // touches are blocked until the employee data has been loaded
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // The fade animation is set to repeat without end.
        internetAnimSet = AnimationUtil.fadeIn();
        internetAnimSet.setRepeatCount(Animation.INFINITE);

        // Lantern asks for the system permission before the torch is set up; the same instance is
        // cleaned up in onDestroy.
        flashlight = new Lantern(this).checkAndRequestSystemPermission();
        flashlight.initTorch();

        NFCUtil.init(this);

        // organizationId and employeeId are read before changeBranchConfig, because it passes both
        // to soundMessageUtil.
        organizationId = AppConfig.getInstance().getSettings().getString("organizationId");

        employeeId = AppConfig.getInstance().getSettings().getString("employeeId");
        // Cleared so a customer id from an earlier session is not reused; the branch snapshot sets
        // it again when the branch has one.
        customerId = null;

        changeBranchConfig();

        // The branch configuration and task services start only after changeBranchConfig has set
        // branchId and its AppConfig copy.
        BranchConfigService.setListen();

        TaskService.start(this);
        TaskService.checkTaskDoneList();
    }


    /**
     * Sets the static branchId from settings and copies it into AppConfig. soundMessageUtil is then
     * re-initialised for the same organization and employee on this branch.
     */
    private void changeBranchConfig() {
        branchId = AppConfig.getInstance().getSettings().getString("branchId");
        AppConfig.getInstance().branchId = branchId;

        soundMessageUtil.init(this, organizationId, branchId, employeeId);
    }


    @Override
    protected void setupViews() {
        // The loading text stays visible until userEventListener calls hideLoadingProgress.
        txt_loading.setVisibility(View.VISIBLE);
        // The tags hold each tool button's on/off state as a Boolean. The click handlers compare
        // them with equals(false), so they must be set before btnListener runs.
        btn_flashlight.setTag(false);
        btn_alarm.setTag(false);
        btn_stopwatch.setTag(false);

        // The on-screen PTT choice defaults to off; the microphone button is enabled only while
        // the switch is on.
        boolean ptt_on_screen = AppConfig
                .getInstance()
                .getSettings()
                .getBoolean("PTT_ON_SCREEN", false);
        sw_ptt_enable_on_screen.setChecked(ptt_on_screen);
        fab_microphone.setEnabled(ptt_on_screen);
        loadFragment(new MainFragment());
    }

    @Override
    protected void registerEvents() {

        expireDateBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An expiry broadcast sends the user to LoginActivity and finishes this screen.
                LogUtil.e("Expire Date.");
                startActivityAndFinish(LoginActivity.class);
            }
        };

        taskAlarmBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String taskName = intent.getStringExtra("TASK_NAME");
                // The shift alarm dialog appears only while no task record id is set; during a
                // running task the broadcast shows nothing.
                if (AppConfig.getInstance().getTaskRecordId() == null) {
                    DialogUtil.showShiftAlarm(MainActivity.this, taskName);
                }
            }
        };

        registerReceiver(taskAlarmBroadcastReceiver, new IntentFilter(TaskService.TASK_TIME_NOTIFICATION));

        uploadStatusListener = new OnCompleteListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                LogUtil.e("Test : Result ***** ");
                // Each finished tracked upload lowers the count by one. Example: with 2 active
                // uploads the icon is shown; after the first finishes the count is 1 and it stays
                // visible; after the second it is 0 and the icon is hidden.
                activeUploadTaskCount--;
                if (activeUploadTaskCount == 0) {
                    iv_upload_status.setVisibility(View.GONE);
                } else {
                    iv_upload_status.setVisibility(View.VISIBLE);

                }
            }
        };
        // Picks up uploads already running when the screen starts.
        checkFirebaseUploadTask();

        soundMessageUtil.setOnPttListener(new FbSoundMessageUtil.OnPttListener() {
            @Override
            public void onLastInformation(String userName, String deviceId, Boolean speaking, Long date) {
                tv_user_on_channel_name.setText(userName);
                tv_user_on_channel_date.setText(date != null ? StringUtil.getDateFull(date) : "");
                // While someone is speaking, the microphone image is dimmed to alpha 100;
                // otherwise it is restored to full alpha 255.
                fab_microphone.setImageAlpha(speaking ? 100 : 255);
            }

            @Override
            public void sendFile() {
                // Detaching from the current tasks before re-scanning stops an already tracked
                // task from getting uploadStatusListener twice, which would lower the count twice
                // for one upload. The re-scan then sets the count to the new number of active
                // tasks.
                stopCheckFirebaseUploadTask();

                checkFirebaseUploadTask();
            }
        });
        left_menu_chronometer.setOnChronometerTickListener(chronometer -> {

            // Copies the chronometer's running time onto the stopwatch button label on each tick.
            btn_stopwatch.setText(chronometer.getText() + "\n" + getString(R.string.stopwatch));
        });

        // fbListener builds the listener objects and attaches the branch-scoped ones; onStart
        // attaches the employee and device listeners, which need those objects to exist.
        fbListener();

        // post runs this block later on the UI thread, after the work already queued; from then on
        // each location fix is passed to locationDistance.
        lyt_coordinator.post(() -> {
            btnListener();

            LocationService.setOnLocationListener(new LocationEventAdapter() {
                                                      @Override
                                                      public void onLocation(Location location) {
                                                          locationDistance(location);
                                                      }
                                                  }
            );
        });

        connectionStatusEventListener = new ValueEventAdapter() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                boolean connected = dataSnapshot.getValue(Boolean.class);
                // The connection flag chooses between the wireless and no-wireless icons.
                iv_connection_type.setImageResource(connected ? R.drawable.ic_24dp_wireless : R.drawable.ic_24dp_wireless_no);
            }
        };

        // Removed in onDestroy, using the same listener object.
        DbContext.getInstance().getConnectionStatus().addEventListener(connectionStatusEventListener);
        soundMessageUtil.startListener();

        BranchConfigService.setOnConfigurationListener(configuration -> {
            // Configuration callbacks that arrive after onDestroy are ignored, because isDestroy
            // is set there.
            if (isDestroy)
                return;
            // The man-down icon is shown only when the precision count is at least 1; 0 or a
            // negative count hides it.
            iv_mandown.setVisibility(configuration.getMandownPrecisionCount() < 1 ? View.GONE : View.VISIBLE);
            LogUtil.e("MainActivity setOnConfigurationListener");

            // The PTT listener is restarted when the configured record limit differs from the app
            // default.
            if (configuration.getPttRecordMaxSize() != Constants.APP.PTT_RECORD_MAX_SIZE) {
                soundMessageUtil.startListener();
            }
        });
    }

    @OnClick(R.id.tv_change_branch)
    void changeBranch() {
        // The employee comes from AppConfig, which userEventListener sets on each employee
        // snapshot.
        Employee employee = AppConfig.getInstance().getEmployee();
        final List<String> branches = new ArrayList<>();
        final List<String> branchIds = new ArrayList<>();

        // Keys and labels go into two lists in the same order, so the index the dialog reports
        // picks both the label and its branch id.
        for (Map.Entry<String, String> entry : DataUtil.sortByValues(new TreeMap<>(employee.getBranches())).entrySet()) {
            branchIds.add(String.valueOf(entry.getKey()));
            branches.add(String.valueOf(entry.getValue()));
            LogUtil.e("Key: " + entry.getKey() + ", Value: " + entry.getValue());
        }

        DialogUtil.showRadioButtons(MainActivity.this, R.drawable.ic_24dp_baseline_business, R.string.branches, branches, (dialog, view, which, text) -> {
            LogUtil.e("Selected Branch ID: " + text + " ID: " + branchIds.get(which));
            // The setting is written first because changeBranchConfig reads branchId back from
            // settings. After that, the branch config, task, employee, branch-scoped Firestore and
            // PTT listeners are re-attached for the new branch.
            AppConfig.getInstance().getSettings().putString("branchId", branchIds.get(which));
            changeBranchConfig();
            BranchConfigService.setListen();
            TaskService.updateListener();
            setUserEventListener();
            changeBranchListener();
            soundMessageUtil.startListener();
            return false;
        });
    }

    @OnClick(R.id.iv_top_bar_menu)
    void iv_top_bar_menu() {
        drawer_layout.openDrawer(GravityCompat.START);
    }

    @OnClick(R.id.tv_top_bar_title)
    void tv_top_bar_title() {
        drawer_layout.openDrawer(GravityCompat.START);
    }

    @OnClick(R.id.exit_app_tv)
    void exit_app_tv() {
        // Logout is refused while TaskFragment is on screen.
        if (getFragment() instanceof TaskFragment) {
            DialogUtil.showWarning(this, R.string.logout_on_task_message);
        } else {
            DialogUtil.showYesNoSelection(
                    this, R.mipmap.ic_launcher, R.string.logout, R.string.logout_question,
                    (dialogInterface, which) -> {
                        // Clears the PIN and writes a LOGOUT session event, carrying both the
                        // device clock and a server timestamp, before returning to login.
                        AppConfig.getInstance().setPIN(null);

                        SessionEvent sessionEvent = new SessionEvent();
                        sessionEvent.employeeId = employeeId;
                        sessionEvent.deviceId = DeviceUtil.getSerialNumber();
                        sessionEvent.deviceDate = System.currentTimeMillis();
                        sessionEvent.date = FieldValue.serverTimestamp();
                        sessionEvent.sessionEventType = SessionEventType.LOGOUT;
                        sessionEvent.branchId = branchId;
                        DbContext.getInstance().getSessionEvents().save(sessionEvent);

                        LogUtil.e("Çıkıldı.");
                        startActivityAndFinish(LoginActivity.class);
                    });
        }
    }

    @OnClick(R.id.tv_user_menu_gw_to_gt)
    void gwToGt() {

        // GuardTimeActivity opens only with the PRO licence; isClickSafe gates repeated taps.
        if (Constants.SETTING.LICENCE_TYPE == LicenceType.PRO) {
            if (DeviceUtil.isClickSafe()) {
                startActivity(new Intent(this, GuardTimeActivity.class));
            }
        } else {
            DialogUtil.showWarning(this, R.string.restricted_version_message);
        }
    }

    @OnClick(R.id.tv_user_on_channel_name)
    void tvUserOnChannel() {
        LogUtil.e("time:: " + Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis());
        // The record list opens only when soundMessageUtil holds records; otherwise a no-record
        // warning is shown.
        if (soundMessageUtil.getPttRecords().size() != 0) {
            // The static selection is cleared before the adapter is built, so no row shows as
            // playing from an earlier dialog.
            PttRecordListAdapter.selectedItemId = "";
            PttRecordListAdapter adapter = new PttRecordListAdapter(this);
            adapter.addAll(soundMessageUtil.getPttRecords());
            DialogUtil.showSelectionListDialog(
                    this,
                    R.drawable.ic_24dp_microphone,
                    R.string.select_a_channel_record,
                    adapter,

                    (parent, view, position, id) -> {
                        PttRecord pttRecord = adapter.getItem(position);
                        if (pttRecord != null)
                            if (DeviceUtil.isClickSafe()) {

                                // Plays the record's path, shows the play icon on its row and
                                // stores its id as the selected item before refreshing the list.
                                soundMessageUtil.playSoundOnChannel(pttRecord.getPttRecordDetail().getPath());
                                View childView = adapter.getView(position, view, parent);
                                ImageView imageView = childView.findViewById(R.id.iv_play);
                                imageView.setVisibility(View.VISIBLE);
                                PttRecordListAdapter.selectedItemId = pttRecord.getId();
                                adapter.notifyDataSetChanged();
                            }
                    });

        } else {
            DialogUtil.showWarning(this, R.string.no_record);

        }
    }

    @OnClick(R.id.tv_channels)
    void channels() {
        // The dialog shows pttChannelValues; the picked index is looked up in pttChannelKeys to
        // get the channel id passed to changeChannel.
        StringArrayAdapter adapter = new StringArrayAdapter(getApplicationContext());
        adapter.addAll(pttChannelValues);
        DialogUtil.showSelectionListDialog(this, R.drawable.ic_24dp_microphone, getString(R.string.select_an_channel), adapter, (dialogInterface, which) -> {
            LogUtil.e("Pos: " + which);
            LogUtil.e("Key: " + pttChannelKeys.get(which));
            LogUtil.e("Value: " + pttChannelValues.get(which));
            tv_channels.setText(pttChannelValues.get(which));
            soundMessageUtil.changeChannel(pttChannelKeys.get(which), pttChannelValues.get(which));

        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        overridePendingTransition(0, 0);

        // Employee and device listeners are attached only while the activity is started, and
        // onStop removes them. The device document is keyed by the device serial number.
        setUserEventListener();
        if (deviceRegistration != null)
            deviceRegistration.remove();
        deviceRegistration = DbContext.getInstance().getDevices().addEventListener(DeviceUtil.getSerialNumber(), deviceEventListener);
        registerReceiver(expireDateBroadcastReceiver, new IntentFilter(DeviceStatusService.EXPIRE_DATE_TIME_NOTIFICATION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // NFC scanning runs only between onResume and onPause.
        NFCUtil.stopScan(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        NFCUtil.startScan(this);
        AppConfig.getInstance().checkAllService();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Removing these here stops the employee and device listeners while the screen is not
        // visible; onStart attaches them again.
        if (userEventRegistration != null)
            userEventRegistration.remove();
        if (deviceRegistration != null)
            deviceRegistration.remove();

        unregisterReceiver(expireDateBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each registration made by changeBranchListener is removed, along with the holiday and
        // device ones; userEventRegistration was already removed in onStop.
        if (deviceRegistration != null)
            deviceRegistration.remove();
        if (branchEventRegistration != null)
            branchEventRegistration.remove();
        if (ongoingTaskRegistration != null)
            ongoingTaskRegistration.remove();
        if (holidayRegistration != null)
            holidayRegistration.remove();
        if (eventRegistration != null)
            eventRegistration.remove();
        if (judicialEventRegistration != null)
            judicialEventRegistration.remove();
        if (callEmergencyRegistration != null)
            callEmergencyRegistration.remove();
        if (eventReportEmailRegistration != null)
            eventReportEmailRegistration.remove();
        if (jobProblemTypeRegistration != null)
            jobProblemTypeRegistration.remove();


        overridePendingTransition(0, 0);
        soundMessageUtil.destroy();
        // isDestroy is set after soundMessageUtil is destroyed, and the configuration callback
        // checks it. The AppConfig branch id is cleared at the same point.
        isDestroy = true;
        AppConfig.getInstance().branchId = null;
        // Resets the stopwatch to zero and stops it before the torch is released.
        left_menu_chronometer.setBase(SystemClock.elapsedRealtime());
        stopwatchTime = 0;
        left_menu_chronometer.stop();
        flashlight.cleanup();

        // Detaches the upload listener from tasks still running, then ends connection-status, task
        // alarm and TaskService handling.
        stopCheckFirebaseUploadTask();
        DbContext.getInstance().getConnectionStatus().removeEventListener(connectionStatusEventListener);
        unregisterReceiver(taskAlarmBroadcastReceiver);
        TaskService.stop(this);

        // clearTaskData drops the task record id, the random requests, the NFC scan mode and the
        // saved task start time.
        clearTaskData();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        LogUtil.e("keyCode: " + keyCode + " , event ScanCode: " + event.getScanCode());

        // A PTT key is handled here only when DeviceUtil.isNotAvailableApp returns true for the
        // given package string. SOS keys are checked separately, and super still runs, so default
        // key handling continues.
        if (soundMessageUtil.isPttKey(keyCode) && DeviceUtil.isNotAvailableApp(this, "com.cmccpoc")) {
            pttButtonDown(keyCode);
        }

        if (SosUtil.isSosKey(keyCode)) {
            sos.newRecord(keyCode);

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Mirrors onKeyDown: the same checks end the PTT recording and the SOS record when the key
        // is released.
        if (soundMessageUtil.isPttKey(keyCode) && DeviceUtil.isNotAvailableApp(this, "com.cmccpoc")) {
            pttButtonUp(keyCode);
        }

        if (SosUtil.isSosKey(keyCode)) {
            sos.finishRecord(keyCode);
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // NFC tags arrive through new intents, and the tag id is shown as a hex string.
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null) {
            String nfc_code = StringUtil.bytesToHexString(tag.getId());
            LogUtil.e("Okunan Nfc Code: " + nfc_code);
            tv_last_nfc_code.setText(nfc_code);
            Fragment fragment = getFragment();
            // The code is forwarded only when TaskFragment is the current fragment and
            // openIsScanModeNFC is on; otherwise it is only logged.
            if (fragment instanceof TaskFragment) {
                TaskFragment taskFragment = (TaskFragment) fragment;
                if (openIsScanModeNFC) {
                    LogUtil.e("Tag iletildi : " + nfc_code);
                    taskFragment.NFC(nfc_code);
                } else
                    LogUtil.e("Tag iletilmedi : " + nfc_code);
            }
        }
    }

    /**
     * Runs on each location fix and returns early when there is no device, the device has no
     * branches, or location control is off. For each of the device's branches it fetches the
     * branch document and measures the distance from the fix to the branch location. The result is
     * kept in the DEVICE_OUTSIDE_LOCATION_ENABLE setting, so a change of state is reported once
     * through sendDeviceOutside.
     */
    private void locationDistance(Location loc) {
        Device device = AppConfig.getInstance().getDevice();
        if (device == null)
            return;
        if (device.getBranches() == null)
            return;
        if (!device.isLocationControl())
            return;

        // The new thread only starts the branch lookups; their results arrive in the completion
        // callbacks.
        new Thread(() -> {

            List<String> branches = device.getBranches();
            // Every fix has its own counter, starting at zero, so callbacks still pending from an
            // earlier fix do not add to it. Each branch found out of range adds one, and
            // "outside" is sent only once the count reaches the number of branches, so being
            // near any one branch keeps the device inside.
            AtomicInteger allBranchOutsideCounter = new AtomicInteger();
            for (String deviceBranch : branches) {

                String organizationId = AppConfig.getInstance().getSettings().getString("organizationId");

                // A missing or empty organization id ends the loop, so no lookups run for this
                // fix.
                if (organizationId == null || organizationId.equals(""))
                    break;

                DbContext.getInstance().getBranch().get(organizationId, deviceBranch, task -> {

                    if (task.isSuccessful()) {
                        DocumentSnapshot document = task.getResult();
                        if (document != null && document.exists()) {
                            Branch branch = DataUtil.getModelData(document.getData(), Branch.class);
                            branch.setId(document.getId());

                            GeoPoint branchPoint = branch.getLocation();

                            Location branchLocation = new Location("");
                            branchLocation.setLatitude(branchPoint.getLatitude());
                            branchLocation.setLongitude(branchPoint.getLongitude());

                            float distance = loc.distanceTo(branchLocation);

                            // Accuracy is taken from LocationUtil's last location, not from the
                            // fix being checked. A missing location, or one less accurate than
                            // GPS_MAX_ACCURACY, ends this callback without counting the branch.
                            Location lastLocation = LocationUtil.getLocation(MainActivity.this);

                            if (lastLocation == null)
                                return;

                            if (lastLocation.getAccuracy() > Constants.APP.GPS_MAX_ACCURACY)
                                return;


                            long lastLocationSendTime = AppConfig.getInstance().getSettings().getLong("LAST_TIME_DEVICE_OUTSIDE_BRANCH");
                            // Time since the device was last reported back inside;
                            // LAST_TIME_DEVICE_OUTSIDE_BRANCH is written only when it returns
                            // inside.
                            long locationDifferenceTime = System.currentTimeMillis() - lastLocationSendTime;

                            boolean deviceOutsideBranch = AppConfig.getInstance().getSettings().getBoolean("DEVICE_OUTSIDE_LOCATION_ENABLE", false);

                            // 600000 ms 10 dakika
                            if (locationDifferenceTime < Constants.APP.DEVICE_OUTSIDE_BRANCH_DURATION_SECONDS * 1000)
                                return;

                            if (!deviceOutsideBranch) {
                                // Going outside needs the distance to exceed accuracy plus branch
                                // range, while coming back only needs the distance to be within
                                // the range, so a fix near the edge does not flip the state.
                                // Example: with accuracy 20 m and range 100 m, the device counts
                                // as outside only beyond 120 m and as back inside only at 100 m or
                                // less.
                                float mesafe = lastLocation.getAccuracy() + branch.getRange();
                                if (distance > mesafe) {
                                    allBranchOutsideCounter.incrementAndGet();
                                    LogUtil.e("----- Device Outside Range : " + distance + ", " + allBranchOutsideCounter + "/" + device.getBranches().size());
                                    if (allBranchOutsideCounter.get() >= device.getBranches().size()) {
                                        // The flag is set before sending, so later callbacks for
                                        // this fix take the return-inside path instead of sending
                                        // outside again.
                                        AppConfig.getInstance().getSettings().setBoolean("DEVICE_OUTSIDE_LOCATION_ENABLE", true);
                                        sendDeviceOutside(true, branch);
                                        LogUtil.e("----- Device Outside Range SEND : " + distance);
                                    }
                                }
                            } else {
                                // Any single branch within range clears the flag, reports inside
                                // with that branch and restarts the timer.
                                if (distance <= branch.getRange()) {

                                    LogUtil.e("+++++ Device Not Outside Range  +++++");
                                    AppConfig.getInstance().getSettings().setBoolean("DEVICE_OUTSIDE_LOCATION_ENABLE", false);
                                    sendDeviceOutside(false, branch);
                                    AppConfig.getInstance().getSettings().putLong("LAST_TIME_DEVICE_OUTSIDE_BRANCH", System.currentTimeMillis());
                                }
                            }
                        } else {
                            LogUtil.e("No such document");

                        }
                    } else {
                        // Lookup errors are shown with the activity as context.
                        Messages.showFirebaseError(this, task.getException());
                    }
                });
            }
        }).start();
    }

    /**
     * Builds a DeviceOutsideLocation record with device and server times, the serial number, the
     * branch id, the current task record id, the employee and the verified current location, and
     * saves it.
     */
    private void sendDeviceOutside(boolean outside, Branch branch) {
        DeviceOutsideLocation deviceOutsideLocation = new DeviceOutsideLocation();
        deviceOutsideLocation.setDeviceDate(System.currentTimeMillis());
        deviceOutsideLocation.setDate(FieldValue.serverTimestamp());
        deviceOutsideLocation.setDeviceId(DeviceUtil.getSerialNumber());
        deviceOutsideLocation.setOutsideLocation(outside);
        deviceOutsideLocation.setBranchId(branch.getId());
        deviceOutsideLocation.setRecordId(AppConfig.getInstance().getTaskRecordId());
        deviceOutsideLocation.setEmployeeId(employeeId);
        deviceOutsideLocation.setLocation(LocationUtil.verifyLocation(LocationService.getLocation()));
        DbContext.getInstance().getDeviceStatus().saveDeviceOutsideLocation(deviceOutsideLocation);
    }

    /**
     * After the user confirms, saves an EmergencySMS record with device and server time, branch
     * and verified location, then shows a success snackbar.
     */
    public void emergencySMS() {

        DialogUtil.showYesNoSelection(this, R.drawable.ic_24dp_emergency_sms, R.string.confirmation, R.string.emergenct_sms_confirmation, (dialogInterface, yesno) -> {
            EmergencySMS emergencySMS = new EmergencySMS();

            emergencySMS.setEmployeeId(employeeId);
            emergencySMS.setDeviceId(DeviceUtil.getSerialNumber());
            emergencySMS.setDate(FieldValue.serverTimestamp());
            emergencySMS.setDeviceDate(System.currentTimeMillis());
            emergencySMS.setBranchId(branchId);
            emergencySMS.setLocation(LocationUtil.verifyLocation(LocationService.getLocation()));

            DbContext.getInstance().getEmergency().saveSMS(emergencySMS);
            DialogUtil.showSnackBar(this, getCoordinator(), R.string.emergeny_sms_success);
        }, null);

    }

    public void emergencyCall() {

        // The four checks cover the null and empty combinations of the two contact lists. The list
        // dialog opens only when at least one non-null list has entries.
        if (callEmergencies == null && branchCallEmergencies == null) {
            DialogUtil.showWarning(this, R.drawable.ic_24dp_emergency_call, R.string.warning, R.string.call_list_empty);
            return;
        } else if (callEmergencies != null && callEmergencies.size() == 0 && branchCallEmergencies != null && branchCallEmergencies.size() == 0) {
            DialogUtil.showWarning(this, R.drawable.ic_24dp_emergency_call, R.string.warning, R.string.call_list_empty);
            return;
        } else if (callEmergencies == null && branchCallEmergencies.size() == 0) {
            DialogUtil.showWarning(this, R.drawable.ic_24dp_emergency_call, R.string.warning, R.string.call_list_empty);
            return;

        } else if (branchCallEmergencies == null && callEmergencies.size() == 0) {
            DialogUtil.showWarning(this, R.drawable.ic_24dp_emergency_call, R.string.warning, R.string.call_list_empty);
            return;
        }

        // Both lists are merged into a new list and sorted, so the static lists themselves stay
        // unchanged.
        List<Employee> employeeCallEmergency = new ArrayList<>();
        if (callEmergencies != null)
            employeeCallEmergency.addAll(callEmergencies);

        if (branchCallEmergencies != null)
            employeeCallEmergency.addAll(branchCallEmergencies);

        Collections.sort(employeeCallEmergency);
        EmployeeAdapter adapter = new EmployeeAdapter(MainActivity.this);
        adapter.addAll(employeeCallEmergency);

        DialogUtil.showSelectionListDialog(MainActivity.this,
                R.drawable.ic_24dp_emergency_call,
                getString(R.string.emergency_person_list),
                adapter,
                (dialogInterface, which) -> {
                    DialogUtil.showSnackBar(this, getCoordinator(), R.string.calling);
                    // The call starts 500 ms after the calling snackbar. The EmergencyCall record
                    // is saved before the permission check, so it is stored even when CALL_PHONE
                    // is not granted on Android 6 and later and no call is placed. Branch contacts
                    // built from EmergencyContact have no id, so for them the selected employee id
                    // is null.
                    new Handler().postDelayed(() -> {
                        //personeller arasında seçilecek kişinin telefon numarası alınacak.
                        Employee employee = adapter.getItem(which);

                        EmergencyCall emergencyCall = new EmergencyCall();
                        emergencyCall.setEmployeeId(employeeId);
                        emergencyCall.setDeviceId(DeviceUtil.getSerialNumber());
                        emergencyCall.setDeviceDate(System.currentTimeMillis());
                        emergencyCall.setDate(FieldValue.serverTimestamp());

                        if (employee != null)
                            emergencyCall.setSelectedEmployeeId(employee.getId());

                        emergencyCall.setBranchId(branchId);
                        emergencyCall.setLocation(LocationUtil.verifyLocation(LocationService.getLocation()));
                        DbContext.getInstance().getEmergency().saveCALL(emergencyCall);

                        Intent intent = new Intent(Intent.ACTION_CALL);

                        if (employee != null)
                            intent.setData(Uri.parse("tel:" + employee.getPhoneNumber()));

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                            if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                        }
                        startActivity(intent);

                    }, 500);
                });

    }


    private void btnListener() {
        btn_flashlight.setOnClickListener(v -> {

            if (DeviceUtil.isClickSafe()) {
                // The Boolean tag holds the torch state; the icon and tag change first, and any
                // exception from the torch call is caught and logged.
                if (btn_flashlight.getTag().equals(false)) {
                    btn_flashlight.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_flashlight_on, 0, 0);
                    btn_flashlight.setTag(true);
                    try {


                        flashlight.enableTorchMode(true);

                    } catch (Exception e) {
                        LogUtil.e("Exception flashlight true: " + e.getMessage());
                    }
                } else {
                    btn_flashlight.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_flashlight_off, 0, 0);
                    btn_flashlight.setTag(false);
                    try {
                        flashlight.enableTorchMode(false);
                    } catch (Exception e) {
                        LogUtil.e("Exception flashlight false: " + e.getMessage());
                    }

                }
            }


        });

        btn_alarm.setOnClickListener(v -> {
            if (DeviceUtil.isClickSafe()) {
                // Turning the alarm on raises the volume to maximum before sounding it; turning it
                // off calls SoundUtil.snooze.
                if (btn_alarm.getTag().equals(false)) {
                    btn_alarm.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_alarm_on, 0, 0);
                    btn_alarm.setTag(true);
                    DeviceUtil.setVolumeMax(getApplicationContext());
                    SoundUtil.alarm(getApplicationContext());

                } else {
                    btn_alarm.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_alarm_off, 0, 0);
                    btn_alarm.setTag(false);
                    SoundUtil.snooze();
                }
            }

        });

        btn_stopwatch.setOnClickListener(v -> {

            if (DeviceUtil.isClickSafe()) {


                // Starting sets the base to now plus the stored offset, so the stopwatch resumes
                // where it paused. Example: paused after 30 s, stopwatchTime is -30000, so the
                // base becomes now minus 30000 and the display continues from 0:30.
                if (btn_stopwatch.getTag().equals(false)) {

                    btn_stopwatch.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_stopwatch_on, 0, 0);
                    btn_stopwatch.setTag(true);
                    left_menu_chronometer.setBase(SystemClock.elapsedRealtime() + stopwatchTime);
                    left_menu_chronometer.start();
                    btn_stopwatch.setCompoundDrawablePadding(-20);


                } else {

                    btn_stopwatch.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_min_stopwatch_off, 0, 0);
                    btn_stopwatch.setTag(false);
                    // Storing base minus now as a negative offset keeps the elapsed time while the
                    // stopwatch is stopped.
                    stopwatchTime = left_menu_chronometer.getBase() - SystemClock.elapsedRealtime();
                    left_menu_chronometer.stop();
                }
            }
        });

        // A long press resets the stopwatch to zero, stops it and restores the off icon and plain
        // label; returning true marks the long press as consumed.
        btn_stopwatch.setOnLongClickListener(v -> {
            btn_stopwatch.setTag(false);
            left_menu_chronometer.setBase(SystemClock.elapsedRealtime());
            stopwatchTime = 0;
            left_menu_chronometer.stop();
            btn_stopwatch.setText(getString(R.string.stopwatch));
            btn_stopwatch.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_stopwatch_off, 0, 0);

            return true;
        });

        // The on-screen PTT uses the same down/up path as the hardware key, with
        // soundMessageUtil.PTT_KEY_CODE_ON_SCREEN. Returning false leaves the touch to the button's
        // default handling.
        fab_microphone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pttButtonDown(soundMessageUtil.PTT_KEY_CODE_ON_SCREEN);
                        break;

                    case MotionEvent.ACTION_UP:
                        pttButtonUp(soundMessageUtil.PTT_KEY_CODE_ON_SCREEN);
                        break;
                }
                return false;
            }
        });
        // The on-screen PTT choice is saved only while PTT_ENABLE (default true) is on; otherwise
        // the switch is turned back off and the warning dialog is shown.
        sw_ptt_enable_on_screen.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            LogUtil.e("isChecked : " + isChecked);

            boolean ptt_enable = AppConfig.getInstance().getSettings().getBoolean("PTT_ENABLE", true);

            if (ptt_enable) {
                AppConfig.getInstance().getSettings().setBoolean("PTT_ON_SCREEN", isChecked);
                fab_microphone.setEnabled(isChecked);
            } else {
                if (customDialog == null) {
                    sw_ptt_enable_on_screen.setChecked(false);
                    customDialog = DialogUtil.showWarning(MainActivity.this, R.string.ptt_not_enable, (dialogInterface, which) -> {
                        customDialog = null;
                    });
                }

            }
        });
    }

    /**
     * Holds the open PTT warning dialog so that only one is shown at a time; its dismiss callback
     * sets it back to null.
     */
    AlertDialog customDialog;

    private void fbListener() {
        // A missing employee document sends the user back to login. An existing one refreshes
        // AppConfig, the drawer header and the PTT channel lists, then unlocks the screen.
        userEventListener = (snapshot, e) -> {
            if (e != null) {
                LogUtil.e("Listen failed. " + e);
                return;
            }

            if (snapshot != null && snapshot.exists()) {

                Employee employee = DataUtil.getModelData(snapshot.getData(), Employee.class);
                employee.setId(snapshot.getId());
                AppConfig.getInstance().setEmployee(employee);
                String employeeName = employee.getFirstName() + " " + employee.getLastName();
                tv_employee_name.setText(employeeName);
                tv_employee_email_address.setText(employee.getEmail());
                tv_employee_phone_number.setText(employee.getPhoneNumber());
                if (employee.getImage() != null) {
                    sd_profile.setImageURI(Uri.parse(employee.getImage()));
                }

                pttChannelKeys = new ArrayList<>();
                pttChannelValues = new ArrayList<>();

                pttChannelKeys.add(branchId);
                pttChannelValues.add(getString(R.string.everyone));

                if (employee.getPttChannels() != null) {
                    // Channels from the employee record are added after the everyone entry in key
                    // order, because a TreeMap iterates by key.
                    for (Map.Entry<String, String> entry : new TreeMap<String, String>(employee.getPttChannels()).entrySet()) {
                        pttChannelKeys.add(entry.getKey());
                        pttChannelValues.add(entry.getValue());
                    }
                }

                hideLoadingProgress();

            } else {
                LogUtil.e("Kaydım silindi.");
                startActivityAndFinish(LoginActivity.class);
            }
        };

        // The device document must exist; when it is gone, the organizationId setting is removed
        // and the user is sent to login.
        deviceEventListener = (snapshot, e) -> {
            if (e != null) {
                LogUtil.e(getClass().getSimpleName() + " deviceEventListener listen:error " + e);
                return;
            }

            if (snapshot != null && snapshot.getData() != null) {
                LogUtil.d("************* Test deviceEventListener : " + snapshot.getId() + " snapshot: " + snapshot.getData());
            } else {
                LogUtil.e("Device yok.");
                AppConfig.getInstance().getSettings().remove("organizationId");
                startActivityAndFinish(LoginActivity.class);
            }

        };

        // Holiday snapshots replace both TaskService.holidays and the activity's list with
        // separate copies of the same items.
        EventListener<QuerySnapshot> holidayListener = (snapshots, e) -> {
            if (e != null) {
                LogUtil.e("Holiday Listener:error " + e);
                return;
            }

            if (snapshots != null) {
                List<Holiday> holidayList = new ArrayList<>();
                for (QueryDocumentSnapshot doc : snapshots) {

                    holidayList.add(DataUtil.getModelData(doc.getData(), Holiday.class));

                }
                TaskService.holidays = new ArrayList<>(holidayList);
                holidays = new ArrayList<>(holidayList);
            } else {
                LogUtil.e("Holiday Listener NULL");
            }
        };

        // Each branch snapshot updates the branch name views, the TaskSelectTabFragment title, the
        // customer holiday listener, the stored time zone and the branch emergency contacts.
        branchEventListener = (snapshot, e) -> {
            if (e != null) {
                LogUtil.e(getClass().getSimpleName() + " branchEventListener listen:error " + e);
                return;
            }

            if (snapshot != null && snapshot.exists()) {
                branch = DataUtil.getModelData(snapshot.getData(), Branch.class);
                tv_branch_name.setText(branch.getName());
                branchName = branch.getName();
                Fragment fragment = getFragment();
                if (fragment instanceof TaskSelectTabFragment) {
                    TaskSelectTabFragment taskSelectTabFragment = (TaskSelectTabFragment) fragment;
                    taskSelectTabFragment.setBranchName();
                }
                // The holiday listener is re-attached only when the branch has a non-empty
                // customer id; otherwise the previous attachment stays as it is.
                if (branch.getCustomerId() != null && !branch.getCustomerId().equals("")) {
                    LogUtil.e("Test getCustomerId");
                    customerId = branch.getCustomerId();
                    if (holidayRegistration != null)
                        holidayRegistration.remove();
                    holidayRegistration = DbContext.getInstance().getHoliday().addEventListener(organizationId, branch.getCustomerId(), holidayListener);
                }

                if (branch.getTimeZone() != null) {
                    // TIME_ZONE is stored only when the branch value equals one of the ids that
                    // TimeZone reports as available.
                    String[] timeZones = TimeZone.getAvailableIDs();
                    for (String timezone : timeZones) {
                        if (branch.getTimeZone().equals(timezone)) {
                            AppConfig.getInstance().getSettings().putString("TIME_ZONE", branch.getTimeZone());
                        }
                    }

                }


                // Cleared in place and rebuilt from the branch's emergency contacts, each wrapped
                // as an Employee with an empty last name and no id.
                branchCallEmergencies.clear();

                if (branch.getEmergencyContactList() != null) {
                    for (EmergencyContact emergencyContact : branch.getEmergencyContactList()) {
                        Employee employee = new Employee();
                        employee.setFirstName(emergencyContact.name);
                        employee.setLastName("");
                        employee.setPhoneNumber(emergencyContact.number);
                        branchCallEmergencies.add(employee);

                    }
                } else {

                    LogUtil.e("getEmergencyContactList liste boş");
                }


                LogUtil.e("MA: Org ID: " + branch.getName() + " / TimeZone: " + branch.getTimeZone());
            } else {
                LogUtil.e("--------------- BRANCH NULL ---------------");
            }
        };

        // Every event goes into events, and those marked as emergencies also go into
        // eventEmergencies; both are replaced with new sorted lists.
        eventListener = (snapshots, e) -> {
            if (e != null) {
                LogUtil.e(getClass().getSimpleName() + " eventListener listen:error " + e);
                return;
            }

            if (snapshots != null) {
                List<Event> eventList = new ArrayList<>();
                List<Event> eventEmergencyList = new ArrayList<>();
                for (QueryDocumentSnapshot doc : snapshots) {

                    Event event = DataUtil.getModelData(doc.getData(), Event.class);

                    event.setId(doc.getId());
                    eventList.add(event);

                    if (event.isEmergency()) {
                        eventEmergencyList.add(event);
                    }
                }

                events = new ArrayList<>(eventList);
                eventEmergencies = new ArrayList<>(eventEmergencyList);
                Collections.sort(eventEmergencies);
                Collections.sort(events);

            } else {
                LogUtil.e("Event NULL");
            }
        };

        // Judicial events are turned into plain Event objects that carry only the document id and
        // the name.
        judicialEventListener = (snapshots, e) -> {
            if (e != null) {
                LogUtil.e(getClass().getSimpleName() + " judicialEventListener listen:error " + e);
                return;
            }

            if (snapshots != null) {
                List<Event> judicialEventList = new ArrayList<>();
                for (QueryDocumentSnapshot doc : snapshots) {
                    JudicialEvent judicialEvent = DataUtil.getModelData(doc.getData(), JudicialEvent.class);
                    judicialEvent.setId(doc.getId());
                    Event event = new Event();
                    event.setId(doc.getId());
                    event.setName(judicialEvent.getName());
                    judicialEventList.add(event);
                }

                judicialEvents = new ArrayList<>(judicialEventList);
                Collections.sort(judicialEvents);

            } else {
                LogUtil.e("Judicial Event Emergency NULL");
            }
        };

        // Builds the organization call list. The user's own employee record is skipped,
        // organization admins are always added, and other employees are added only when their
        // branches map holds the current branchId. Example: an employee with branches A and B is
        // listed while branch B is active, but not while branch C is.
        callEmergencyListener = (snapshots, e) -> {
            if (e != null) {
                LogUtil.e(getClass().getSimpleName() + " callEmergencyListener listen:error " + e);
                return;
            }

            if (snapshots != null) {
                callEmergencies = new ArrayList<>();

                for (QueryDocumentSnapshot doc : snapshots) {

                    Employee employee = DataUtil.getModelData(doc.getData(), Employee.class);

                    employee.setId(doc.getId());
                    if (!doc.getId().equals(employeeId)) {

                        if (employee.getOrganizationAdmin() != null && employee.getOrganizationAdmin()) {
                            callEmergencies.add(employee);
                        } else {
                            for (String branchKey : employee.getBranches().keySet()) {
                                if (branchKey.equals(branchId)) {
                                    callEmergencies.add(employee);
                                }
                            }
                        }
                    }


                }
                Collections.sort(callEmergencies);

            } else {
                LogUtil.e("Call Employee Emergency NULL");
            }
        };

        // Uses the same filter as callEmergencyListener, applied only to employees who have event
        // report email turned on.
        eventReportEmailListener = (snapshots, e) -> {
            if (e != null) {
                LogUtil.e(getClass().getSimpleName() + " eventReportEmailListener listen:error " + e);
                return;
            }

            if (snapshots != null) {
                List<Employee> list = new ArrayList<>();
                for (QueryDocumentSnapshot doc : snapshots) {

                    Employee employee = DataUtil.getModelData(doc.getData(), Employee.class);
                    employee.setId(doc.getId());

                    if (employee.isEventReportEmail() && !employee.getId().equals(employeeId)) {

                        if (employee.getOrganizationAdmin() != null && employee.getOrganizationAdmin()) {
                            list.add(employee);
                        } else {
                            for (String branchKey : employee.getBranches().keySet()) {
                                if (branchKey.equals(branchId)) {
                                    list.add(employee);
                                }
                            }
                        }
                    }

                }

                // employeesEmail points at the same list, so sorting list afterwards also sorts
                // employeesEmail.
                employeesEmail = list;
                Collections.sort(list);

            } else {
                LogUtil.e("Email Employee NULL");
            }
        };

        jobProblemTypeListener = (snapshots, e) -> {
            if (e != null) {
                LogUtil.e(getClass().getSimpleName() + " jobProblemTypeListener listen:error " + e);
                return;
            }

            if (snapshots != null) {
                List<EmployeeJobProblemType> list = new ArrayList<>();
                for (QueryDocumentSnapshot doc : snapshots) {


                    EmployeeJobProblemType employeeJobProblemType = DataUtil.getModelData(doc.getData(), EmployeeJobProblemType.class);
                    employeeJobProblemType.setId(doc.getId());
                    list.add(employeeJobProblemType);

                }

                // jobProblemTypes shares this list, so the sort that follows applies to it as
                // well.
                jobProblemTypes = list;
                Collections.sort(list);

            } else {
                LogUtil.e("Call Employee Emergency NULL");
            }
        };

        // ongoingTaskList is cleared and refilled in place, so holders of the static list see the
        // new entries; document ids are only logged.
        ongoingTaskListener = (snapshots, e) -> {

            if (e != null) {
                LogUtil.e("onGoingTaskListener listen:failed " + e);
                return;
            }

            if (snapshots != null) {
                ongoingTaskList.clear();
                for (QueryDocumentSnapshot doc : snapshots) {
                    OngoingTask ongoingTask = DataUtil.getModelData(doc.getData(), OngoingTask.class);
                    LogUtil.e("OnGoing Task : " + doc.getId() + " , " + ongoingTask.taskName);
                    ongoingTaskList.add(ongoingTask);
                }
            } else {
                LogUtil.e(getClass().getSimpleName() + "onGoingTaskListener ------ onGoing Task NULL ------");
            }
        };

        LogUtil.e("organizationId: " + organizationId + " branchId: " + branchId);

        changeBranchListener();

    }

    /**
     * Re-attaches the branch- and organization-scoped listeners using the current static ids;
     * called from fbListener and after a branch change. Each old registration is removed first, so
     * the previous branch's listener does not keep running. Ongoing tasks are queried by branchId
     * only, and the other listeners by organizationId.
     */
    private void changeBranchListener() {

        if (branchEventRegistration != null)
            branchEventRegistration.remove();
        branchEventRegistration = DbContext.getInstance().getBranch().addEventListener(organizationId, branchId, branchEventListener);

        if (ongoingTaskRegistration != null)
            ongoingTaskRegistration.remove();
        ongoingTaskRegistration = DbContext.getInstance().getOnGoingTask().addOnGoingTaskListener(branchId, ongoingTaskListener);

        if (eventRegistration != null)
            eventRegistration.remove();
        eventRegistration = DbContext.getInstance().getEvent().addEventListener(organizationId, eventListener);

        if (judicialEventRegistration != null)
            judicialEventRegistration.remove();
        judicialEventRegistration = DbContext.getInstance().getEvent().addJudicialEventListener(organizationId, judicialEventListener);

        if (callEmergencyRegistration != null)
            callEmergencyRegistration.remove();
        callEmergencyRegistration = DbContext.getInstance().getEmployees().getCallContactsListener(organizationId, callEmergencyListener);

        if (eventReportEmailRegistration != null)
            eventReportEmailRegistration.remove();
        eventReportEmailRegistration = DbContext.getInstance().getEmployees().addEventReportEmailListener(organizationId, eventReportEmailListener);

        if (jobProblemTypeRegistration != null)
            jobProblemTypeRegistration.remove();
        jobProblemTypeRegistration = DbContext.getInstance().getJobProblemType().addEventListener(organizationId, jobProblemTypeListener);
    }

    /**
     * Called by userEventListener once employee data arrives; it undoes the FLAG_NOT_TOUCHABLE set
     * in init.
     */
    private void hideLoadingProgress() {
        txt_loading.setVisibility(View.GONE);
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


    }

    /**
     * Starts a PTT recording for the key code when PTT_ENABLE (default true) is on and the licence
     * is PRO, disabling and dimming the channel picker while recording. With PTT off, a single
     * warning dialog is shown.
     */
    private void pttButtonDown(final int keyCode) {
        boolean ptt_enable = AppConfig
                .getInstance()
                .getSettings()
                .getBoolean("PTT_ENABLE", true);
        if (ptt_enable) {
            if (Constants.SETTING.LICENCE_TYPE == LicenceType.PRO) {

                rl_channels.setEnabled(false);
                tv_channels.setAlpha(0.5f);
                soundMessageUtil.newRecord(keyCode);


            } else {
                DialogUtil.showWarning(this, R.string.restricted_version_message);
            }
        } else {
            if (customDialog == null)
                customDialog = DialogUtil.showWarning(this, R.string.ptt_not_enable, (dialogInterface, which) -> {
                    customDialog = null;
                });
        }
    }

    /**
     * Ends the recording and re-enables the channel picker under the same two conditions; with PTT
     * off or a non-PRO licence, releasing the key does nothing.
     */
    private void pttButtonUp(final int keyCode) {
        boolean ptt_enable = AppConfig
                .getInstance()
                .getSettings()
                .getBoolean("PTT_ENABLE", true);
        if (ptt_enable) {
            if (Constants.SETTING.LICENCE_TYPE == LicenceType.PRO) {//PRO

                soundMessageUtil.finishRecord(keyCode);
                rl_channels.setEnabled(true);
                tv_channels.setAlpha(1.0f);

            }
        }
    }

    /**
     * Finds uploads still running under organization/orgId/branch/branchId/device/serial in
     * Firebase Storage. It sets the count to their number, shows the icon when any exist and
     * attaches uploadStatusListener to each. The path uses the current static ids, so after a
     * branch change it points at the new branch folder.
     */
    public void checkFirebaseUploadTask() {

        StorageReference uploadFolder = FirebaseStorage.getInstance().getReference().child("organization")
                .child(organizationId).child("branch")
                .child(branchId).child("device").child(DeviceUtil.getSerialNumber());
        List<UploadTask> activeUploadTasks = uploadFolder.getActiveUploadTasks();
        activeUploadTaskCount = activeUploadTasks.size();
        if (activeUploadTaskCount > 0)
            iv_upload_status.setVisibility(View.VISIBLE);
        for (UploadTask task : activeUploadTasks) {
            task.addOnCompleteListener(uploadStatusListener);

        }
    }

    /**
     * Detaches uploadStatusListener from the tasks running under the same path and leaves the
     * count unchanged.
     */
    public void stopCheckFirebaseUploadTask() {
        StorageReference uploadFolder = FirebaseStorage.getInstance().getReference().child("organization")
                .child(organizationId).child("branch")
                .child(branchId).child("device").child(DeviceUtil.getSerialNumber());
        for (UploadTask task : uploadFolder.getActiveUploadTasks()) {
            task.removeOnCompleteListener(uploadStatusListener);
        }
    }

    public ConstraintLayout getCoordinator() {
        return lyt_coordinator;
    }

    public EmployeeTaskPlan getEmployeeTaskPlan() {
        return employeeTaskPlan;
    }

    public void setEmployeeTaskPlan(EmployeeTaskPlan employeeTaskPlan) {
        this.employeeTaskPlan = employeeTaskPlan;
    }

    public EmployeeTaskPlan employeeTaskPlan;

    public List<EmployeeJobProblemType> getJobProblemTypes() {
        return jobProblemTypes;
    }


    List<EmployeeJob> employeeJobs = new ArrayList<>();


    public List<EmployeeJob> getEmployeeJobs() {
        return employeeJobs;
    }

    public void setEmployeeJobs(List<EmployeeJob> employeeJobs) {
        this.employeeJobs = employeeJobs;
    }


    /**
     * Replaces any earlier employee listener with one for the current organization and employee.
     */
    private void setUserEventListener() {
        if (userEventRegistration != null)
            userEventRegistration.remove();
        userEventRegistration = DbContext.getInstance().getEmployees().addEventListener(organizationId, employeeId, userEventListener);
    }

    /**
     * Resets per-task state: NFC forwarding is turned off, the task record id and saved start time
     * are removed, and randomRequests is cleared in place.
     */
    public void clearTaskData() {
        openIsScanModeNFC = false;
        AppConfig.getInstance().setTaskRecordId(null);
        randomRequests.clear();
        AppConfig.getInstance().getSettings().remove("TASK_START_TIME");

    }
    public static boolean taskReadyForSpeedTestTask = true;
    /**
     * While this is true, onNewIntent forwards NFC codes to TaskFragment; clearTaskData sets it
     * back to false.
     */
    public boolean openIsScanModeNFC = false;

}
