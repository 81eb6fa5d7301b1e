/*
 * Names the three media kinds: video, photo and audio.
 */
package com.dordeNex.sharefile.utils;

public enum MediaType {
    VIDEO, PHOTO, AUDIO
}
