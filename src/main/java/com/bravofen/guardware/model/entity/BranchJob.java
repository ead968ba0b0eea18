/*
 * Mutable bean for a branch job: a name, a validation code, a SensorType, a GeoPoint with an int
 * range, a location-control flag and a branch id, each read and written directly through its own
 * accessor pair.
 */
package com.bravofen.guardware.model.entity;

import com.google.firebase.firestore.GeoPoint;

/**
 * EmployeeJob carries these same seven fields and adds task ids, an ordering index, timing values
 * and reminders.
 */
public class BranchJob {

  private String name;

  private String validationCode;

  private SensorType sensorType;

  private GeoPoint location;

  private boolean locationControl;

  private String branchId;

  /**
   * No setter validates its input, so a negative range, or locationControl set true while location
   * is null, is stored as given; range starts at 0 and locationControl at false.
   */
  private int range;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getValidationCode() {
    return validationCode;
  }

  public void setValidationCode(String validationCode) {
    this.validationCode = validationCode;
  }

  public SensorType getSensorType() {
    return sensorType;
  }

  public void setSensorType(SensorType sensorType) {
    this.sensorType = sensorType;
  }

  public GeoPoint getLocation() {
    return location;
  }

  public void setLocation(GeoPoint location) {
    this.location = location;
  }

  public boolean isLocationControl() {
    return locationControl;
  }

  public void setLocationControl(boolean locationControl) {
    this.locationControl = locationControl;
  }

  public String getBranchId() {
    return branchId;
  }

  public void setBranchId(String branchId) {
    this.branchId = branchId;
  }

  public int getRange() {
    return range;
  }

  public void setRange(int range) {
    this.range = range;
  }
}
