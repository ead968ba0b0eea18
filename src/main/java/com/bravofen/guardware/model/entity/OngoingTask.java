/*
 * Public-field record of a running task on a device with its jobs, ordered by start time, then by
 * name.
 */
package com.bravofen.guardware.model.entity;

import java.util.List;

public class OngoingTask implements Comparable<OngoingTask>{

  public String deviceId;

  public String recordId;

  public String branchId;

  public String employeeId;

  public String employeeFullname;

  public String taskPlanId;

  public String taskName;

  public TaskType taskType;

  public long startTimeDevice;

  public List<OngoingTaskJob> ongoingTaskJobs;

  /**
   * Ties on startTimeDevice fall back to a case-insensitive name order: with both at 1000, "alpha"
   * sorts before "Patrol", and a null taskName on a tie throws NullPointerException.
   */
  @Override
  public int compareTo(OngoingTask p) {
    int dateCompare = Long.compare(startTimeDevice, p.startTimeDevice);
    if (dateCompare == 0) {
      return taskName.toLowerCase().compareTo(p.taskName.toLowerCase());
    }
    return dateCompare;
  }
}
