/*
 * Data holder for one branch: its name, owning customer id, time zone, location, range and
 * emergency contacts, each behind a getter and setter with no checks or other logic.
 */
package com.bravofen.guardware.model.entity;

import com.google.firebase.firestore.GeoPoint;

import java.util.List;

/**
 * Branch of an organization. id is the document id and is not stored in the document.
 */
public class Branch {

    private String id;
    private String name;
    private String customerId;
    /**
     * Kept as the raw string; nothing here checks it.
     */
    private String timeZone;
    /**
     * Firestore GeoPoint, holding latitude and longitude in degrees.
     */
    private GeoPoint location;
    /**
     * Primitive int, so an unset range reads as 0.
     */
    private int range;
    private List<EmergencyContact> emergencyContactList;

    //GETTERS && SETTERS
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public GeoPoint getLocation() {
        return location;
    }

    public void setLocation(GeoPoint location) {
        this.location = location;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    /**
     * Returns the stored list itself, so changes made through it change this branch; it is null
     * until set.
     */
    public List<EmergencyContact> getEmergencyContactList() {
        return emergencyContactList;
    }

    public void setEmergencyContactList(List<EmergencyContact> emergencyContactList) {
        this.emergencyContactList = emergencyContactList;
    }
}
