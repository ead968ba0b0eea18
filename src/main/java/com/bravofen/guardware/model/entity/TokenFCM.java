/*
 * Plain bean pairing a device id with its push message token; both stay null until set, and
 * nothing here checks them.
 */
package com.bravofen.guardware.model.entity;

/**
 * Push message token of a device.
 */
public class TokenFCM {

    private String deviceId;
    private String token;

    //GETTERS && SETTERS
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
