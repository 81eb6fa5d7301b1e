/*
 * Shows an album's photos as grid cells, each with a sampled thumbnail and a selection circle. The
 * circle is drawn from the shared Constants.selectPhotoArr, so a selection made here is seen by
 * any code that reads that list. A tap adds or removes the photo's path and swaps the circle. A
 * long press opens LargeImage with the cell's position as a string and "Gallery" as its source.
 * Cells are recycled, so the circle and both listeners are set anew on every bind.
 */
package com.dordeNex.sharefile.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dordeNex.sharefile.Constants;
import com.dordeNex.sharefile.LargeImage;
import com.dordeNex.sharefile.R;
import com.dordeNex.sharefile.model.MediaObject;

import java.util.List;

/**
 * Grid of an album's photos. A tap toggles the photo's path in Constants.selectPhotoArr; a long
 * press opens it in LargeImage.
 */
public class ImageAdapter extends BaseAdapter {

    Context mContext;
    List<MediaObject> photos;

    public ImageAdapter(Context mContext, List<MediaObject> photos) {
        this.mContext = mContext;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_grid, parent, false);
            // The video time label is hidden only when the cell is first inflated; recycled cells
            // come from this same adapter and already have it hidden.
            convertView.findViewById(R.id.TimeVideoVw).setVisibility(View.GONE);
        }
        final String path = photos.get(position).getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The same 1/8 sampling as the album covers, which is enough for a small grid cell.
        options.inSampleSize = 8;
        ((ImageView) convertView.findViewById(R.id.imgThumbnail)).setImageBitmap(BitmapFactory.decodeFile(path, options));
        final ImageView circle = convertView.findViewById(R.id.selectCicle);
        // The state must be read from the shared list here, because a recycled cell otherwise
        // still shows the circle of the photo it held before.
        circle.setImageResource(Constants.selectPhotoArr.contains(path) ? R.mipmap.selected_circle : R.mipmap.circle);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking before adding means this toggle never puts a path into the list twice.
                if (Constants.selectPhotoArr.contains(path)) {
                    Constants.selectPhotoArr.remove(path);
                    circle.setImageResource(R.mipmap.circle);
                } else {
                    Constants.selectPhotoArr.add(path);
                    circle.setImageResource(R.mipmap.selected_circle);
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(mContext, LargeImage.class);
                // The position travels as a String, so the third cell sends "2".
                intent.putExtra("position", String.valueOf(position));
                intent.putExtra("FrmWhere", "Gallery");
                mContext.startActivity(intent);
                // Returning true consumes the long press, so the click listener does not also
                // toggle the selection.
                return true;
            }
        });
        return convertView;
    }
}
