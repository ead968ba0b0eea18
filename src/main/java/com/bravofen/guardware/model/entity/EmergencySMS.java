/*
 * Data holder for one emergency message record: employee, device, branch, record id, place and two
 * times, each with a getter and setter and no other logic.
 */
package com.bravofen.guardware.model.entity;

import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.GeoPoint;

/**
 * Record of an emergency or man-down message.
 */
public class EmergencySMS {

    private String employeeId;
    private String deviceId;
    /**
     * FieldValue sentinel filled in on write; the device's own time goes in deviceDate, which
     * reads 0 if unset.
     */
    private FieldValue date;
    private long deviceDate;
    private String branchId;
    /**
     * Firestore GeoPoint; null until set.
     */
    private GeoPoint location;
    /**
     * String id, null until set; EmergencyCall has no such field.
     */
    private String recordId;

    //GETTERS && SETTERS
    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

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

    public String getBranchId() {
        return branchId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public GeoPoint getLocation() {
        return location;
    }

    public void setLocation(GeoPoint location) {
        this.location = location;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }
}
