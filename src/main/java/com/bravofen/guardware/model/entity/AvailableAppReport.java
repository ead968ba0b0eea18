/*
 * Plain public-field record tying an employee, device and branch to a GeoPoint, a launcher flag, a
 * Firestore FieldValue date and a long deviceDate.
 */
package com.bravofen.guardware.model.entity;

import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.GeoPoint;

public class AvailableAppReport {

  public String employeeId;

  public String deviceId;

  public GeoPoint location;

  public FieldValue date;

  public long deviceDate;

  public String branchId;

  public boolean availableLauncher;
}
