/*
 * Screen that lists the IP addresses found in the kernel ARP table. onCreate wires both Cancel and
 * Done to finish and then calls getClientList. That method reads /proc/net/arp, turns each
 * matching address into a searchDeviceModel and sets a searchDeviceAdapter on the list. The lookup
 * runs on the main thread once per creation.
 */
package com.dordeNex.sharefile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class SearchDevice extends Activity {
     ListView SearchDeviceList;
    ArrayList<searchDeviceModel> sDeviceArr = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_device);

        SearchDeviceList=findViewById(R.id.searchListView);

        Button cancelBtn=findViewById(R.id.cancelBtn);
        Button doneBtn=findViewById(R.id.DoneBtn);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getClientList();
    }

    // Lists the IP addresses from the ARP table that have a MAC address and shows them in the list
    public ArrayList<String> getClientList() {
        ArrayList<String> clientList = new ArrayList<String>();
        BufferedReader br;
        try {
            br = new BufferedReader(new FileReader("/proc/net/arp"));
            String line;
            while ((line = br.readLine()) != null) {
                // Columns are separated by runs of spaces, so index 0 is the IP and index 3 the
                // hardware address. The header line's fourth token is "type", which fails the
                // pattern and is skipped.
                String[] clientInfo = line.split(" +");
                // Each "." matches any single character, so the pattern checks only the
                // colon-separated shape of the column.
                if (clientInfo[3].matches("..:..:..:..:..:..")) {
                    // Basic sanity check
                    clientList.add(clientInfo[0]);
                }
            }
            br.close();

            for (int i=0;i<clientList.size();i++)
            {
                searchDeviceModel device=new searchDeviceModel();
                device.DeviceName=clientList.get(i);
                sDeviceArr.add(device);
            }

            searchDeviceAdapter adapter=new searchDeviceAdapter(getApplicationContext(),sDeviceArr);
            adapter.notifyDataSetChanged();
            SearchDeviceList.setAdapter(adapter);

            return  clientList;
        } catch (IOException e) {
            e.printStackTrace();
            // On a read error the list view gets no adapter and null is returned; onCreate ignores
            // the return value in both cases.
            return null;
        }

    }


}
