package com.bravofen.guardware.model.entity;

/**
 * Local media file of a report. path is null while the slot is free.
 */
public class EventReportMedia {

    private MediaType mediaType;
    private String path;
    private String pathThumbnail;

    //GETTERS && SETTERS
    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPathThumbnail() {
        return pathThumbnail;
    }

    public void setPathThumbnail(String pathThumbnail) {
        this.pathThumbnail = pathThumbnail;
    }
}
