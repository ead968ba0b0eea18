/*
 * Plain Serializable bean for one stored push-to-talk record: its path, the employee's id and full
 * name, the device id and a long date.
 */
package com.bravofen.guardware.model.entity;

import java.io.Serializable;

/**
 * One stored push-to-talk record. date is the record start in epoch milliseconds.
 */
public class PttRecordDetail implements Serializable {

    /**
     * Every field is a String or a long, so default Java serialization handles them. No
     * serialVersionUID is declared, so the JVM derives one from the class shape, and changing the
     * fields breaks reading of copies serialized earlier.
     */
    private String path;
    private String employeeId;
    private String deviceId;
    private String employeeFullName;
    private long date;

    //GETTERS && SETTERS
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getEmployeeFullName() {
        return employeeFullName;
    }

    public void setEmployeeFullName(String employeeFullName) {
        this.employeeFullName = employeeFullName;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
