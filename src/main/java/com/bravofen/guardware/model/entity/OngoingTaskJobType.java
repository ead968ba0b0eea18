/*
 * Three outcomes for a job within an OngoingTask: controlled, skipped, not done.
 */
package com.bravofen.guardware.model.entity;

public enum OngoingTaskJobType {

  CONTROLLED, SKIPPED, NOT_DONE;
}
