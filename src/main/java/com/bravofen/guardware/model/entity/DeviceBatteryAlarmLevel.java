/*
 * Public-field record of a device's battery level at a GeoPoint, with a branch id, a FieldValue
 * date and a long deviceDate.
 */
package com.bravofen.guardware.model.entity;

import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.GeoPoint;

public class DeviceBatteryAlarmLevel {

  public String deviceId;

  public GeoPoint location;

  public FieldValue date;

  public long deviceDate;

  public int batteryLevel;

  public String branchId;
}
