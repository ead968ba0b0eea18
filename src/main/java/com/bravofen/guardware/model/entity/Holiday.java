/*
 * Public-field record of a named holiday with a long date and a customer id.
 */
package com.bravofen.guardware.model.entity;

public class Holiday {

  public String name;

  public long date;

  public String customerId;
}
