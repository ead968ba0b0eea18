/*
 * Holds the name and code of the latest version, whether updating is optional, and its release
 * time, as plain fields with one getter and setter each and no other logic; the implicit
 * no-argument constructor lets it be built empty and filled through setters.
 */
package com.bravofen.guardware.model.entity;

/**
 * Latest released version of the application. releaseDate is in epoch milliseconds.
 */
public class ApplicationVersion {

    private String versionName;
    private int versionCode;
    private boolean optional;
    private long releaseDate;

    //GETTERS && SETTERS
    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public boolean isOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    public long getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(long releaseDate) {
        this.releaseDate = releaseDate;
    }
}
