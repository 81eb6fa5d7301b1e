/*
 * Row data for SettingListAdapter: a title and an "on"/"off" toggle state.
 */
package com.dordeNex.sharefile;

public class SettingModel {
    String title;
    String toggleOnOff;
}
