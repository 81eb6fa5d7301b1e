/*
 * Lists the connected devices in the send dialog and lets the user tick which ones will receive
 * the files. Each row reads its tick state from the shared Constants.selectFileSendDevices ID set,
 * and a tap writes to that set and to the device objects in Constants.sendFileDevices. The
 * dialog's Send button therefore sees the choice without asking the adapter. Row positions index
 * both AlertListArr and Constants.AllConnectDevices, so ApkList.AlertBox must build the two lists
 * in the same order and at the same length.
 */
package com.dordeNex.sharefile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class AlertListAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater infleter;
    ArrayList<AlertModel> AlertListArr = new ArrayList<>();
    int currentIndex;

    public AlertListAdapter(Context mContext, ArrayList<AlertModel> arr) {
        this.mContext = mContext;
        AlertListArr = arr;
    }

    @Override
    public int getCount() {
        return AlertListArr.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than the AlertModel at that
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder {
        TextView deviceName;
        ImageView ImageCircle;
    }

    @Override
    public View getView(int position,  View convertView, ViewGroup parent) {

        currentIndex = position;
        final Holder holder;

        // Only a fresh row is inflated and given a Holder; a recycled convertView already carries
        // its Holder as its tag, so findViewById is not repeated.
        if (convertView == null) {
            holder = new Holder();
            infleter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infleter.inflate(R.layout.alert_deviceitem, parent, false);

            holder.deviceName = convertView.findViewById(R.id.deviceName);
            holder.ImageCircle = convertView.findViewById(R.id.ImageCircle);

            convertView.setTag(holder);

        } else
            holder = (Holder) convertView.getTag();

        holder.deviceName.setTag(position);
        holder.ImageCircle.setTag(position);

        holder.deviceName.setText(AlertListArr.get(position).deviceName);


        // The circle is redrawn from the shared set on every bind, so a recycled row never keeps
        // the tick of the device it showed before.
        if(Constants.selectFileSendDevices.contains(Constants.AllConnectDevices.get(position).ConDeviceID))
        {
            holder.ImageCircle.setImageResource(R.mipmap.selected_circle);
        }
        else
        {
            holder.ImageCircle.setImageResource(R.mipmap.circle);
        }


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Tapping toggles the device: if its ID is already in the set, both its object and
                // its ID are removed, otherwise both are added. For example, tapping row 2 twice
                // adds and then removes AllConnectDevices.get(2).ConDeviceID, leaving the set as
                // it was. Both lists must stay in step, because the Send button checks
                // sendFileDevices while the icons check selectFileSendDevices.
                if(Constants.selectFileSendDevices.contains(Constants.AllConnectDevices.get(position).ConDeviceID))
                {
                    holder.ImageCircle.setImageResource(R.mipmap.circle);
                    Constants.sendFileDevices.remove(Constants.AllConnectDevices.get(position));
                    Constants.selectFileSendDevices.remove(Constants.AllConnectDevices.get(position).ConDeviceID);
                }
                else
                {
                    holder.ImageCircle.setImageResource(R.mipmap.selected_circle);
                    Constants.sendFileDevices.add(Constants.AllConnectDevices.get(position));
                    Constants.selectFileSendDevices.add(Constants.AllConnectDevices.get(position).ConDeviceID);
                }

            }
        });

        return convertView;
    }
}
