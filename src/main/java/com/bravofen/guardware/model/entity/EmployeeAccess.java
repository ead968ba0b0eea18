/*
 * Public-field record of a session event for an employee on a device: a SessionEventType, a
 * GeoPoint, FieldValue and long dates, a branch id, and two download URLs.
 */
package com.bravofen.guardware.model.entity;

import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.GeoPoint;

public class EmployeeAccess {

  public String employeeId;

  public String deviceId;

  public SessionEventType sessionEventType;

  public GeoPoint location;

  public FieldValue date;

  public long deviceDate;

  public String branchId;

  public String downloadURL;

  public String downloadThumbnailURL;
}
