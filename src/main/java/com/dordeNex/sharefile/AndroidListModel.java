/*
 * Describes one connected device: its name, ID and type, plus the socket held for it.
 */
package com.dordeNex.sharefile;

import java.net.Socket;

public class AndroidListModel {
    String ConDeviceNAME, ConDeviceID, ConDeviceTYPE;
    Socket socket;
}
