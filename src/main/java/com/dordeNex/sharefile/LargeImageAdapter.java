/*
 * List adapter over image path strings that inflates one largeimage_item row per position and
 * caches its fullImage view in a Holder stored as the row's tag. The count follows FullImageArr,
 * and getItem and getItemId both return the position. Each bind only tags fullImage with its
 * position.
 */
package com.dordeNex.sharefile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class LargeImageAdapter extends BaseAdapter{

    ArrayList<String> FullImageArr =new ArrayList<>();
    LayoutInflater infleter;
    Context mContext;
    int currentIndex;

    public LargeImageAdapter(Context mContext,ArrayList<String> FullImageArr) {
        this.mContext=mContext;
        this.FullImageArr=FullImageArr;
    }

    @Override
    public int getCount() {

        return FullImageArr.size();
    }

    @Override
    public Object getItem(int position) {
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

        // Only the first inflation looks up fullImage; recycled rows reuse the Holder from their
        // tag, so that tag must not be replaced elsewhere.
        if (convertView == null)
        {
            holder = new Holder();

            infleter = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = infleter.inflate(R.layout.largeimage_item, parent, false);



            holder.fullImage=convertView.findViewById(R.id.fullImage);



            convertView.setTag(holder);

        }
        else
        {
            holder = (Holder) convertView.getTag();

        }



            holder.fullImage.setTag(position);



        return convertView;
    }

    public class Holder
    {

        ImageView fullImage;

    }

}
