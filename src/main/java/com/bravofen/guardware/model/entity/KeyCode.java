/*
 * Two parallel public lists, integer codes and names; nothing ties their lengths together.
 */
package com.bravofen.guardware.model.entity;

import java.util.List;

public class KeyCode {

  public List<Integer> codes;

  public List<String> names;
}
