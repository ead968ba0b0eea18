/*
 * Seven record kinds: task start, task finish and task time violation, plus four job events.
 */
package com.bravofen.guardware.model.entity;

public enum RecordType {

  TASK_START, TASK_FINISH, TASK_TIME_VIOLATION, JOB_READ, JOB_REMINDER, JOB_SKIPPED, JOB_PROBLEM;
}
