/*
 * Serializable bean holding employee and device ids, a long deviceDate, a Firestore FieldValue
 * date and an int responseStatus.
 */
package com.bravofen.guardware.model.entity;

import com.google.firebase.firestore.FieldValue;

import java.io.Serializable;

public class RemindPin implements Serializable {

  private String employeeId;

  private String deviceId;

  private long deviceDate;

  /**
   * FieldValue is a Firestore write sentinel, such as a server timestamp, so this field can be set
   * when writing a document but cannot hold a value read back from one.
   */
  private FieldValue date;

  /**
   * A plain int with no range check; it starts at 0.
   */
  private int responseStatus;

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

  public int getResponseStatus() {
    return responseStatus;
  }

  public void setResponseStatus(int responseStatus) {
    this.responseStatus = responseStatus;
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
}
