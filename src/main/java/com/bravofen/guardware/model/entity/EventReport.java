/*
 * Plain bean for a full event report: sender, device and event ids, recipient ids, attached media,
 * branch, free-text time, scene, witness and description, a record id, a location and two dates.
 * It has only getters and setters, with no checks. Each object field stays null, and deviceDate
 * stays 0, until its setter runs.
 */
package com.bravofen.guardware.model.entity;

import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.GeoPoint;

import java.util.List;

/**
 * Event report with its media.
 */
public class EventReport {

    private String employeeId;
    private String deviceId;
    private String eventId;
    /**
     * Both lists are stored as the caller passes them and returned as is, so later changes to a
     * passed-in list change this report too; each is null until set, not empty.
     */
    private List<String> recipientIds;
    private List<EventMedia> eventMedias;
    private String branchId;
    /**
     * eventTime is free text, separate from the numeric deviceDate and the FieldValue date;
     * nothing here parses or checks it.
     */
    private String eventTime;
    private String eventScene;
    private String eventWitness;
    private String recordId;
    private GeoPoint location;
    private String description;
    private long deviceDate;
    /**
     * date takes a Firestore FieldValue write sentinel, such as a server timestamp, not a readable
     * value. deviceDate beside it is an ordinary long that the caller supplies.
     */
    private FieldValue date;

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

    public List<String> getRecipientIds() {
        return recipientIds;
    }

    public void setRecipientIds(List<String> recipientIds) {
        this.recipientIds = recipientIds;
    }

    public List<EventMedia> getEventMedias() {
        return eventMedias;
    }

    public void setEventMedias(List<EventMedia> eventMedias) {
        this.eventMedias = eventMedias;
    }

    public String getBranchId() {
        return branchId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public String getEventScene() {
        return eventScene;
    }

    public void setEventScene(String eventScene) {
        this.eventScene = eventScene;
    }

    public String getEventWitness() {
        return eventWitness;
    }

    public void setEventWitness(String eventWitness) {
        this.eventWitness = eventWitness;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public GeoPoint getLocation() {
        return location;
    }

    public void setLocation(GeoPoint location) {
        this.location = location;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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
}
