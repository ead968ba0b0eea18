/*
 * Plain bean for an emergency event report: who and which device sent it, the event by id and
 * name, the branch, a Firestore GeoPoint location and two dates. It has only getters and setters.
 * The implicit no-argument constructor plus these pairs is the shape Firestore's object mapper
 * reads and writes, and the property names come from the getter names.
 */
package com.bravofen.guardware.model.entity;

import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.GeoPoint;

/**
 * Emergency event report.
 */
public class EventEmergencyReport {

    private String employeeId;
    private String deviceId;
    private String eventId;
    private String eventName;
    /**
     * deviceDate is an ordinary long the caller fills in, while date holds a Firestore FieldValue,
     * a write sentinel such as a server timestamp rather than a concrete time set here.
     */
    private long deviceDate;
    private FieldValue date;
    private String branchId;
    private GeoPoint location;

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

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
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
