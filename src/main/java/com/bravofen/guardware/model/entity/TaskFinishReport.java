/*
 * Bean reporting that a task record finished, tying a record id and RecordType to a branch, with
 * both a server-side FieldValue date and the device's own long timestamp.
 */
package com.bravofen.guardware.model.entity;

import com.google.firebase.firestore.FieldValue;

public class TaskFinishReport {

    /**
     * Preset to FieldValue.serverTimestamp(), so Firestore fills in the stored date on write
     * unless setDate replaces it.
     */
    private FieldValue date = FieldValue.serverTimestamp();
    private long deviceDate;
    private String recordId;
    private RecordType recordType;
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
}
