package com.dordeNex.sharefile;

import android.app.Application;

import java.net.Socket;

public class MyApplication extends Application {
    private Socket socket;

    public Socket getSocket() {
        return socket;
    }

    /**
     * Hands the socket to the static SocketHandler.socket.
     */
    public void setSocket(Socket socket) {
        SocketHandler.socket = socket;
    }
}
