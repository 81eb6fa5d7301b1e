/*
 * Holds one History row as seven strings. MainActivity.showHistory reads these package-private
 * fields directly, one object per entry that DBAdapter.FatchDB leaves in Constants.dataBaseObj.
 */
package com.dordeNex.sharefile;

/**
 * One row of the History table, in its column order.
 */
public class DataBaseFatch {
    /**
     * A field stays null until its setter runs, and showHistory copies each one as it is, nulls
     * included.
     */
    String device_type, filePath, friend_name, media_type, receiver_id, sender_id, timestamp;

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFriend_name(String friend_name) {
        this.friend_name = friend_name;
    }

    public void setMedia_type(String media_type) {
        this.media_type = media_type;
    }

    public void setReceiver_id(String receiver_id) {
        this.receiver_id = receiver_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
