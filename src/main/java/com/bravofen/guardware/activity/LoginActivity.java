/*
 * Picks and hosts the pre-login screen (registration, login or expired licence) from the stored
 * organizationId and the cached device's expire date, and keeps that choice current through a
 * Firestore listener on this device's document, keyed by serial number. The lifecycle methods work
 * in pairs. registerEvents builds the listeners and receivers, onStart attaches the device
 * listener, the connection-status listener and the expiry receiver, and onStop detaches them.
 * onDestroy releases the task-alarm receiver and stops TaskService. Location fixes from
 * LocationService are checked against each assigned branch's range, and leaving or returning is
 * saved as a DeviceOutsideLocation record. A settings flag decides which of the two transitions
 * the next fix looks for.
 */
package com.bravofen.guardware.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravofen.guardware.BuildConfig;
import com.bravofen.guardware.R;
import com.bravofen.guardware.config.AppConfig;
import com.bravofen.guardware.config.Constants;
import com.bravofen.guardware.fragment.login.ExpireDateFragment;
import com.bravofen.guardware.fragment.login.LoginFragment;
import com.bravofen.guardware.fragment.login.UnregisteredDeviceFragment;
import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.model.entity.Branch;
import com.bravofen.guardware.model.entity.Device;
import com.bravofen.guardware.model.entity.DeviceOutsideLocation;
import com.bravofen.guardware.model.entity.LicenceType;
import com.bravofen.guardware.sdk.adapter.LocationEventAdapter;
import com.bravofen.guardware.sdk.adapter.ValueEventAdapter;
import com.bravofen.guardware.sdk.service.LocationService;
import com.bravofen.guardware.sdk.utils.AnimationUtil;
import com.bravofen.guardware.sdk.utils.DataUtil;
import com.bravofen.guardware.sdk.utils.DeviceUtil;
import com.bravofen.guardware.sdk.utils.DialogUtil;
import com.bravofen.guardware.sdk.utils.LocationUtil;
import com.bravofen.guardware.sdk.utils.LogUtil;
import com.bravofen.guardware.sdk.utils.SoundUtil;
import com.bravofen.guardware.sdk.utils.StringUtil;
import com.bravofen.guardware.service.BranchConfigService;
import com.bravofen.guardware.service.DeviceStatusService;
import com.bravofen.guardware.service.FirebaseCloudService;
import com.bravofen.guardware.service.TaskService;
import com.bravofen.guardware.util.Messages;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.GeoPoint;
import com.google.firebase.firestore.ListenerRegistration;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.pb_login)
    ProgressBar pb_login;
    @BindView(R.id.iv_top_bar_menu)
    ImageView iv_top_bar_menu;
    @BindView(R.id.iv_connection_type)
    ImageView iv_connection_type;
    @BindView(R.id.iv_mandown)
    ImageView iv_mandown;
    @BindView(R.id.iv_gw_to_gt)
    ImageView iv_gw_to_gt;
    /**
     * Last value from the connection-status listener; false until its first callback.
     */
    public boolean connected;
    Animation internetAnimSet;
    /**
     * Assigned in registerEvents and attached in onStart; its registration is held in
     * deviceRegistration.
     */
    EventListener<DocumentSnapshot> deviceEventListener;
    private ValueEventListener connectionStatusEventListener;
    /**
     * Only logs. It is added in registerEvents and removed only in onDestroy, unlike
     * connectionStatusEventListener, which follows onStart and onStop.
     */
    ValueEventAdapter connectEventListener = new ValueEventAdapter() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            LogUtil.e("Connect Test");
        }
    };
    /**
     * Handle returned when onStart attaches deviceEventListener; removing it stops the snapshots.
     */
    ListenerRegistration deviceRegistration;
    /**
     * Registered in registerEvents and unregistered in onDestroy, so task alarms reach the
     * activity even while it is stopped.
     */
    private BroadcastReceiver taskAlarmBroadcastReceiver;
    /**
     * Registered only between onStart and onStop.
     */
    private BroadcastReceiver expireDateBroadcastReceiver;

    public LoginActivity() {
        super(false);
    }

    public ProgressBar getPbLogin() {
        return pb_login;
    }

    @Override
    public int setContentView() {
        return R.layout.activity_login;
    }

    @OnClick(R.id.iv_gw_to_gt)
    void gwToGt() {
        // Only a PRO licence may switch. It also needs a click that passes isClickSafe and a
        // stored organizationId, otherwise the click does nothing.
        if (Constants.SETTING.LICENCE_TYPE == LicenceType.PRO) {
            if (DeviceUtil.isClickSafe()) {
                if (AppConfig.getInstance().getSettings().getString("organizationId") != null) {
                    startActivity(new Intent(this, GuardTimeActivity.class));
                }
            }
        } else {
            DialogUtil.showWarning(this, R.string.restricted_version_message);
        }
    }

    @Override
    protected void init() {
        AppConfig.getInstance().checkAllService();
        // Stopped again in onDestroy, so the task service runs for this activity's lifetime.
        TaskService.start(this);

        SoundUtil.snooze();
    }

    @Override
    protected void setupViews() {
        // Clears any selected branch and task record on entry; the task-alarm receiver acts only
        // while the task record id is null.
        AppConfig.getInstance().branchId = null;
        AppConfig.getInstance().setTaskRecordId(null);
        iv_top_bar_menu.setVisibility(View.INVISIBLE);
        internetAnimSet = AnimationUtil.fadeIn();
        internetAnimSet.setRepeatCount(Animation.INFINITE);
        // Chooses the first fragment from stored settings before any device snapshot arrives.
        getScreen();
    }

    @Override
    protected void registerEvents() {

        // Shows the shift alarm only when no task record is open and the cached device has
        // advanced tour warning on. If showing it throws, it plays the alarm sound and shows a
        // warning whose button snoozes it.
        taskAlarmBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (AppConfig.getInstance().getTaskRecordId() == null) {
                    if (AppConfig.getInstance().getDevice() != null && AppConfig.getInstance().getDevice().isAdvancedTourWarning()) {
                        try {
                            DialogUtil.showShiftAlarm(LoginActivity.this, intent.getStringExtra("TASK_NAME"));
                        } catch (Exception e) {
                            SoundUtil.alarm(LoginActivity.this);
                            DialogUtil.showWarning(LoginActivity.this, "Task Alarm Error: " + e.getMessage(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SoundUtil.snooze();
                                }
                            });
                        }
                    }
                }
            }
        };
        registerReceiver(taskAlarmBroadcastReceiver, new IntentFilter(TaskService.TASK_TIME_NOTIFICATION));

        // Repeated expiry broadcasts do not reload the fragment once ExpireDateFragment is
        // showing.
        expireDateBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtil.e("Expire Date.");
                if (!(getFragment() instanceof ExpireDateFragment)) {
                    loadFragment(new ExpireDateFragment());
                }
            }
        };

        // A missing document drops the stored organizationId so getScreen falls back to the
        // registration screen. A document without an organizationId is ignored. Otherwise the id
        // is stored and the screen may refresh.
        deviceEventListener = (snapshot, e) -> {
            if (e != null) {
                LogUtil.e(getClass().getSimpleName() + " deviceEventListener listen:error " + e);
                return;
            }
            if (snapshot != null && snapshot.exists()) {
                LogUtil.e("*** deviceEventListener");
                Device device = DataUtil.getModelData(snapshot.getData(), Device.class);
                if (device != null) {
                    if (device.getOrganizationId() == null)
                        return;
                    AppConfig.getInstance().getSettings().putString("organizationId", device.getOrganizationId());
                    // An empty branch list only triggers an error dialog, shown while the window
                    // has focus; the steps below still run.
                    if (device.getBranches().size() == 0) {
                        LogUtil.e("NO BRANCH");
                        if (hasWindowFocus())
                            DialogUtil.showError(LoginActivity.this, R.string.no_branch, R.string.no_branch_message);
                        else
                            LogUtil.e("NO BRANCH not hasWindowFocus");
                    }
                    // The registration screen was showing, so the device has just been linked.
                    // Branch configuration listening starts and the messaging token is sent, or a
                    // warning is shown if the token is missing or empty.
                    if (getFragment() instanceof UnregisteredDeviceFragment) {
                        BranchConfigService.setListen();
                        if ((AppConfig.getInstance().getSettings().getString("token") != null) && (!AppConfig.getInstance().getSettings().getString("token").equals(""))) {
                            FirebaseCloudService.sendToken();
                        } else {
                            DialogUtil.showWarning(this, R.string.token_null_message);
                        }
                    }
                    // Refreshes only from no fragment or the registration or expiry screens. A
                    // showing LoginFragment is left alone, so expiry while it is open arrives
                    // through the broadcast instead.
                    if (getFragment() == null || getFragment() instanceof UnregisteredDeviceFragment || getFragment() instanceof ExpireDateFragment)
                        getScreen();

                }
            } else {

                // Skipped when the registration screen is already showing, so it is not reloaded
                // on every snapshot.
                if (!(getFragment() instanceof UnregisteredDeviceFragment)) {
                    AppConfig.getInstance().getSettings().remove("organizationId");
                    getScreen();
                }
            }
        };

        connectionStatusEventListener = new ValueEventAdapter() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Sets the flag and switches the icon between the connected and disconnected
                // drawables.
                connected = dataSnapshot.getValue(Boolean.class);
                LogUtil.e("connected: " + connected);
                iv_connection_type.setImageResource(connected ? R.drawable.ic_24dp_wireless : R.drawable.ic_24dp_wireless_no);
            }
        };
        DbContext.getInstance().getConnectionStatus().addEventListenerConnect(connectEventListener);

        // The man-down icon shows only when the precision is at least 1.0; for example 0.5 hides
        // it and 1.0 shows it. Configuration updates apply the same test, and the isDestroy check
        // keeps them off views of a destroyed activity.
        iv_mandown.setVisibility(AppConfig.getInstance().getSettings().getFloat("MANDOWN_PRECISION_PERCENTAGE") < 1.0f ? View.GONE : View.VISIBLE);
        BranchConfigService.setOnConfigurationListener(configuration -> {
            if (!isDestroy)
                iv_mandown.setVisibility(configuration.getMandownPrecisionCount() < 1.0f ? View.GONE : View.VISIBLE);
        });
        // Each location fix is sent to locationDistance.
        LocationService.setOnLocationListener(new LocationEventAdapter() {
            @Override
            public void onLocation(Location location) {
                locationDistance(location);
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        overridePendingTransition(0, 0);
        // The device document is looked up by this phone's serial number.
        deviceRegistration = DbContext.getInstance().getDevices().addEventListener(DeviceUtil.getSerialNumber(), deviceEventListener);
        DbContext.getInstance().getConnectionStatus().addEventListener(connectionStatusEventListener);
        registerReceiver(expireDateBroadcastReceiver, new IntentFilter(DeviceStatusService.EXPIRE_DATE_TIME_NOTIFICATION));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaches everything attached in onStart, in the same order.
        deviceRegistration.remove();
        DbContext.getInstance().getConnectionStatus().removeEventListener(connectionStatusEventListener);
        unregisterReceiver(expireDateBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // deviceRegistration is null if onStart never ran.
        if (deviceRegistration != null)
            deviceRegistration.remove();
        overridePendingTransition(0, 0);
        DbContext.getInstance().getConnectionStatus().removeEventListener(connectionStatusEventListener);
        DbContext.getInstance().getConnectionStatus().removeEventListenerConnect(connectEventListener);
        // Set after the listeners are removed; the configuration listener checks it before
        // touching views.
        isDestroy = true;

        // Releases the receiver registered in registerEvents and stops the service started in
        // init.
        unregisterReceiver(taskAlarmBroadcastReceiver);
        TaskService.stop(this);
    }

    /**
     * Fetches the device document once and shows organization, device name, serial number, app
     * version and release date, joined with <br/> and turned into styled text by getSpannedText. A
     * failed fetch logs the error and shows it; a missing document shows nothing.
     */
    public void dialogInfo() {
        DbContext.getInstance().getDevices().getDevice(DeviceUtil.getSerialNumber(), task -> {
            if (task.isSuccessful()) {
                DocumentSnapshot document = task.getResult();
                if (document != null && document.exists()) {
                    Device device = DataUtil.getModelData(document.getData(), Device.class);

                    // Day, month and four-digit year, dot-separated; releaseDate is read from
                    // settings in milliseconds.
                    SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
                    String message = "" + getString(R.string.company_name) + " " + device.getOrganizationName() + "<br/>" +
                            getString(R.string.device_name) + " " + device.getName() + "<br/>" +
                            getString(R.string.device_id) + " " + DeviceUtil.getSerialNumber() + "<br/>" +
                            getString(R.string.guardware_version) + " " + BuildConfig.VERSION_NAME + "<br/>" +
                            getString(R.string.release_date) + " " + formatter.format(new Date(AppConfig.getInstance().getSettings().getLong("releaseDate")));
                    // a newer version code is stored in the settings than the installed one
                    if (AppConfig.getInstance().getSettings().getInt("APP_VERSION_CODE") > BuildConfig.VERSION_CODE) {
                        // The extra Update button opens a yes/no prompt, and yes opens the store
                        // listing.
                        DialogUtil.show(LoginActivity.this, getString(R.string.application_info), StringUtil.getSpannedText(message), getString(R.string.update), (dialog, which) -> DialogUtil.showYesNoSelection(LoginActivity.this, R.mipmap.ic_launcher, R.string.new_version, R.string.new_version_message, (confirmDialog, confirmWhich) -> DeviceUtil.openGooglePlayMarket(LoginActivity.this)));
                    } else
                        DialogUtil.show(LoginActivity.this, getString(R.string.application_info), StringUtil.getSpannedText(message));
                }
            } else {
                LogUtil.e("Devices Error getting documents: " + task.getException());
                Messages.showFirebaseError(LoginActivity.this, task.getException());
            }
        });
    }

    /**
     * Runs only for devices that have a branch list and location control. Each branch is fetched
     * asynchronously, and each callback that finds the fix outside the branch adds to this fix's
     * allBranchOutsideCounter. The outside event is sent once the count reaches the number of
     * branches, that is, when the device is outside all of them.
     */
    private void locationDistance(Location location) {

        // Nothing is checked without a cached device, a branch list and location control on.
        Device device = AppConfig.getInstance().getDevice();
        if (device == null)
            return;
        if (device.getBranches() == null)
            return;
        if (!device.isLocationControl())
            return;
        // Runs the loop off the calling thread; each branch fetch then answers in its own
        // callback.
        new Thread(() -> {
            List<String> deviceBranches = device.getBranches();
            // A new counter for every location fix, which the callbacks increment after the loop
            // has finished, so callbacks still pending from an earlier fix do not add to it.
            AtomicInteger allBranchOutsideCounter = new AtomicInteger();
            for (String deviceBranch : deviceBranches) {
                LogUtil.e("deviceBranch:: " + deviceBranch);
                String organizationId = AppConfig.getInstance().getSettings().getString("organizationId");
                // A missing or empty organizationId ends the whole loop, so no branch is checked
                // on this fix.
                if (organizationId == null || organizationId.equals(""))
                    break;
                DbContext.getInstance().getBranch().get(organizationId, deviceBranch, task -> {
                    if (task.isSuccessful()) {
                        DocumentSnapshot document = task.getResult();
                        if (document != null && document.exists()) {
                            Branch branch = DataUtil.getModelData(document.getData(), Branch.class);
                            branch.setId(document.getId());
                            GeoPoint gp = branch.getLocation();
                            Location branchLocation = new Location("");
                            branchLocation.setLatitude(gp.getLatitude());
                            branchLocation.setLongitude(gp.getLongitude());
                            // Straight-line distance in meters between the fix and the branch's
                            // stored point.
                            float distance = location.distanceTo(branchLocation);
                            Location lastKnownLocation = LocationUtil.getLocation(this);
                            // Accuracy comes from the last known location, not from this fix. A
                            // branch skipped here never adds to the counter, so on that fix the
                            // count cannot reach the branch total.
                            if (lastKnownLocation == null || lastKnownLocation.getAccuracy() > Constants.APP.GPS_MAX_ACCURACY)
                                return;
                            // wait ten minutes after the device came back inside a branch
                            if ((System.currentTimeMillis() - AppConfig.getInstance().getSettings().getLong("LAST_TIME_DEVICE_OUTSIDE_BRANCH")) < Constants.APP.DEVICE_OUTSIDE_BRANCH_DURATION_SECONDS * 1000) {
                                LogUtil.e("DEVICE_OUTSIDE_BRANCH_DURATION_SECONDS > LAST_TIME_DEVICE_OUTSIDE_BRANCH");
                                return;
                            }

                            LogUtil.e("Branch Distance : " + distance + ", branch.getRange(): " + branch.getRange());
                            LogUtil.e("lastKnownLocation.getAccuracy(): " + lastKnownLocation.getAccuracy() + ", loca: " + location.getLatitude() + " : " + location.getLongitude());

                            // Flag false means the device was last reported inside, so this checks
                            // for leaving; true means it checks for returning.
                            if (!AppConfig.getInstance().getSettings().getBoolean("DEVICE_OUTSIDE_LOCATION_ENABLE", false)) {
                                // Leaving needs the accuracy as a margin. With range 100 and
                                // accuracy 20, a distance of 115 is not outside and 125 is;
                                // returning at the check below uses the range alone.
                                if (distance > branch.getRange() + lastKnownLocation.getAccuracy()) {
                                    allBranchOutsideCounter.incrementAndGet();
                                    LogUtil.e("----- Device Outside Range : " + distance + ", Current Branch/Total Branch: " + allBranchOutsideCounter + "/" + device.getBranches().size());

                                    // With three branches the callbacks count 1, 2, 3, and only
                                    // the one that reaches 3 sets the flag and sends, naming its
                                    // own branch.
                                    if (allBranchOutsideCounter.get() >= device.getBranches().size()) {
                                        AppConfig.getInstance().getSettings().setBoolean("DEVICE_OUTSIDE_LOCATION_ENABLE", true);
                                        sendDeviceOutside(true, branch);
                                        LogUtil.e("----- Device Outside Range SEND : " + distance);
                                    }
                                }
                            } else {
                                // Any single branch within range counts as a return. The device is
                                // reported inside that branch, and the stored time starts the wait
                                // checked above.
                                if (distance <= branch.getRange()) {
                                    LogUtil.e("+++++ Device Not Outside Range  +++++");
                                    AppConfig.getInstance().getSettings().setBoolean("DEVICE_OUTSIDE_LOCATION_ENABLE", false);
                                    sendDeviceOutside(false, branch);
                                    AppConfig.getInstance().getSettings().putLong("LAST_TIME_DEVICE_OUTSIDE_BRANCH", System.currentTimeMillis());
                                    LogUtil.e("+++++ Device Not Outside Range SEND +++++");
                                } else {
                                    LogUtil.e("LoginActivity: deviceOutsideLocationEnable: " + AppConfig.getInstance().getSettings().getBoolean("DEVICE_OUTSIDE_LOCATION_ENABLE", false));
                                }
                            }
                        } else {
                            LogUtil.e("No such document");
                        }
                    } else {
                        Messages.showFirebaseError(this, task.getException());
                    }
                });
            }
        }).start();
    }

    /**
     * Records both the device clock and a server timestamp. The location comes from
     * LocationService's current location, not from the fix passed to locationDistance.
     */
    private void sendDeviceOutside(boolean isOutside, Branch branch) {
        DeviceOutsideLocation deviceOutside = new DeviceOutsideLocation();
        deviceOutside.setDeviceDate(System.currentTimeMillis());
        deviceOutside.setDate(FieldValue.serverTimestamp());
        deviceOutside.setDeviceId(DeviceUtil.getSerialNumber());
        deviceOutside.setOutsideLocation(isOutside);
        deviceOutside.setBranchId(branch.getId());
        deviceOutside.setLocation(LocationUtil.verifyLocation(LocationService.getLocation()));
        DbContext.getInstance().getDeviceStatus().saveDeviceOutsideLocation(deviceOutside);
    }

    /**
     * No organizationId loads the registration screen. A cached device whose expire date is before
     * now loads the expiry screen unless it is already showing. Anything else, including no cached
     * device, loads LoginFragment.
     */
    private void getScreen() {
        if (AppConfig.getInstance().getSettings().getString("organizationId") != null) {
            Device device = AppConfig.getInstance().getDevice();
            if (device != null && device.getExpireDate() < System.currentTimeMillis()) {
                if (!(getFragment() instanceof ExpireDateFragment)) {
                    loadFragment(new ExpireDateFragment());
                }
            } else {
                loadFragment(new LoginFragment());
            }
        } else {
            loadFragment(new UnregisteredDeviceFragment());
        }
    }

    public void setVisibleGuardtimeButton(boolean isVisible) {
        // INVISIBLE hides the button but keeps its layout space.
        iv_gw_to_gt.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }
}
