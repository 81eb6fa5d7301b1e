package com.dordeNex.sharefile.model;

import com.dordeNex.sharefile.utils.MediaType;

/**
 * One photo, video or song of the phone's media store, by its file path.
 */
public class MediaObject {
    private final String path;
    private final MediaType mediaType;

    public MediaObject(String path, MediaType mediaType) {
        this.path = path;
        this.mediaType = mediaType;
    }

    public String getPath() {
        return path;
    }

    public MediaType getMediaType() {
        return mediaType;
    }
}
