/*
 * Backs a list of albums from GalleryPhotoAlbum objects and reuses the file_item row layout for
 * it. Each row shows the album name as its title, an emptied subtitle, and a downsampled decode of
 * the cover file as its icon. Rows are recycled through convertView, so every field is set again
 * for each position.
 */
package com.dordeNex.sharefile.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeNex.sharefile.R;
import com.dordeNex.sharefile.model.GalleryPhotoAlbum;

import java.util.ArrayList;

/**
 * Rows of the phone's photo albums: the album's name beside a small picture of its cover.
 */
public class GalleryAlbumAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<GalleryPhotoAlbum> albums;

    public GalleryAlbumAdapter(Context mContext, ArrayList<GalleryPhotoAlbum> albums) {
        this.mContext = mContext;
        this.albums = albums;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across changes to the album list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.file_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.DirectoryName)).setText(albums.get(position).getBucketName());
        ((TextView) convertView.findViewById(R.id.DicSubTitle)).setText("");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 8 keeps every eighth pixel in each direction, so a 4000x3000 cover
        // decodes to 500x375, which uses 1/64 of the memory.
        options.inSampleSize = 8;
        ((ImageView) convertView.findViewById(R.id.DicImage))
                .setImageBitmap(BitmapFactory.decodeFile(albums.get(position).getCoverPath(), options));
        return convertView;
    }
}
