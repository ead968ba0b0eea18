/*
 * Plain bean holding three per-type media count limits, for audio, image and video. Nothing here
 * enforces them, and an unset limit reads as 0, the same as a limit explicitly set to 0.
 */
package com.bravofen.guardware.model.entity;

/**
 * Media limits of the light licence.
 */
public class LightVersion {

    private int maxAudioCount;
    private int maxImageCount;
    private int maxVideoCount;

    //GETTERS && SETTERS
    public int getMaxAudioCount() {
        return maxAudioCount;
    }

    public void setMaxAudioCount(int maxAudioCount) {
        this.maxAudioCount = maxAudioCount;
    }

    public int getMaxImageCount() {
        return maxImageCount;
    }

    public void setMaxImageCount(int maxImageCount) {
        this.maxImageCount = maxImageCount;
    }

    public int getMaxVideoCount() {
        return maxVideoCount;
    }

    public void setMaxVideoCount(int maxVideoCount) {
        this.maxVideoCount = maxVideoCount;
    }
}
