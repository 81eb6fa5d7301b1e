/*
 * Shows nearby devices, each with a Connect/Disconnect button. The button's label and action
 * depend on AndroidDevices.sendReceiveBtn and on whether AndroidDevices.AndroidListArr is empty. A
 * tap hands off to the AndroidDevices activity, either to confirm a disconnect or to start a
 * client connection. When the connection reports back, Callback updates the row saved in
 * connHolder. That makes the order of calls fixed: a Connect tap in receive mode must set
 * connHolder before Callback runs.
 */
package com.dordeNex.sharefile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class AndroidListAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater infleter;
    ArrayList<AndroidListModel> AndroidDListArr = new ArrayList<>();
    int currentIndex;
    /**
     * All rows share this holder, and each getView call replaces it. Callback updates the row
     * whose Connect was tapped last, connHolder.
     */
    Holder holder, connHolder;

    public AndroidListAdapter(Context mContext, ArrayList<AndroidListModel> arr) {
        this.mContext = mContext;
        AndroidDListArr = arr;
    }

    @Override
    public int getCount() {
        return AndroidDListArr.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public class Holder {
        TextView deviceName,connTxt;
        ProgressBar DeviceConnPG;
        RelativeLayout ConnBtn;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        currentIndex = position;

        if (convertView == null) {
            holder = new Holder();
            infleter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infleter.inflate(R.layout.android_item, parent, false);

            holder.deviceName = convertView.findViewById(R.id.AdeviceName);
            holder.connTxt = convertView.findViewById(R.id.connTxt);
            holder.ConnBtn = convertView.findViewById(R.id.connBtn);
            holder.DeviceConnPG = convertView.findViewById(R.id.DeviceConnPG);

            convertView.setTag(holder);

        } else
            holder = (Holder) convertView.getTag();

        holder.deviceName.setTag(position);
        holder.ConnBtn.setTag(position);
        holder.connTxt.setTag(position);

        holder.deviceName.setText(AndroidDListArr.get(position).ConDeviceNAME);

        // In "send" mode every row offers Disconnect. In any other mode the label depends on
        // whether AndroidDevices.AndroidListArr has entries, and the spinner is hidden and the
        // button re-enabled, so a recycled row drops any earlier in-progress look.
        if (AndroidDevices.sendReceiveBtn.equalsIgnoreCase("send")) {
            holder.connTxt.setText("Disconnect");
        } else {

            if (AndroidDevices.AndroidListArr.size() > 0)
            {
                holder.connTxt.setText("Connect");
                holder.ConnBtn.setClickable(true);
                holder.DeviceConnPG.setVisibility(View.GONE);
            } else
            {
                holder.connTxt.setText("Disconnect");
                holder.ConnBtn.setAlpha(1.0f);
                holder.ConnBtn.setClickable(true);
                holder.DeviceConnPG.setVisibility(View.GONE);
            }

        }


        // The next getView call replaces the shared holder field, so the listener captures this
        // row's holder in a final local; otherwise a tap could dim a different row and start its
        // spinner.
        final Holder rowHolder = holder;
        holder.ConnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // When sendReceiveBtn is neither "send" nor "receive", a tap does nothing.
                if (AndroidDevices.sendReceiveBtn.equalsIgnoreCase("send"))
                {
                    ((AndroidDevices) AndroidDevices.mContext).DisconnectAlertShow(position);
                }
                else if (AndroidDevices.sendReceiveBtn.equalsIgnoreCase("receive"))
                {

                    // Before the client starts, the row shows its spinner, drops to half opacity
                    // and stops taking clicks, so a second tap cannot start another connection
                    // while this one runs. connHolder remembers the row for Callback.
                    if (AndroidDevices.AndroidListArr.size() > 0)
                    {

                        connHolder = rowHolder;
                        rowHolder.DeviceConnPG.setVisibility(View.VISIBLE);
                        rowHolder.ConnBtn.setAlpha(0.5f);
                        rowHolder.ConnBtn.setClickable(false);

                        ((AndroidDevices) AndroidDevices.mContext).clientSarverStart(AndroidDListArr.get(position).ConDeviceNAME);
                    }
                    else
                    {
                        ((AndroidDevices) AndroidDevices.mContext).DisconnectAlertShow(position);
                    }
                }

            }
        });

        return convertView;
    }


    /**
     * Ends the in-progress state of the row in connHolder: it sets the given label, hides the
     * spinner and makes the button clickable again at 0.1 opacity. connHolder is only set by a
     * Connect tap in receive mode, so this must not be called before one.
     */
    public void Callback(String connect)
    {
        connHolder.connTxt.setText(connect);
        connHolder.DeviceConnPG.setVisibility(View.INVISIBLE);
        connHolder.ConnBtn.setAlpha(0.1f);
        connHolder.ConnBtn.setClickable(true);
    }
}
