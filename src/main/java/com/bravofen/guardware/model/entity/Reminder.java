package com.bravofen.guardware.model.entity;

/**
 * Reminder of a job. answer stays null until it is answered.
 */
public class Reminder implements Comparable<Reminder> {

    private String id;
    private String name;
    private Boolean answer;

    //GETTERS && SETTERS
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getAnswer() {
        return answer;
    }

    public void setAnswer(Boolean answer) {
        this.answer = answer;
    }

    /**
     * Orders by name, the same order as the sorted list of names. Both names must be non-null.
     */
    @Override
    public int compareTo(Reminder reminder) {
        return name.compareTo(reminder.name);
    }
}
