/*
 * Data holder written when the device's position relative to a branch changes: which device,
 * branch, record and employee, where it was, and two times. Getters and setters only, with no
 * checks.
 */
package com.bravofen.guardware.model.entity;

import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.GeoPoint;

/**
 * Record of the device leaving or coming back inside a branch area.
 */
public class DeviceOutsideLocation {

    private String deviceId;
    /**
     * A Firestore FieldValue is a write-time sentinel such as a server timestamp, so this field
     * suits writing a record; the clock reading taken on the phone goes in deviceDate instead.
     */
    private FieldValue date;
    private long deviceDate;
    /**
     * Primitive, so it reads false unless set to true.
     */
    private boolean outsideLocation;
    private String branchId;
    private String recordId;
    private String employeeId;
    /**
     * Position as a Firestore GeoPoint; null until set.
     */
    private GeoPoint location;

    //GETTERS && SETTERS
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

    public boolean isOutsideLocation() {
        return outsideLocation;
    }

    public void setOutsideLocation(boolean outsideLocation) {
        this.outsideLocation = outsideLocation;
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

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public GeoPoint getLocation() {
        return location;
    }

    public void setLocation(GeoPoint location) {
        this.location = location;
    }
}
