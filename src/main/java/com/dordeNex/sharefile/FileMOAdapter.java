/*
 * Lists songs or other files for FileMusicOther and lets the user select several of them.
 * Selection state lives outside the adapter: FileMusicOther.MediaData holds the selected positions
 * as strings, and Constants.selectSongArr or selectOtherArr holds the matching file paths, picked
 * by FileMusicOther.FILE_TYPE. A tap toggles both and tells the hosting FileMusicOther, reached
 * through its static mContext, to show or hide its delete control; a long press passes the file to
 * that screen's AlertView. For songs, cover art is read on an AsyncTask for each bind, and the
 * Holder's position field decides whether the result still belongs to the row.
 */
package com.dordeNex.sharefile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class FileMOAdapter extends BaseAdapter {


    ArrayList<FileMOModel> FileList = new ArrayList<FileMOModel>();
    Context mContext;
    LayoutInflater infleter;

    public FileMOAdapter(Context context, ArrayList<FileMOModel> listObj) {
        mContext = context;
        FileList = listObj;
    }

    @Override
    public int getCount() {
        return FileList.size();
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

        Holder holder;

        if (convertView == null) {
            holder = new Holder();
            infleter = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infleter.inflate(R.layout.filemusic_item, parent,
                    false);

            holder.FileName = convertView.findViewById(R.id.fileName);
            holder.FileSize = convertView.findViewById(R.id.fileSize);
            holder.AlbumThumb = convertView.findViewById(R.id.FileThumb);
            holder.Circle = convertView.findViewById(R.id.circle);

            convertView.setTag(holder);

        } else {

            holder = (Holder) convertView.getTag();
        }

        // Clears the previous item's art, so a recycled row shows nothing until its own thumbnail
        // is set.
        holder.AlbumThumb.setImageResource(android.R.color.transparent);
        // Records which item this row now shows; the thumbnail task compares against this value
        // before drawing.
        holder.position = position;


        holder.FileName.setTag(position);
        holder.FileSize.setTag(position);
        holder.AlbumThumb.setTag(position);
        holder.Circle.setTag(position);


        holder.FileName.setText(FileList.get(position).FileName);
        holder.FileSize.setText(FileList.get(position).FileSize);

        if(FileMusicOther.FILE_TYPE.equalsIgnoreCase("Song")) {

            // Only song files that exist get a background art lookup; missing files and every
            // other kind show the generic image.
            File filepath = new File(FileList.get(position).FileUrl);

            if(filepath.exists()) {

                new AsyncTask<Holder, Void, Bitmap>() {
                    private Holder v;
                    @Override
                    protected Bitmap doInBackground(Holder... params) {
                        v=params[0];

                        // Runs off the main thread, so a slow metadata read does not stall
                        // scrolling. A null picture array means the file has no embedded art,
                        // which leaves thumb null.
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        byte[] data = null;
                        try {
                            mmr.setDataSource(FileList.get(position).FileUrl);
                            data = mmr.getEmbeddedPicture();
                            mmr.release();
                        } catch (Exception e) {
                            // A file that is not readable as media gets the black image too
                        }
                        Bitmap thumb = null;
                        if (data != null) {
                            thumb = BitmapFactory.decodeByteArray(data, 0, data.length);
                        }
                        return thumb;
                    }

                    @Override
                    protected void onPostExecute(Bitmap result) {
                        super.onPostExecute(result);
                        // skip the result if the row was recycled for another item meanwhile
                        if (v.position == position) {
                            // No art, or art that does not decode, shows the black placeholder.
                            if(result==null)
                            {
                                holder.AlbumThumb.setImageResource(R.mipmap.black);
                            }
                            else
                            {
                                holder.AlbumThumb.setImageBitmap(result);
                            }

                        }
                    }




                }.execute(holder);

            }else
            {
                holder.AlbumThumb.setImageResource(R.mipmap.other);
            }
        }else{
            holder.AlbumThumb.setImageResource(R.mipmap.other);
        }

        // Selection is keyed by the position as a string, for example row 3 as "3", so the circle
        // is redrawn from MediaData on every bind.
        if(FileMusicOther.MediaData.contains(String.valueOf(position)))
        {
            holder.Circle.setImageResource(R.mipmap.selected_circle);
        }
        else
        {
            holder.Circle.setImageResource(R.mipmap.circle);
        }


       convertView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               if(FileMusicOther.FILE_TYPE.equalsIgnoreCase("Song"))
               {
                   // The position and its path are added or removed together, so MediaData and
                   // selectSongArr change in step.
                   if (FileMusicOther.MediaData.contains(String.valueOf(position))) {
                       FileMusicOther.MediaData.remove(String.valueOf(position));
                       Constants.selectSongArr.remove(FileList.get(position).FileUrl);

                       holder.Circle.setImageResource(R.mipmap.circle);
                   } else {
                       FileMusicOther.MediaData.add(String.valueOf(position));
                       Constants.selectSongArr.add(FileList.get(position).FileUrl);

                       holder.Circle.setImageResource(R.mipmap.selected_circle);
                   }

                   // The delete control shows while at least one item is selected and is hidden
                   // once the last one is deselected.
                   if (FileMusicOther.MediaData.size() <= 0) {
                       ((FileMusicOther) FileMusicOther.mContext).DeleteShowHide("Hidden");
                   } else {
                       ((FileMusicOther) FileMusicOther.mContext).DeleteShowHide("Show");
                   }

               }else
               {
                   // Same toggle as for songs, but the path goes into selectOtherArr.
                   if (FileMusicOther.MediaData.contains(String.valueOf(position))) {
                       FileMusicOther.MediaData.remove(String.valueOf(position));
                       Constants.selectOtherArr.remove(FileList.get(position).FileUrl);

                       holder.Circle.setImageResource(R.mipmap.circle);
                   } else {
                       FileMusicOther.MediaData.add(String.valueOf(position));
                       Constants.selectOtherArr.add(FileList.get(position).FileUrl);

                       holder.Circle.setImageResource(R.mipmap.selected_circle);
                   }

                   if (FileMusicOther.MediaData.size() <= 0) {
                       ((FileMusicOther) FileMusicOther.mContext).DeleteShowHide("Hidden");
                   } else {
                       ((FileMusicOther) FileMusicOther.mContext).DeleteShowHide("Show");
                   }

               }

           }
       });


        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Passes the path, the position and the kind, so the host can act on this one
                // file.
                if(FileMusicOther.FILE_TYPE.equalsIgnoreCase("Song")) {

                    ((FileMusicOther) FileMusicOther.mContext).AlertView(FileList.get(position).FileUrl, position, "Song");

                }else
                {
                    ((FileMusicOther) FileMusicOther.mContext).AlertView(FileList.get(position).FileUrl, position, "Other");

                }

                // Returning true consumes the long press, so lifting the finger does not also
                // toggle the row's selection.
                return true;
            }
        });

        return convertView;

    }

    public class Holder {
        TextView FileName,FileSize;
        ImageView AlbumThumb,Circle;
        int position;
    }
}
