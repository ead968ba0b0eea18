/*
 * Public-field record of a login or logout that holds a Firestore FieldValue date beside the
 * device's own long timestamp.
 */
package com.bravofen.guardware.model.entity;

import com.google.firebase.firestore.FieldValue;

public class SessionEvent {

    public SessionEventType sessionEventType;
    public FieldValue date;
    public String employeeId;
    public String deviceId;
    public long deviceDate;
    public String downloadURL;
    public String downloadThumbnailURL;
    public String branchId;
}
