/*
 * Bean reporting one job within a task record: the job and record ids, RecordType, branch, a
 * duration, and a flag for the job's maximum-time limit. Both a Firestore FieldValue date and the
 * device's long timestamp are kept, and each field has a getter and setter.
 */
package com.bravofen.guardware.model.entity;

import com.google.firebase.firestore.FieldValue;

public class TaskJobReport {
    /**
     * Starts null, unlike the preset server timestamp in TaskFinishReport, so callers must set it
     * before the report is written.
     */
    private FieldValue date;
    private long deviceDate;
    private String recordId;
    private String jobId;
    private RecordType recordType;
    /**
     * Defaults to false until setTimeoutJobMaxTime is called.
     */
    private boolean timeoutJobMaxTime;
    /**
     * A plain long whose unit is not fixed here; it defaults to 0 until set.
     */
    private long durationJob;
    private String branchId;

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

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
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

    public boolean isTimeoutJobMaxTime() {
        return timeoutJobMaxTime;
    }

    public void setTimeoutJobMaxTime(boolean timeoutJobMaxTime) {
        this.timeoutJobMaxTime = timeoutJobMaxTime;
    }

    public long getDurationJob() {
        return durationJob;
    }

    public void setDurationJob(long durationJob) {
        this.durationJob = durationJob;
    }

    public String getBranchId() {
        return branchId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }
}
