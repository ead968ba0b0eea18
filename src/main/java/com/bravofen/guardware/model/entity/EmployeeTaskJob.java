/*
 * Plain bean for one job within a task: the job's document id, its position, three timings in
 * seconds and a String-to-String reminders map, with no logic beyond getters and setters.
 */
package com.bravofen.guardware.model.entity;

import java.util.Map;

/**
 * One job of a task. jobId is the id of the job document; times are in seconds.
 */
public class EmployeeTaskJob {

    private String jobId;
    /**
     * Unset ints read as 0, so an index never set looks the same as index 0, and unset timings the
     * same as zero seconds.
     */
    private int index;
    private int minTime;
    private int maxTime;
    private int waitSeconds;
    /**
     * The setter stores the caller's map and the getter returns that same map, so later changes
     * made through either show up here; it stays null until set.
     */
    private Map<String, String> reminders;

    //GETTERS && SETTERS
    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getMinTime() {
        return minTime;
    }

    public void setMinTime(int minTime) {
        this.minTime = minTime;
    }

    public int getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    public int getWaitSeconds() {
        return waitSeconds;
    }

    public void setWaitSeconds(int waitSeconds) {
        this.waitSeconds = waitSeconds;
    }

    public Map<String, String> getReminders() {
        return reminders;
    }

    public void setReminders(Map<String, String> reminders) {
        this.reminders = reminders;
    }
}
