/*
 * Shows each string of PCListArr as the text of a connectpc_item row, reusing rows through a
 * Holder kept in the view's tag.
 */
package com.dordeNex.sharefile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class PcSuccListAdapter extends BaseAdapter{

    ArrayList<String> PCListArr =new ArrayList<>();
    LayoutInflater infleter;
    Context mContext;
    int currentIndex;

    public PcSuccListAdapter(Context mContext,ArrayList<String> PCListArr) {
        this.mContext=mContext;
        this.PCListArr=PCListArr;
    }

    @Override
    public int getCount() {

        return PCListArr.size();

    }

    @Override
    public Object getItem(int position) {
        // Gives back the position, not the string; read PCListArr directly to get the value.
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

        // Layout inflation and the webUrlTxt lookup happen only for a new row; a recycled row's
        // Holder already points at its TextView.
        if (convertView == null)
        {
            holder = new Holder();

            infleter = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = infleter.inflate(R.layout.connectpc_item, parent, false);

            holder.webUrl=convertView.findViewById(R.id.webUrlTxt);

            convertView.setTag(holder);

        }
        else
        {
            holder = (Holder) convertView.getTag();

        }

        holder.webUrl.setTag(position);

        // toString on a String returns that same string; a null entry would throw here.
        holder.webUrl.setText(PCListArr.get(position).toString());


        return convertView;
    }

    public class Holder
    {

        TextView webUrl;

    }

}
