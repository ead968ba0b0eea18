/*
 * Plain bean for a problem raised on one job of a task record. It links the record by id and
 * RecordType, the job and problem type by id, the branch, a free-text description and two dates.
 * Nothing is validated, and unset strings stay null.
 */
package com.bravofen.guardware.model.entity;

import com.google.firebase.firestore.FieldValue;

/**
 * Problem reported on a job inside a task record.
 */
public class TaskJobProblemReport {

    private String recordId;
    /**
     * recordType is an enum, and Firestore's object mapper stores enums by constant name, so
     * renaming a constant changes the value that is written.
     */
    private RecordType recordType;
    private String jobProblemId;
    private String jobId;
    private String branchId;
    private long deviceDate;
    /**
     * date takes a Firestore FieldValue sentinel such as a server timestamp, while deviceDate is
     * an ordinary long that the caller supplies.
     */
    private FieldValue date;
    private String jobProblemDescription;

    //GETTERS && SETTERS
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

    public String getJobProblemId() {
        return jobProblemId;
    }

    public void setJobProblemId(String jobProblemId) {
        this.jobProblemId = jobProblemId;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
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

    public FieldValue getDate() {
        return date;
    }

    public void setDate(FieldValue date) {
        this.date = date;
    }

    public String getJobProblemDescription() {
        return jobProblemDescription;
    }

    public void setJobProblemDescription(String jobProblemDescription) {
        this.jobProblemDescription = jobProblemDescription;
    }
}
