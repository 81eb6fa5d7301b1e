package com.dordeNex.sharefile.model;

/**
 * One photo, video or song of the phone's media store, by its file path.
 */
public class MediaObject {
    private final String path;

    public MediaObject(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
