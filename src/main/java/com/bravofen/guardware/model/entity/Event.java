package com.bravofen.guardware.model.entity;

/**
 * Event type that can be reported. id is the document id.
 */
public class Event implements Comparable<Event> {

    private String id;
    private String name;
    private boolean emergency;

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

    public boolean isEmergency() {
        return emergency;
    }

    public void setEmergency(boolean emergency) {
        this.emergency = emergency;
    }

    /**
     * Orders by name. Both names must be non-null.
     */
    @Override
    public int compareTo(Event event) {
        return name.compareTo(event.name);
    }
}
