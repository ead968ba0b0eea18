/*
 * Public-field carrier that holds only a device id.
 */
package com.bravofen.guardware.model.entity;

public class DeviceRestarted {

  public String deviceId;
}
