/*
 * Stores the context given to its constructor; both socket fields start null and the
 * AndroidListModel list starts empty.
 */
package com.dordeNex.sharefile;

import android.content.Context;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

public class NetworkLayer {
    private ServerSocket serverSocket;
    private Context mContext;
    private Socket socket = null;
    private ArrayList<AndroidListModel> AndroidListArr = new ArrayList<>();

    public NetworkLayer(Context aContext) {
        mContext = aContext;
    }

}
