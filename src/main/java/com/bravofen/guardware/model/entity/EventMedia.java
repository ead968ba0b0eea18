/*
 * Serializable bean for one media item: its MediaType and three URL strings for storage, download
 * and thumbnail.
 */
package com.bravofen.guardware.model.entity;

import java.io.Serializable;

/**
 * Every field is an enum or a String, so Java serialization covers the whole object; MediaType is
 * written by constant name, so renaming a constant breaks reading data serialized earlier.
 */
public class EventMedia implements Serializable {

    private MediaType mediaType;

    private String storageURL;

    private String downloadURL;

    private String downloadThumbnailURL;

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public String getStorageURL() {
        return storageURL;
    }

    public void setStorageURL(String storageURL) {
        this.storageURL = storageURL;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public String getDownloadThumbnailURL() {
        return downloadThumbnailURL;
    }

    public void setDownloadThumbnailURL(String downloadThumbnailURL) {
        this.downloadThumbnailURL = downloadThumbnailURL;
    }
}
