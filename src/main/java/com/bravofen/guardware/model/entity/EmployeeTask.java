/*
 * Plain bean for a task definition with an int job count, a name and a TaskType, read and written
 * only through getter and setter pairs. An unset jobCount reads as 0 and the other two fields as
 * null.
 */
package com.bravofen.guardware.model.entity;

/**
 * Task (tour) definition: its name, type and number of jobs.
 */
public class EmployeeTask {

    private int jobCount;
    private String taskName;
    private TaskType taskType;

    //GETTERS && SETTERS
    public int getJobCount() {
        return jobCount;
    }

    public void setJobCount(int jobCount) {
        this.jobCount = jobCount;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public TaskType getTaskType() {
        return taskType;
    }

    public void setTaskType(TaskType taskType) {
        this.taskType = taskType;
    }
}
