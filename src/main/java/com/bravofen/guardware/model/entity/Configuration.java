/*
 * Serializable holder for per-device settings: counts and percentages for event report media,
 * timing values, video and PTT limits, a battery alarm level and feature switches. Each field is
 * reached only through its own getter and setter, with no checks, no derived values and no rule
 * linking one field to another.
 */
package com.bravofen.guardware.model.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field makes data serialized under the old shape fail to deserialize with
 * InvalidClassException.
 */
public class Configuration implements Serializable {

    private int deviceStatusUpdatePeriodInSeconds;

    private int maxEventReportVideoCount;

    private int maxEventReportImageCount;

    private int maxEventReportAudioCount;

    /**
     * The percentage fields are plain ints; nothing limits them to 0 through 100, so any int,
     * including a negative one, is kept exactly as given.
     */
    private int imageSizePercentage;

    private int imageQualityPercentage;

    /**
     * The only float among the settings, so it can hold fractions such as 2.5; it is 0.0f on a new
     * instance until its setter runs.
     */
    private float mandownPrecisionCount;

    private int mandownCountdownSecond;

    private int sosSecond;

    /**
     * Like every int here, this is 0 on a new instance until set, so a reader cannot tell an
     * explicit 0 from a value that was never assigned.
     */
    private int locationUpdateIntervalInSeconds;

    private int videoSizePercentage;

    private int videoMaxTimeSeconds;

    private int pttRecordMaxSize;

    /**
     * Primitive booleans start false, so a setting never assigned reads the same as one explicitly
     * turned off.
     */
    private boolean defaultDeviceCamera;

    private int batteryAlarmLevel;

    private boolean loginTakeImage;

    /**
     * The four switches from here on are Boolean wrappers: they start null, which keeps unset
     * apart from false, but unboxing a null one, as in if (getPttEnable()), throws
     * NullPointerException.
     */
    private Boolean pttEnable;

    private Boolean reminderListEnable;

    private Boolean automaticPhotoEnable;

    private Boolean mainMenuSosEnable;

    /**
     * Accessors follow JavaBeans naming, is for primitive booleans and get for the Boolean
     * wrappers, so bean-based mappers see one property named after each field.
     */
    public int getDeviceStatusUpdatePeriodInSeconds() {
        return deviceStatusUpdatePeriodInSeconds;
    }

    public void setDeviceStatusUpdatePeriodInSeconds(int deviceStatusUpdatePeriodInSeconds) {
        this.deviceStatusUpdatePeriodInSeconds = deviceStatusUpdatePeriodInSeconds;
    }

    public int getMaxEventReportVideoCount() {
        return maxEventReportVideoCount;
    }

    public void setMaxEventReportVideoCount(int maxEventReportVideoCount) {
        this.maxEventReportVideoCount = maxEventReportVideoCount;
    }

    public int getMaxEventReportImageCount() {
        return maxEventReportImageCount;
    }

    public void setMaxEventReportImageCount(int maxEventReportImageCount) {
        this.maxEventReportImageCount = maxEventReportImageCount;
    }

    public int getMaxEventReportAudioCount() {
        return maxEventReportAudioCount;
    }

    public void setMaxEventReportAudioCount(int maxEventReportAudioCount) {
        this.maxEventReportAudioCount = maxEventReportAudioCount;
    }

    public int getImageSizePercentage() {
        return imageSizePercentage;
    }

    public void setImageSizePercentage(int imageSizePercentage) {
        this.imageSizePercentage = imageSizePercentage;
    }

    public int getImageQualityPercentage() {
        return imageQualityPercentage;
    }

    public void setImageQualityPercentage(int imageQualityPercentage) {
        this.imageQualityPercentage = imageQualityPercentage;
    }

    public float getMandownPrecisionCount() {
        return mandownPrecisionCount;
    }

    public void setMandownPrecisionCount(float mandownPrecisionCount) {
        this.mandownPrecisionCount = mandownPrecisionCount;
    }

    public int getMandownCountdownSecond() {
        return mandownCountdownSecond;
    }

    public void setMandownCountdownSecond(int mandownCountdownSecond) {
        this.mandownCountdownSecond = mandownCountdownSecond;
    }

    public int getSosSecond() {
        return sosSecond;
    }

    public void setSosSecond(int sosSecond) {
        this.sosSecond = sosSecond;
    }

    public int getLocationUpdateIntervalInSeconds() {
        return locationUpdateIntervalInSeconds;
    }

    public void setLocationUpdateIntervalInSeconds(int locationUpdateIntervalInSeconds) {
        this.locationUpdateIntervalInSeconds = locationUpdateIntervalInSeconds;
    }

    public int getVideoSizePercentage() {
        return videoSizePercentage;
    }

    public void setVideoSizePercentage(int videoSizePercentage) {
        this.videoSizePercentage = videoSizePercentage;
    }

    public int getVideoMaxTimeSeconds() {
        return videoMaxTimeSeconds;
    }

    public void setVideoMaxTimeSeconds(int videoMaxTimeSeconds) {
        this.videoMaxTimeSeconds = videoMaxTimeSeconds;
    }

    public int getPttRecordMaxSize() {
        return pttRecordMaxSize;
    }

    public void setPttRecordMaxSize(int pttRecordMaxSize) {
        this.pttRecordMaxSize = pttRecordMaxSize;
    }

    public boolean isDefaultDeviceCamera() {
        return defaultDeviceCamera;
    }

    public void setDefaultDeviceCamera(boolean defaultDeviceCamera) {
        this.defaultDeviceCamera = defaultDeviceCamera;
    }

    public int getBatteryAlarmLevel() {
        return batteryAlarmLevel;
    }

    public void setBatteryAlarmLevel(int batteryAlarmLevel) {
        this.batteryAlarmLevel = batteryAlarmLevel;
    }

    public boolean isLoginTakeImage() {
        return loginTakeImage;
    }

    public void setLoginTakeImage(boolean loginTakeImage) {
        this.loginTakeImage = loginTakeImage;
    }

    public Boolean getPttEnable() {
        return pttEnable;
    }

    public void setPttEnable(Boolean pttEnable) {
        this.pttEnable = pttEnable;
    }

    public Boolean getReminderListEnable() {
        return reminderListEnable;
    }

    public void setReminderListEnable(Boolean reminderListEnable) {
        this.reminderListEnable = reminderListEnable;
    }

    public Boolean getAutomaticPhotoEnable() {
        return automaticPhotoEnable;
    }

    public void setAutomaticPhotoEnable(Boolean automaticPhotoEnable) {
        this.automaticPhotoEnable = automaticPhotoEnable;
    }

    public Boolean getMainMenuSosEnable() {
        return mainMenuSosEnable;
    }

    public void setMainMenuSosEnable(Boolean mainMenuSosEnable) {
        this.mainMenuSosEnable = mainMenuSosEnable;
    }
}
