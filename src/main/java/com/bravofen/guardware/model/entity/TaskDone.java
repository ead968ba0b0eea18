package com.bravofen.guardware.model.entity;

/**
 * Marks a task plan that was done, kept in memory only. id is the task plan id and
 * time the moment in epoch milliseconds.
 */
public class TaskDone {

    private String id;
    private long time;

    public TaskDone(String id, long time) {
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
