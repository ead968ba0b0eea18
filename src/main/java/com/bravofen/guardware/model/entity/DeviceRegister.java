/*
 * Pairs a registration code with a device id, as two strings with a getter and setter each and no
 * checks.
 */
package com.bravofen.guardware.model.entity;

/**
 * Registration code read on an unregistered device.
 */
public class DeviceRegister {

    private String code;
    private String deviceId;

    //GETTERS && SETTERS
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
