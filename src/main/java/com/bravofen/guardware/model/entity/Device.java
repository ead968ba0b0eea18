/*
 * Data holder for a registered device: owning organization, name, branch list, feature flags,
 * expiry, call setup, licence type and image rotation. Each field has one getter and setter with
 * no checks, so values are exactly what was set or read.
 */
package com.bravofen.guardware.model.entity;

import java.util.List;

/**
 * Registered device, read from its device document.
 */
public class Device {

    private String organizationId;
    private String organizationName;
    private String name;
    /**
     * Stored and returned as the same list object, not a copy; null until set.
     */
    private List<String> branches;
    /**
     * The boolean flags are primitive, so any flag never set reads as false.
     */
    private boolean locationControl;
    /**
     * Primitive long; an unset expiry reads as 0.
     */
    private long expireDate;
    private boolean advancedTourWarning;
    private boolean kioskMode;
    /**
     * Plain int with no range check here.
     */
    private int callType;
    /**
     * Like branches, the list is shared with whoever set it.
     */
    private List<String> callNumbers;
    private LicenceType licenceType;
    /**
     * Integer rather than int, so a missing rotation stays null and is distinct from a rotation of
     * 0; unboxing it into an int while null throws NullPointerException.
     */
    private Integer imageRotation;

    //GETTERS && SETTERS
    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getBranches() {
        return branches;
    }

    public void setBranches(List<String> branches) {
        this.branches = branches;
    }

    public boolean isLocationControl() {
        return locationControl;
    }

    public void setLocationControl(boolean locationControl) {
        this.locationControl = locationControl;
    }

    public long getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(long expireDate) {
        this.expireDate = expireDate;
    }

    public boolean isAdvancedTourWarning() {
        return advancedTourWarning;
    }

    public void setAdvancedTourWarning(boolean advancedTourWarning) {
        this.advancedTourWarning = advancedTourWarning;
    }

    public boolean isKioskMode() {
        return kioskMode;
    }

    public void setKioskMode(boolean kioskMode) {
        this.kioskMode = kioskMode;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public List<String> getCallNumbers() {
        return callNumbers;
    }

    public void setCallNumbers(List<String> callNumbers) {
        this.callNumbers = callNumbers;
    }

    public LicenceType getLicenceType() {
        return licenceType;
    }

    public void setLicenceType(LicenceType licenceType) {
        this.licenceType = licenceType;
    }

    public Integer getImageRotation() {
        return imageRotation;
    }

    public void setImageRotation(Integer imageRotation) {
        this.imageRotation = imageRotation;
    }
}
