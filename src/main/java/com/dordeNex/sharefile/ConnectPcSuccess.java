/*
 * Shows the current Wifi name and device IP address, read through GlobleClass, and lists the
 * entries of ConnectPC.ConnectedPC in a ListView through PcSuccListAdapter. Everything is set up
 * once in onCreate, so the labels are not read again while the screen stays open.
 */
package com.dordeNex.sharefile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ConnectPcSuccess extends Activity {
    PcSuccListAdapter adapter;
    ArrayList<String> ConnectPcArr = new ArrayList<>();
    Context mContext;
    public GlobleClass GlobleF;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connect_pc_success);
        mContext =this;
        GlobleF = new GlobleClass(this);
        ListView PcConnectList = findViewById(R.id.PCListView);
        Button backBtn = findViewById(R.id.BackEvent);
        TextView WifiName = findViewById(R.id.WifiName);
        TextView webUrl = findViewById(R.id.webUrl);

        String wfi = GlobleF.GetDeviceWifiName(mContext);
        if(wfi!=null){
            // Same quote stripping as in ConnectPC: one leading and one trailing double quote are
            // removed.
            WifiName.setText(wfi.replaceAll("^\"|\"$", ""));
        }else{
            WifiName.setText("");
        }

        webUrl.setText(GlobleF.GetDeviceIPAddress());
        // The adapter is given the application context and the static list shared with ConnectPC.
        adapter = new PcSuccListAdapter(getApplicationContext(), ConnectPC.ConnectedPC);
        PcConnectList.setAdapter(adapter);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


}
