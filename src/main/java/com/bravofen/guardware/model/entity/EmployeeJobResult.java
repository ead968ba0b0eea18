/*
 * Mutable bean recording the outcome of one task job: its id, controlled and skipped flags, and
 * two long checking timestamps.
 */
package com.bravofen.guardware.model.entity;

public class EmployeeJobResult {

  private String taskJobId;

  /**
   * controlled and skipped are independent and both start false; nothing here stops both from
   * being true or both false at once.
   */
  private boolean controlled;

  private boolean skipped;

  /**
   * Both timestamps are 0 until set, and the class neither orders nor compares them.
   */
  private long firstCheckingTimestamp;

  private long secondCheckingTimestamp;

  public String getTaskJobId() {
    return taskJobId;
  }

  public void setTaskJobId(String taskJobId) {
    this.taskJobId = taskJobId;
  }

  public boolean isControlled() {
    return controlled;
  }

  public void setControlled(boolean controlled) {
    this.controlled = controlled;
  }

  public boolean isSkipped() {
    return skipped;
  }

  public void setSkipped(boolean skipped) {
    this.skipped = skipped;
  }

  public long getFirstCheckingTimestamp() {
    return firstCheckingTimestamp;
  }

  public void setFirstCheckingTimestamp(long firstCheckingTimestamp) {
    this.firstCheckingTimestamp = firstCheckingTimestamp;
  }

  public long getSecondCheckingTimestamp() {
    return secondCheckingTimestamp;
  }

  public void setSecondCheckingTimestamp(long secondCheckingTimestamp) {
    this.secondCheckingTimestamp = secondCheckingTimestamp;
  }
}
