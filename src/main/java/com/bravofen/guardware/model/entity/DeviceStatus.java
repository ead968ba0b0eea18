/*
 * Snapshot of the device: operator and IMEI, app version, Wi-Fi and mobile connection, brand,
 * model and versionRelease, two counters, battery, several times and the location. Every field has
 * a getter and setter only; nothing here collects or checks the values.
 */
package com.bravofen.guardware.model.entity;

import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.GeoPoint;

/**
 * State of the device: network, versions, traffic, battery and location.
 */
public class DeviceStatus {

    private String deviceId;
    /**
     * String fields here stay null when unset, unlike the primitive fields, which default to 0 or
     * false.
     */
    private String operatorName;
    /**
     * Stored as given, with no format check.
     */
    private String imei;
    private String appVersionName;
    /**
     * Held as a String, while ApplicationVersion.versionCode is an int, so comparing the two needs
     * a conversion first.
     */
    private String appVersionCode;
    /**
     * The two connection flags are separate booleans, so both, either or neither may be true.
     */
    private boolean connectedWifi;
    private boolean connectedMobile;
    private String brand;
    private String model;
    private String versionRelease;
    /**
     * The two counters are plain longs; this class does not compute or reset them.
     */
    private long txKB;
    private long rxKB;
    /**
     * Float with no range check here.
     */
    private float batteryLevel;
    /**
     * Primitive boolean, so it reads false unless set.
     */
    private boolean charging;
    /**
     * The three long times start at 0 when unset; date below is a FieldValue sentinel for the
     * write itself, separate from these.
     */
    private long deviceDate;
    private long lastOnlineDate;
    /**
     * FieldValue, such as a server timestamp, only has meaning when writing; the device's own
     * clock goes in deviceDate.
     */
    private FieldValue date;
    private long lastOfflineDate;
    /**
     * Location as a Firestore GeoPoint; null until set.
     */
    private GeoPoint location;

    //GETTERS && SETTERS
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public boolean isConnectedWifi() {
        return connectedWifi;
    }

    public void setConnectedWifi(boolean connectedWifi) {
        this.connectedWifi = connectedWifi;
    }

    public boolean isConnectedMobile() {
        return connectedMobile;
    }

    public void setConnectedMobile(boolean connectedMobile) {
        this.connectedMobile = connectedMobile;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVersionRelease() {
        return versionRelease;
    }

    public void setVersionRelease(String versionRelease) {
        this.versionRelease = versionRelease;
    }

    public long getTxKB() {
        return txKB;
    }

    public void setTxKB(long txKB) {
        this.txKB = txKB;
    }

    public long getRxKB() {
        return rxKB;
    }

    public void setRxKB(long rxKB) {
        this.rxKB = rxKB;
    }

    public float getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(float batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public boolean isCharging() {
        return charging;
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
    }

    public long getDeviceDate() {
        return deviceDate;
    }

    public void setDeviceDate(long deviceDate) {
        this.deviceDate = deviceDate;
    }

    public long getLastOnlineDate() {
        return lastOnlineDate;
    }

    public void setLastOnlineDate(long lastOnlineDate) {
        this.lastOnlineDate = lastOnlineDate;
    }

    public FieldValue getDate() {
        return date;
    }

    public void setDate(FieldValue date) {
        this.date = date;
    }

    public long getLastOfflineDate() {
        return lastOfflineDate;
    }

    public void setLastOfflineDate(long lastOfflineDate) {
        this.lastOfflineDate = lastOfflineDate;
    }

    public GeoPoint getLocation() {
        return location;
    }

    public void setLocation(GeoPoint location) {
        this.location = location;
    }
}
