/*
 * One list entry; SearchDevice stores an IP address string in DeviceName.
 */
package com.dordeNex.sharefile;

public class searchDeviceModel {

    String DeviceName;
}
