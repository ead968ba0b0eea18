/*
 * Bean for an SOS record that holds the employee, device and branch ids, a device-side long
 * timestamp and a Firestore GeoPoint location, each behind a getter and setter.
 */
package com.bravofen.guardware.model.entity;

import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.GeoPoint;

public class Sos {

    /**
     * A Firestore FieldValue rather than a concrete time, so it holds a write-time sentinel such
     * as a server timestamp; unlike TaskFinishReport it starts null until setDate is called.
     */
    private FieldValue date;
    private String employeeId;
    private String deviceId;
    private String branchId;
    /**
     * The device's own clock value, kept beside the server-side date so the two can be compared.
     */
    private long deviceDate;
    private GeoPoint location;

    //GETTERS && SETTERS
    public FieldValue getDate() {
        return date;
    }

    public void setDate(FieldValue date) {
        this.date = date;
    }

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
}
