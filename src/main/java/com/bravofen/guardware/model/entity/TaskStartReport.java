/*
 * Plain bean reporting that a task record began. It holds the device and employee ids, the task
 * plan id, the record id and RecordType, the branch, an excuse text, a late flag and two dates. It
 * carries data only, with no checks, and every object field stays null until set.
 */
package com.bravofen.guardware.model.entity;

import com.google.firebase.firestore.FieldValue;

/**
 * Report that a task record has started.
 */
public class TaskStartReport {

    /**
     * date holds a Firestore FieldValue write sentinel such as a server timestamp, while
     * deviceDate is an ordinary long that the caller fills in.
     */
    private FieldValue date;
    private long deviceDate;
    private String deviceId;
    private String employeeId;
    private String taskPlanId;
    /**
     * recordType is an enum, and Firestore's object mapper writes it by constant name.
     */
    private RecordType recordType;
    private String branchId;
    private String recordId;
    /**
     * descriptionExcuse is free text with no link to tourLate in this class, so either may be set
     * without the other.
     */
    private String descriptionExcuse;
    /**
     * tourLate defaults to false; isTourLate maps to the property named tourLate.
     */
    private boolean tourLate;

    //GETTERS && SETTERS
    public FieldValue getDate() {
        return date;
    }

    public void setDate(FieldValue date) {
        this.date = date;
    }

    public long getDeviceDate() {
        return deviceDate;
    }

    public void setDeviceDate(long deviceDate) {
        this.deviceDate = deviceDate;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getTaskPlanId() {
        return taskPlanId;
    }

    public void setTaskPlanId(String taskPlanId) {
        this.taskPlanId = taskPlanId;
    }

    public RecordType getRecordType() {
        return recordType;
    }

    public void setRecordType(RecordType recordType) {
        this.recordType = recordType;
    }

    public String getBranchId() {
        return branchId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getDescriptionExcuse() {
        return descriptionExcuse;
    }

    public void setDescriptionExcuse(String descriptionExcuse) {
        this.descriptionExcuse = descriptionExcuse;
    }

    public boolean isTourLate() {
        return tourLate;
    }

    public void setTourLate(boolean tourLate) {
        this.tourLate = tourLate;
    }
}
