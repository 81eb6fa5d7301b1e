package com.dordeNex.sharefile;

import android.app.Application;

import java.net.Socket;

public class MyApplication extends Application {
    private Socket socket;

    public Socket getSocket() {
        return socket;
    }

    /**
     * Hands the socket to the static SocketHandler.socket and keeps it for getSocket.
     */
    public void setSocket(Socket socket) {
        SocketHandler.socket = socket;
        this.socket = socket;
    }
}
