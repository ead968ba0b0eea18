/*
 * Public-field pairing of a phone number string with a device id.
 */
package com.bravofen.guardware.model.entity;

public class PhoneNumber {

  public String phoneNumber;

  public String deviceId;
}
