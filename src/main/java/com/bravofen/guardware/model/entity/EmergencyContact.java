/*
 * Public-field pairing of a contact name with a number string.
 */
package com.bravofen.guardware.model.entity;

public class EmergencyContact {

  public String name;

  public String number;
}
