package com.dordeNex.sharefile;

import java.net.Socket;

/**
 * Holds the socket of the current phone-to-phone link, shared by every screen that sends files.
 */
public class SocketHandler {
    public static Socket socket;

    public static synchronized Socket getSocket() {
        return socket;
    }

    public static synchronized void setSocket(Socket socket) {
        SocketHandler.socket = socket;
    }
}
