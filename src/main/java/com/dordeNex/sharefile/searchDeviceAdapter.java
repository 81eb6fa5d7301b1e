/*
 * Shows the DeviceName of each searchDeviceModel in a device_item row; SearchDevice fills those
 * names with IP addresses from the ARP table. Rows are recycled through a Holder saved in the
 * view's tag.
 */
package com.dordeNex.sharefile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class searchDeviceAdapter extends BaseAdapter {

    ArrayList<searchDeviceModel> DeviceListArr=new ArrayList<>();
    LayoutInflater infleter;
    Context mContext;
    int currentIndex;

    public searchDeviceAdapter(Context mContext,ArrayList<searchDeviceModel> DeviceListArr) {
        this.mContext=mContext;
        this.DeviceListArr=DeviceListArr;

    }

    @Override
    public int getCount() {

        return DeviceListArr.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the model.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        currentIndex=position;
        Holder holder;

        // Only a new row is inflated and searched for deviceName; a recycled row reuses the Holder
        // from its tag and just gets new text.
        if (convertView == null)
        {
            holder = new Holder();

            infleter = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = infleter.inflate(R.layout.device_item, parent, false);

            holder.Devicetitle=convertView.findViewById(R.id.deviceName);

            convertView.setTag(holder);

        }
        else
        {
            holder = (Holder) convertView.getTag();

        }

        holder.Devicetitle.setTag(position);

        // The text is reset on every bind, which keeps a recycled row from showing the previous
        // device's name.
        holder.Devicetitle.setText(DeviceListArr.get(position).DeviceName);



        return convertView;
    }

    public class Holder
    {
        TextView Devicetitle;

    }

}
