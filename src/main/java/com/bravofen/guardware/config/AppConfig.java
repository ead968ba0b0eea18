/*
 * Holds process-wide state for the app as an `Application` subclass. `onCreate` publishes the
 * instance through a static field, builds `Settings`, starts the Fresco and Firebase libraries,
 * and has `DeviceUtil` set the serial number. The rest of the app then reads and writes shared
 * session data through plain getters and setters: the employee, PIN, device, branch id, task
 * record id and three in-memory collections. `checkAllService` restarts whichever of its
 * background services is not running.
 */
package com.bravofen.guardware.config;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.bravofen.guardware.model.entity.Device;
import com.bravofen.guardware.model.entity.Employee;
import com.bravofen.guardware.model.entity.TaskAlarmDone;
import com.bravofen.guardware.model.entity.TaskDone;
import com.bravofen.guardware.sdk.service.CallService;
import com.bravofen.guardware.sdk.service.LocationService;
import com.bravofen.guardware.sdk.service.MandownService;
import com.bravofen.guardware.sdk.utils.DeviceUtil;
import com.bravofen.guardware.service.BranchConfigService;
import com.bravofen.guardware.service.DeviceStatusService;
import com.bravofen.guardware.service.TaskService;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Android creates one instance per process and calls `onCreate` before any activity or service
 * starts.
 */
public class AppConfig extends Application {


    public String branchId;
    public Device device;

    /**
     * The getters hand out these same collection objects, so callers add to and remove from them
     * directly; their contents last only as long as the process.
     */
    List<TaskDone> taskDoneList = new ArrayList<>();
    List<TaskAlarmDone> taskAlarmDoneList = new ArrayList<>();
    /**
     * A `Set` keeps each start time once, so recording the same `Long` twice leaves one entry.
     */
    Set<Long> madePttStartDateList = new HashSet<>();

    private Settings settings;
    private Employee employee;
    private String taskRecordId;
    static AppConfig instance;
    /**
     * Stays null until `setPIN` is called; callers of `getPIN` must handle null.
     */
    String PIN=null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the library setup below, so code that runs during that setup can already
        // reach `getInstance()`.
        instance = this;
        settings = new Settings(getApplicationContext());
        Fresco.initialize(this);
        FirebaseApp.initializeApp(this);

        // make serial number
        DeviceUtil.setSerialNumber(this);

    }

    /**
     * Returns null if called before `onCreate` has run.
     */
    public static AppConfig getInstance() {
        return instance;
    }

    public Settings getSettings() {
        return settings;
    }

    public Employee getEmployee() {
        return employee;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }

    public String getPIN() {
        return PIN;
    }

    public void setPIN(String PIN) {
        this.PIN = PIN;
    }

    public String getTaskRecordId() {
        return taskRecordId;
    }

    public void setTaskRecordId(String taskRecordId) {
        this.taskRecordId = taskRecordId;
    }

    public List<TaskDone> getTaskDoneList() {
        return taskDoneList;
    }

    public List<TaskAlarmDone> getTaskAlarmDoneList() {
        return taskAlarmDoneList;
    }

    public Set<Long> getMadePttStartDateList() {
        return madePttStartDateList;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * Each of the six checks is independent, so one service being up does not stop the others from
     * starting. Running services are skipped, so calling this repeatedly does not start
     * duplicates.
     */
    public void checkAllService() {
        if (DeviceUtil.isServiceNotRunning(getApplicationContext(), BranchConfigService.class)) {
            ContextCompat.startForegroundService(getApplicationContext(), new Intent(getApplicationContext(), BranchConfigService.class));
        }

        // `CallService` is started only on API 23 (M) or later; on older devices it is never
        // started from here.
        if (DeviceUtil.isServiceNotRunning(getApplicationContext(), CallService.class) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ContextCompat.startForegroundService(getApplicationContext(), new Intent(getApplicationContext(), CallService.class));
        }
        if (DeviceUtil.isServiceNotRunning(getApplicationContext(), MandownService.class)) {
            ContextCompat.startForegroundService(getApplicationContext(), new Intent(getApplicationContext(), MandownService.class));
        }

        if (DeviceUtil.isServiceNotRunning(getApplicationContext(), LocationService.class)) {
            ContextCompat.startForegroundService(getApplicationContext(), new Intent(getApplicationContext(), LocationService.class));
        }

        if (DeviceUtil.isServiceNotRunning(getApplicationContext(), DeviceStatusService.class)) {
            ContextCompat.startForegroundService(getApplicationContext(), new Intent(getApplicationContext(), DeviceStatusService.class));
        }


        if (DeviceUtil.isServiceNotRunning(getApplicationContext(), TaskService.class)) {
            ContextCompat.startForegroundService(getApplicationContext(), new Intent(getApplicationContext(), TaskService.class));
        }
    }
}
