/*
 * Three media kinds, used by EventMedia and RandomRequest to tag items.
 */
package com.bravofen.guardware.model.entity;

public enum MediaType {

  VIDEO, AUDIO, IMAGE;
}
