/*
 * Pairs a job id with its outcome: controlled, skipped or not done.
 */
package com.bravofen.guardware.model.entity;

public class OngoingTaskJob {

  public OngoingTaskJobType jobType;

  public String jobId;
}
