/*
 * Mutable bean for one job in an employee's sequence: the branch-job fields plus task and
 * branch-job ids, a position index, min and max times, a wait in seconds and a reminders map. Its
 * natural order uses index alone, so sorting a list of these arranges the jobs by ascending index.
 */
package com.bravofen.guardware.model.entity;

import com.google.firebase.firestore.GeoPoint;

import java.util.Map;

public class EmployeeJob implements Comparable<EmployeeJob> {

    private String branchJobId;

    private String taskJobId;

    private String name;

    private String validationCode;

    private SensorType sensorType;

    private GeoPoint location;

    private boolean locationControl;

    /**
     * The only key compareTo reads; it starts at 0, so jobs never given an index sort ahead of
     * every job with a positive index.
     */
    private int index;

    private int minTime;

    private int maxTime;

    private int waitSeconds;

    private String branchId;

    private int range;

    /**
     * Held by reference with no copy: getReminders returns the very map passed to setReminders, so
     * changes made through either alter this job; it is null until set.
     */
    private Map<String, String> reminders;

    public String getBranchJobId() {
        return branchJobId;
    }

    public void setBranchJobId(String branchJobId) {
        this.branchJobId = branchJobId;
    }

    public String getTaskJobId() {
        return taskJobId;
    }

    public void setTaskJobId(String taskJobId) {
        this.taskJobId = taskJobId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValidationCode() {
        return validationCode;
    }

    public void setValidationCode(String validationCode) {
        this.validationCode = validationCode;
    }

    public SensorType getSensorType() {
        return sensorType;
    }

    public void setSensorType(SensorType sensorType) {
        this.sensorType = sensorType;
    }

    public GeoPoint getLocation() {
        return location;
    }

    public void setLocation(GeoPoint location) {
        this.location = location;
    }

    public boolean isLocationControl() {
        return locationControl;
    }

    public void setLocationControl(boolean locationControl) {
        this.locationControl = locationControl;
    }

    public String getBranchId() {
        return branchId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getMinTime() {
        return minTime;
    }

    public void setMinTime(int minTime) {
        this.minTime = minTime;
    }

    public int getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    public int getWaitSeconds() {
        return waitSeconds;
    }

    public void setWaitSeconds(int waitSeconds) {
        this.waitSeconds = waitSeconds;
    }

    public Map<String, String> getReminders() {
        return reminders;
    }

    public void setReminders(Map<String, String> reminders) {
        this.reminders = reminders;
    }

    /**
     * Integer.compare avoids the overflow a subtraction could hit: index 2 against 5 gives a
     * negative result, 5 against 2 a positive one, and equal indexes give 0. Collections.sort is
     * stable, so jobs with equal indexes keep their list order, and a null argument throws
     * NullPointerException.
     */
    @Override
    public int compareTo(EmployeeJob employeeJob) {
        return Integer.compare(this.getIndex(), employeeJob.getIndex());
    }
}
