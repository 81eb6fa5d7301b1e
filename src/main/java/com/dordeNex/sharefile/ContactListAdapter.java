package com.dordeNex.sharefile;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Shows ContactModel rows and filters them by name or number. Selection reads
 * Constants.contactListArr by position, so that list must match ContactListArr row for row. The
 * filter makes them the same reference.
 */
public class ContactListAdapter extends BaseAdapter {

    ArrayList<ContactModel> ContactListArr = new ArrayList<>();/* Set which Array List want to show in the List */
    LayoutInflater infleter;
    Context mContext;

    public ContactListAdapter(Context mContext,ArrayList<ContactModel> ContactListArr) {
        this.mContext = mContext;
        this.ContactListArr= ContactListArr;
    }

    @Override
    public int getCount() {
        return ContactListArr.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    int currentIndex ;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;/*For Intlize Hoder Object */
        currentIndex = position;/*Save current position */
        if(convertView==null){/*For inflate View if there is no any Convaret View */
            holder =new Holder();
            // Inflating with parent and false gives the row its layout params without attaching
            // it, as ListView attaches it itself.
            infleter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infleter.inflate(R.layout.contact_item,parent,false);
            holder.UserName = convertView.findViewById(R.id.username);
            holder.UserContact = convertView.findViewById(R.id.userNumber);
            holder.UserImage = convertView.findViewById(R.id.UserImg);
            holder.circleImg = convertView.findViewById(R.id.circleImg);
            convertView.setTag(holder);
        }else{
            holder=(Holder)convertView.getTag();
        }

        holder.UserName.setTag(position);/*Set position to the particular Item */
        holder.UserContact.setTag(position);/*Set position to the particular Item */
        holder.UserImage.setTag(position);/*Set position to the particular Item */
        holder.circleImg.setTag(position);/*Set position to the particular Item */

        holder.UserName.setText(ContactListArr.get(position).UName);
        holder.UserContact.setText(ContactListArr.get(position).UNumber);
        // A contact is selected only when its name and its ID are both in the selection lists.
        if (Constants.selectContactArr.contains(Constants.contactListArr.get(position).UName) &&  Constants.selectContactIDArr.contains(Constants.contactListArr.get(position).Vcard) ){
            holder.circleImg.setImageResource(R.mipmap.selected_circle);
        }else{
            holder.circleImg.setImageResource(R.mipmap.circle);
        }


        // An empty UImage means no photo. If the bitmap fails to load it stays null and the image
        // is cleared.
        if (!ContactListArr.get(position).UImage.equals("")){
            Uri myUri = Uri.parse(ContactListArr.get(position).UImage);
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

        // Final copy so the click listener can reach this row's circle image.
        final Holder holder1 = holder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.selectContactArr.contains(Constants.contactListArr.get(position).UName) &&  Constants.selectContactIDArr.contains(Constants.contactListArr.get(position).Vcard)) {
                    holder1.circleImg.setImageResource(R.mipmap.circle);
                    Constants.selectContactArr.remove(Constants.contactListArr.get(position).UName);
                    Constants.selectContactIDArr.remove(Constants.contactListArr.get(position).Vcard);
                } else {
                    holder1.circleImg.setImageResource(R.mipmap.selected_circle);
                    Constants.selectContactArr.add(Constants.contactListArr.get(position).UName);
                    Constants.selectContactIDArr.add(Constants.contactListArr.get(position).Vcard);
                }
            }
        });

        return convertView;
    }


    public class Holder{
        TextView UserName,UserContact;
        ImageView UserImage,circleImg;
    }

    /**
     * Snapshot of the full list, taken on the first filter run only. Contacts added to
     * ContactListArr after that are not in it.
     */
    ArrayList<ContactModel> mOriginalValues;

    public Filter getFilter() {
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                // Filter calls this on the UI thread after performFiltering has run on a worker
                // thread.
                ContactListArr = (ArrayList<ContactModel>) results.values; /*Set Filter Data into the PRefer Arra List*/
                Constants.contactListArr = ContactListArr;/* Set Global List like Contact List */
                // This refreshes the adapter stored in Constants, so the list updates only when
                // that field holds this adapter.
                Constants.ContactListadapter.notifyDataSetChanged();
            }

            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {

                Filter.FilterResults results = new Filter.FilterResults();
                ArrayList<ContactModel> FilteredArrList = new ArrayList<>();

                if (mOriginalValues == null) {
                    mOriginalValues = new ArrayList<>(ContactListArr);/*Keep a copy of the full list to filter from*/
                }

                // An empty query returns the snapshot list itself, not a copy, so ContactListArr
                // then points at mOriginalValues.
                if (constraint == null || constraint.length() == 0) {/* First check if User input nothing to serch Result then return the Orignal Array() */
                    results.count = mOriginalValues.size();
                    results.values = mOriginalValues;
                } else {
                    // Matching is a case-insensitive substring test, e.g. "an" matches "Ann" and
                    // "Dan". A null UName or UNumber throws here.
                    constraint = constraint.toString().toLowerCase();/*Set the Text to the LowerCase for search*/
                    for (int i = 0; i < mOriginalValues.size(); i++) {    /*for every item in the original list*/
                        String dataStr = mOriginalValues.get(i).UName;/* Get the Single item from the List which is made from Model */
                        String subTitleStr = mOriginalValues.get(i).UNumber;/* Get the Sub title of each list item which is made from Model */

                        if (dataStr.toLowerCase().contains(constraint.toString())) {/* IF This Item is Match to the Constrains then add In I the FiltereArrList */
                            FilteredArrList.add(mOriginalValues.get(i));
                        } else if (subTitleStr.toLowerCase().contains(constraint.toString())) {
                            FilteredArrList.add(mOriginalValues.get(i));
                        }

                    }
                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;
                }
                return results;
            }
        };
        return filter;
    }
}
