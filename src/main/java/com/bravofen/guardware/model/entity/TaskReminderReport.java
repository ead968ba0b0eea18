/*
 * Plain bean for the answer to one reminder of a job in a task record. It holds the reminder and
 * job ids, a controlled flag, a description, the record id and RecordType, the branch, a long
 * device date and attached media, with only getters and setters.
 */
package com.bravofen.guardware.model.entity;

import java.util.List;

/**
 * Answer to a reminder of a job inside a task record.
 */
public class TaskReminderReport {

    private String reminderId;
    /**
     * controlled is a primitive boolean, so it reads false until setControlled(true) is called;
     * isControlled maps to the property named controlled.
     */
    private boolean controlled;
    private String jobId;
    private String reminderDescription;
    private String recordId;
    /**
     * recordType is an enum that Firestore's object mapper stores by constant name, so renaming a
     * constant changes the stored value.
     */
    private RecordType recordType;
    private String branchId;
    private long deviceDate;
    /**
     * The media list is stored and returned as the caller passed it, so later changes to it show
     * up here; it is null until set, not an empty list.
     */
    private List<EventMedia> reminderMedias;

    //GETTERS && SETTERS
    public String getReminderId() {
        return reminderId;
    }

    public void setReminderId(String reminderId) {
        this.reminderId = reminderId;
    }

    public boolean isControlled() {
        return controlled;
    }

    public void setControlled(boolean controlled) {
        this.controlled = controlled;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getReminderDescription() {
        return reminderDescription;
    }

    public void setReminderDescription(String reminderDescription) {
        this.reminderDescription = reminderDescription;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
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

    public long getDeviceDate() {
        return deviceDate;
    }

    public void setDeviceDate(long deviceDate) {
        this.deviceDate = deviceDate;
    }

    public List<EventMedia> getReminderMedias() {
        return reminderMedias;
    }

    public void setReminderMedias(List<EventMedia> reminderMedias) {
        this.reminderMedias = reminderMedias;
    }
}
