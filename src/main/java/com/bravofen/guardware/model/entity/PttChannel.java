/*
 * Plain bean for a push-to-talk channel's state: user, device, path, name, a recording flag and a
 * start time. toMap copies all seven fields into a new map, keyed by the same names the getters
 * expose, for a partial Realtime Database write.
 */
package com.bravofen.guardware.model.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Push-to-talk channel node of the Realtime Database. startDate is in epoch milliseconds.
 */
public class PttChannel {

    private String userId;
    private String userName;
    private String path;
    private boolean recording;
    private String deviceId;
    private long startDate;
    private String name;

    //GETTERS && SETTERS
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Values keyed by property name, for updateChildren.
     */
    public Map<String, Object> toMap() {
        // Each call builds a new HashMap, so callers may change it freely. The keys must match the
        // property names so that updateChildren writes the same child names as the bean's
        // properties.
        Map<String, Object> map = new HashMap<>();
        // Null fields are put in as null, and Realtime Database updateChildren removes a child
        // whose new value is null. An unset userName, path, deviceId or name therefore deletes
        // that child.
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("path", path);
        // recording and startDate are primitives, so they are always written, boxed, as false and
        // 0 when never set.
        map.put("recording", recording);
        map.put("deviceId", deviceId);
        map.put("startDate", startDate);
        map.put("name", name);
        return map;
    }
}
