/*
 * Serializable bean pairing an id with a PttRecordDetail, ordered by that id.
 */
package com.bravofen.guardware.model.entity;

import java.io.Serializable;

public class PttRecord implements Serializable, Comparable<PttRecord> {

  private String id;

  private PttRecordDetail pttRecordDetail;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public PttRecordDetail getPttRecordDetail() {
    return pttRecordDetail;
  }

  public void setPttRecordDetail(PttRecordDetail pttRecordDetail) {
    this.pttRecordDetail = pttRecordDetail;
  }

  /**
   * Ordering is String.compareTo on id, which compares UTF-16 code units, so "r10" sorts before
   * "r9"; a null id throws NullPointerException.
   */
  @Override
  public int compareTo(PttRecord pttRecord) {
    int result = id.compareTo(pttRecord.id);
    return result == 0 ? id.compareTo(pttRecord.id) : result;
  }
}
