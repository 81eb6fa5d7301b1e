/*
 * Binds a list of HistoryModel rows to history_item views and opens FrndHistoryDetail when a row
 * is tapped. Rows are recycled through a Holder kept in each view's tag, so findViewById runs only
 * when a row is first inflated. Which id is sent to the detail screen depends on the static
 * Constants.HistoryTabSelect at the moment of the tap, not at bind time.
 */
package com.dordeNex.sharefile;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class HistoryListAdapter extends BaseAdapter{

    ArrayList<HistoryModel> HistoryListArr =new ArrayList<>();
    LayoutInflater infleter;
    Context mContext;
    int currentIndex;

    public HistoryListAdapter(Context mContext,ArrayList<HistoryModel> HistoryListArr) {
        this.mContext=mContext;
        this.HistoryListArr=HistoryListArr;
    }

    @Override
    public int getCount() {

        return HistoryListArr.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the HistoryModel, so callers wanting the row
        // must index HistoryListArr.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // currentIndex only records the most recently bound position, which need not be the row on
        // screen or the row tapped.
        currentIndex=position;
        Holder holder;

        if (convertView == null)
        {
            holder = new Holder();

            infleter = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = infleter.inflate(R.layout.history_item, parent, false);


            holder.friend_name=convertView.findViewById(R.id.title);
            holder.device_type=convertView.findViewById(R.id.subtitle);
            holder.timestamp=convertView.findViewById(R.id.timeAgo);

            holder.deviceImg=convertView.findViewById(R.id.deviceImg);



            convertView.setTag(holder);

        }
        else
        {
            holder = (Holder) convertView.getTag();

        }

        holder.friend_name.setTag(position);
        holder.device_type.setTag(position);
        holder.timestamp.setTag(position);
        holder.deviceImg.setTag(position);

        holder.friend_name.setText(HistoryListArr.get(position).friend_name);
        holder.device_type.setText(HistoryListArr.get(position).device_type);
        holder.timestamp.setText(HistoryListArr.get(position).timestamp);

        // Any device_type other than "Android", in any case, gets the iPhone image, including an
        // empty string; device_type must be non-null here.
        if(HistoryListArr.get(position).device_type.equalsIgnoreCase("Android"))
        {
            holder.deviceImg.setImageResource(R.mipmap.android_demo);
        }
        else
        {
            holder.deviceImg.setImageResource(R.mipmap.iphone_demo);
        }



        // A new listener is set on every bind, so a recycled row opens its current position rather
        // than the one it was first inflated for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On the "Send" tab the row's receiver_id goes out as ReceiveID with SenderID
                // empty; on any other tab the roles swap, so one of the two extras is always the
                // empty string. FLAG_ACTIVITY_NEW_TASK lets the start work when mContext is not an
                // Activity.
                if(Constants.HistoryTabSelect.equalsIgnoreCase("Send")) {

                    Intent intent = new Intent(mContext, FrndHistoryDetail.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("DeviceName", HistoryListArr.get(position).friend_name);
                    intent.putExtra("ReceiveID",HistoryListArr.get(position).receiver_id);
                    intent.putExtra("SenderID","");
                    mContext.startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(mContext, FrndHistoryDetail.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("DeviceName", HistoryListArr.get(position).friend_name);
                    intent.putExtra("SenderID",HistoryListArr.get(position).sender_id);
                    intent.putExtra("ReceiveID","");
                    mContext.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    public class Holder
    {

        TextView friend_name,device_type,timestamp;
        ImageView deviceImg;

    }

}
