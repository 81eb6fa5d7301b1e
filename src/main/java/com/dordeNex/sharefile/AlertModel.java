/*
 * Holds the name shown for one device row in the send dialog.
 */
package com.dordeNex.sharefile;

public class AlertModel {
    String deviceName;
}
