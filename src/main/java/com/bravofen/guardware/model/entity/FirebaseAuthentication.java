/*
 * Serializable public-field holder for an id with email and password strings.
 */
package com.bravofen.guardware.model.entity;

import java.io.Serializable;

public class FirebaseAuthentication implements Serializable {

  public String id;

  public String email;

  public String password;
}
