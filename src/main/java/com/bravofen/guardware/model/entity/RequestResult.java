/*
 * Plain bean for the answer to a request: sender and device, record and request ids, a
 * random-request flag, a success flag with a message, a location, media and thumbnail paths, and
 * two dates. It has only getters and setters. The boolean getters use the is- prefix, which
 * Firestore's mapper turns into the properties randomRequest and success.
 */
package com.bravofen.guardware.model.entity;

import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.GeoPoint;

/**
 * Answer to a photo or video request.
 */
public class RequestResult {

    private String employeeId;
    private long deviceDate;
    /**
     * date carries a Firestore FieldValue write sentinel, not a readable time. deviceDate next to
     * it is a plain long that the caller sets.
     */
    private FieldValue date;
    private String deviceId;
    private String recordId;
    private String requestId;
    /**
     * randomRequest defaults to false, so a result reads as non-random unless
     * setRandomRequest(true) was called.
     */
    private boolean randomRequest;
    private String message;
    private GeoPoint location;
    /**
     * success defaults to false, so a result never given setSuccess(true) reads as failed.
     * message, path and thumbPath are set independently and may be null whatever its value.
     */
    private boolean success;
    private String path;
    private String thumbPath;

    //GETTERS && SETTERS
    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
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

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public boolean isRandomRequest() {
        return randomRequest;
    }

    public void setRandomRequest(boolean randomRequest) {
        this.randomRequest = randomRequest;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public GeoPoint getLocation() {
        return location;
    }

    public void setLocation(GeoPoint location) {
        this.location = location;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }
}
