/*
 * Public-field request holding an id and a description, tagged with a MediaType.
 */
package com.bravofen.guardware.model.entity;

public class RandomRequest {

  public String id;

  public MediaType mediaType;

  public String description;
}
