package com.dordeNex.sharefile.model;

/**
 * One photo album (media store bucket): its name and the path of its newest photo, its cover.
 */
public class GalleryPhotoAlbum {
    private String bucketName;
    private String coverPath;

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }
}
