/*
 * Three call-mode codes, 0 through 2, held as static int fields.
 */
package com.bravofen.guardware.model.entity;

public class DeviceCall {

  public static int ANYONE_CALL = 0;

  public static int CLOSED_CALL = 1;

  public static int LIMITED_CONTACT_CALL = 2;
}
