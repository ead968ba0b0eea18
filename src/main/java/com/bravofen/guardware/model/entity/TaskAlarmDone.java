package com.bravofen.guardware.model.entity;

/**
 * Marks a task plan whose alarm was given, kept in memory only. id is the task plan id and
 * time the moment in epoch milliseconds.
 */
public class TaskAlarmDone {

    private String id;
    private long time;

    public TaskAlarmDone(String id, long time) {
        this.id = id;
        this.time = time;
    }

    //GETTERS && SETTERS
    public String getId() {
        return id;
    }

    public long getTime() {
        return time;
    }
}
