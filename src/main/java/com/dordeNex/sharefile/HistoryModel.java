/*
 * Plain field record for one history row, read by HistoryListAdapter.
 */
package com.dordeNex.sharefile;

public class HistoryModel {
    String friend_name;
    String device_type;
    String timestamp;
    String sender_id;
    String receiver_id;
    String media_type;
    String filePath;
}
