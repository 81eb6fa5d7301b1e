/*
 * Shows a fixed menu of file categories, where a row's position alone decides its icon and the
 * screen a tap opens. Positions 0 (photos) and 1 (videos) open FilePV, and 2 (songs) and 3 (other
 * files) open FileMusicOther, each with a "Media" extra naming the kind; position 4 opens ApkList.
 * Titles and subtitles come from the supplied FileModel list, whose order must match these
 * positions. Rows are recycled through a Holder stored in each view's tag.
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

public class FileListAdapter extends BaseAdapter {


    ArrayList<FileModel> FileListArr = new ArrayList<FileModel>();
    Context mContext;
    LayoutInflater infleter;

    public FileListAdapter(Context context, ArrayList<FileModel> listObj) {
        mContext = context;
        // Keeps a reference to the caller's list itself, not a copy, so later changes to that list
        // show up once the adapter refreshes.
        FileListArr = listObj;
    }

    @Override
    public int getCount() {
        return FileListArr.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position number itself rather than the FileModel at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder;

        // A new row is inflated once and its child views are cached in a Holder; a recycled row
        // reuses the cached views instead of looking them up again.
        if (convertView == null) {
            holder = new Holder();
            infleter = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infleter.inflate(R.layout.file_item, parent,
                    false);

            holder.Dictitle = convertView.findViewById(R.id.DirectoryName);
            holder.DicSubTitle = convertView.findViewById(R.id.DicSubTitle);
            holder.DicImage = convertView.findViewById(R.id.DicImage);

            convertView.setTag(holder);

        } else {

            holder = (Holder) convertView.getTag();
        }

        holder.Dictitle.setTag(position);
        holder.DicSubTitle.setTag(position);
        holder.DicImage.setTag(position);


        holder.Dictitle.setText(FileListArr.get(position).DicTitle);
        holder.DicSubTitle.setText(FileListArr.get(position).DicSubTitle);

        // Positions past 4 set no icon, so a recycled row would keep the icon it last showed.
        if(position == 0){
            holder.DicImage.setImageResource(R.mipmap.file_photo);
        }else if(position == 1){
            holder.DicImage.setImageResource(R.mipmap.file_video);
        }else if(position == 2){
            holder.DicImage.setImageResource(R.mipmap.file_music);
        }else if(position == 3){
            holder.DicImage.setImageResource(R.mipmap.file_other);
        }else if(position == 4){
            holder.DicImage.setImageResource(R.mipmap.android_app);
        }



        // A new listener is attached on every bind and replaces the one from the row's previous
        // position, so a recycled row opens the screen for its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(position == 0)
                {
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an
                    // Activity.
                    Intent intent = new Intent(mContext, FilePV.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("Media","Photo");
                    mContext.startActivity(intent);
                }
                else if(position == 1)
                {
                    Intent intent = new Intent(mContext, FilePV.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("Media","Video");
                    mContext.startActivity(intent);
                }
                else if(position == 2)
                {
                    Intent intent = new Intent(mContext, FileMusicOther.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("Media","Song");
                    mContext.startActivity(intent);
                }
                else if(position == 3)
                {
                    Intent intent = new Intent(mContext, FileMusicOther.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("Media","Other");
                    mContext.startActivity(intent);
                }
                else if(position == 4)
                {
                    Intent intent = new Intent(mContext, ApkList.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }

            }
        });

        return convertView;

    }

    public class Holder {
        TextView Dictitle,DicSubTitle;
        ImageView DicImage;
    }
}
