/*
 * Serializable bean for one reminder's outcome: its id, whether it was controlled, and a free-text
 * description, each behind a plain getter and setter.
 */
package com.bravofen.guardware.model.entity;

import java.io.Serializable;

public class ReminderResult implements Serializable {
    private String reminderId;
    /**
     * Defaults to false until setControlled is called.
     */
    private boolean controlled;
    private String description;

    public String getReminderId() {
        return reminderId;
    }

    public void setReminderId(String reminderId) {
        this.reminderId = reminderId;
    }

    public boolean isControlled() {
        return controlled;
    }

    public void setControlled(boolean controlled) {
        this.controlled = controlled;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
