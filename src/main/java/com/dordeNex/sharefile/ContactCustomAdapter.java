package com.dordeNex.sharefile;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Contact list with letter section headers. mData, mVcard and mImage are read by the same row
 * position, so each row needs an entry in all three, or get(position) throws.
 */
public class ContactCustomAdapter extends BaseAdapter {

    private ArrayList<String> mData = new ArrayList<>();/* This is Temp Array for Contact name or it section type item */
    private ArrayList<String> mVcard = new ArrayList<>();/* This is Temp Array for Contact id */
    private ArrayList<String> mImage = new ArrayList<>();/* This is Temp Array for Contact Photo */
    /**
     * Row positions that are section headers. A TreeSet keeps each position once.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet<>();/* Positions of the section header rows */

    private LayoutInflater mInflater;/*For inflet the View for Convart to the rows*/
    Context mContext;
    ViewHolder holder = null;
    public static class ViewHolder {
        public TextView textView,UserContact;
        ImageView circleImg,UserImage;
    }

    public ContactCustomAdapter(Context context) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
    }

    /**
     * For each contact, call addItem, addVcard and addImage once each so the three lists stay
     * aligned. Every call refreshes the list.
     */
    public void addItem(final String item) {/* Set the The Contact Name And add to the Contact Name Array */
        mData.add(item);
        notifyDataSetChanged();
    }
    public void addImage(final String item) {/* Set the Contact Image and add to the Contact Image Array */
        mImage.add(item);
        notifyDataSetChanged();
    }
    public void addVcard(final String item) {/* Set the The Contact ID And add to the Contact ID Array  */
        mVcard.add(item);
        notifyDataSetChanged();
    }

    /**
     * The header text goes into all three lists to keep them aligned. Its position is the last
     * index, e.g. after 5 rows the header is row 5.
     */
    public void addSectionHeaderItem(final String item) {/* Set the The Contact Name AND ID Image for section like ( - A -  , - B - ) on the List*/
        mData.add(item);
        mImage.add(item);
        mVcard.add(item);
        sectionHeader.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // ListView only reuses a convertView of the same type, so a header view is never handed to
        // a contact row.
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;/* If the section Type is 1 Then it show section title otherwise it will show the Contact Item*/
    }

    /**
     * View types must lie in 0..getViewTypeCount()-1, so only 0 and 1 are valid here.
     */
    private static final int TYPE_ITEM = 0;/* View type of a contact row */
    private static final int TYPE_SEPARATOR = 1;/* View type of a section header row */

    @Override
    public int getViewTypeCount() {
        return 2;/* Set The Available Type of view*/
    }

    @Override
    public int getCount() {
        return mData.size();/* Set the Size Of The List for Contact List*/
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int rowType = getItemViewType(position);
        if (convertView == null) {/* If convertView is Not Exist */
            holder = new ViewHolder();/* create the holder Object Of the view holder class*/
            switch (rowType) {
                case TYPE_ITEM:/* If the Rows are Type the COntact item*/
                    convertView = mInflater.inflate(R.layout.contact_item, null);
                    holder.textView = convertView.findViewById(R.id.username);
                    holder.UserContact = convertView.findViewById(R.id.userNumber);
                    holder.UserImage = convertView.findViewById(R.id.UserImg);
                    holder.circleImg = convertView.findViewById(R.id.circleImg);
                    break;
                case TYPE_SEPARATOR:/* If the Rows are Type the COntact section */
                    convertView = mInflater.inflate(R.layout.contact_header, null);
                    holder.textView = convertView.findViewById(R.id.alphaTxt);
                    break;
            }
            convertView.setTag(holder);/* Set the tag to the HOlder Object For this convert VIew*/
        } else {/* else reuse the holder stored on the convertView */
            holder = (ViewHolder) convertView.getTag();
        }

        switch (rowType) {
            case TYPE_ITEM:/* IF the Row Type is Item*/
                holder.textView.setText(mData.get(position));/* Set the Contact Name on the Item*/
                // The name and the ID are looked up separately in the two selection lists, and
                // both must be present.
                if (Constants.selectContactArr.contains(mData.get(position)) &&  Constants.selectContactIDArr.contains(mVcard.get(position)) ){/* Show the selected circle if the contact name and ID are selected, otherwise the plain circle */
                    holder.circleImg.setImageResource(R.mipmap.selected_circle);
                }else{
                    holder.circleImg.setImageResource(R.mipmap.circle);
                }
                // An empty string means the contact has no photo; otherwise it is parsed as an
                // image URI. If loading fails, bitmap stays null and the image is cleared.
                if (!mImage.get(position).equals("")){/* if the Image String is not blank the contact has an image and it should be shown on the Item*/
                    Uri myUri = Uri.parse(mImage.get(position));
                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), myUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    holder.UserImage.setImageBitmap(bitmap);
                }else{
                    holder.UserImage.setImageResource(R.mipmap.face_icon);
                }
                break;
            case TYPE_SEPARATOR:
                holder.textView.setTag(position);
                holder.textView.setText(mData.get(position));
                break;
        }

        // The holder field is reused by the next getView call, so the listener keeps its own final
        // copy for this row.
        final ViewHolder rowHolder = holder;
        convertView.setOnClickListener(new View.OnClickListener() {/* add the listner on the each List Item FOr select the Contact */
            @Override
            public void onClick(View v) {
                if (rowType == TYPE_SEPARATOR) {/* a section header is not a contact */
                    return;
                }
                if (Constants.selectContactArr.contains(mData.get(position)) &&  Constants.selectContactIDArr.contains(mVcard.get(position)) ) {/* if already selected then remove the contact */
                    // Header rows never set circleImg, so it is null for them.
                    if (rowHolder.circleImg != null) {
                        rowHolder.circleImg.setImageResource(R.mipmap.circle);
                    }
                    // ArrayList.remove(Object) drops only the first equal entry.
                    Constants.selectContactArr.remove(mData.get(position));
                    Constants.selectContactIDArr.remove(mVcard.get(position));
                } else {/*else add to select array*/
                    if (rowHolder.circleImg != null) {
                        rowHolder.circleImg.setImageResource(R.mipmap.selected_circle);
                    }
                    Constants.selectContactArr.add(mData.get(position));
                    Constants.selectContactIDArr.add(mVcard.get(position));
                }
            }
        });

        return convertView;
    }

}
