package com.bravofen.guardware.model.entity;

/**
 * Judicial event type. id is the document id.
 */
public class JudicialEvent {

    private String id;
    private String name;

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
}
