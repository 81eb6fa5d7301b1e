/*
 * Turns each FilePVModel path into a grid cell with a thumbnail and a selection circle, and
 * handles taps and long presses on those cells. Thumbnails load on one AsyncTask per cell: photos
 * through a downsampled decode, videos through ThumbnailUtils. A result is applied only if the
 * cell still shows the same position. Selection state is kept outside the adapter. A tap toggles
 * the position in FilePV.MediaSelect and the path in Constants.selectPhotoArr or selectVideoArr,
 * chosen by FilePV.FileCell, then asks the activity to show or hide its delete button.
 */
package com.dordeNex.sharefile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;

public class FilePVAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater infleter;
    /**
     * Holds the caller's list itself, so changes to FilePV.allMedia appear on the next redraw.
     */
    ArrayList<FilePVModel> MediaData = new ArrayList<>();

    public FilePVAdapter(Context mContext, ArrayList<FilePVModel> MediaData ) {
        this.mContext = mContext;
        this.MediaData = MediaData;
    }

    @Override
    public int getCount() {
        return MediaData.size();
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
        // A view is inflated only when no recycled cell is given; a recycled cell carries its
        // Holder in its tag.
        if (convertView == null){

            holder = new Holder();
            infleter = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infleter.inflate(R.layout.photo_grid, parent, false);
            holder.ImageThumb = convertView.findViewById(R.id.imgThumbnail);
            holder.TimeVideoVw = convertView.findViewById(R.id.TimeVideoVw);
            holder.ImageCircle = convertView.findViewById(R.id.selectCicle);
            convertView.setTag(holder);
        }else {

            holder = (Holder) convertView.getTag();
        }

        // Clears any thumbnail left from the cell's previous position before the new one loads.
        holder.ImageThumb.setImageResource(android.R.color.transparent);
        holder.ImageThumb.setTag(position);
        holder.TimeVideoVw.setTag(position);
        holder.ImageCircle.setTag(position);
        // Recording the position lets the thumbnail tasks detect recycling. If the cell is reused
        // for position 7 before the decode for position 2 ends, v.position is 7 and the stale
        // result is dropped.
        holder.position = position;

        final File filepath = new File(MediaData.get(position).Imageurl);

        // The kind is chosen by a substring of the path, matching the Photo and Video folders. A
        // path containing neither, or a file that no longer exists, keeps the blank image.
        if (MediaData.get(position).Imageurl.contains("Photo")){
            if (filepath.exists()) {
                final Holder holder1 = holder;
                new AsyncTask<Holder, Object, Bitmap>() {
                    private Holder v;

                    @Override
                    protected Bitmap doInBackground(Holder... params) {
                        v = params[0];
                        // 300 is the target length of the longer side passed to
                        // getThumbnailBitmap.
                        return getThumbnailBitmap(filepath.getAbsolutePath(), 300);
                    }

                    @Override
                    protected void onPostExecute(Bitmap result) {
                        super.onPostExecute(result);
                        if (v.position == position) {
                            // If this item hasn't been recycled already, show the image
                            if (result == null){
                                // A null result, from a file that could not be decoded, shows the
                                // black placeholder instead.
                                holder1.ImageThumb.setImageResource(R.mipmap.black);
                            }else {
                                holder1.ImageThumb.setImageBitmap(result);
                            }
                        }
                    }
                }.execute(holder);
            }
        }else if (MediaData.get(position).Imageurl.contains("Video")){
            if (filepath.exists()) {
                final Holder holder1 = holder;
                new AsyncTask<Holder, Void, Bitmap>() {
                    private Holder v;
                    @Override
                    protected Bitmap doInBackground(Holder... params) {
                        v = params[0];
                        // MINI_KIND requests the smaller standard video frame. The result is null
                        // when no frame can be extracted, which leads to the placeholder.
                        return ThumbnailUtils.createVideoThumbnail(filepath.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
                    }

                    @Override
                    protected void onPostExecute(Bitmap result) {
                        super.onPostExecute(result);
                        if (v.position == position) {
                            // If this item hasn't been recycled already, show the image
                            if (result == null){
                                holder1.ImageThumb.setImageResource(R.mipmap.black);
                            }else {
                                holder1.ImageThumb.setImageBitmap(result);
                            }
                        }
                    }
                }.execute(holder);
            }
        }

        // The circle reflects MediaSelect, keyed by the position string, and the duration area is
        // visible only for videos. When FileCell is neither value, the cell keeps whatever circle
        // and duration state it had before.
        if (FilePV.FileCell.equalsIgnoreCase("Photo")){
            holder.TimeVideoVw.setVisibility(View.INVISIBLE);
            if (FilePV.MediaSelect.contains(String.valueOf(position))){
                holder.ImageCircle.setImageResource(R.mipmap.selected_circle);
            }else {
                holder.ImageCircle.setImageResource(R.mipmap.circle);
            }
        }else if (FilePV.FileCell.equalsIgnoreCase("Video")){
            holder.TimeVideoVw.setVisibility(View.VISIBLE);
            if (FilePV.MediaSelect.contains(String.valueOf(position))){
                holder.ImageCircle.setImageResource(R.mipmap.selected_circle);
            }else {
                holder.ImageCircle.setImageResource(R.mipmap.circle);
            }
        }

        final Holder holder1 = holder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A tap toggles selection. For example, tapping position 4 with nothing chosen
                // adds "4" to MediaSelect and its path to selectPhotoArr, and the delete button
                // appears. Tapping it again removes both, and the button hides once MediaSelect is
                // empty. Non-photo listings use selectVideoArr instead.
                if (FilePV.FileCell.equalsIgnoreCase("Photo")){
                    if (FilePV.MediaSelect.contains(String.valueOf(position))){
                        FilePV.MediaSelect.remove(String.valueOf(position));
                        Constants.selectPhotoArr.remove(MediaData.get(position).Imageurl);
                        holder1.ImageCircle.setImageResource(R.mipmap.circle);
                    }else {
                        FilePV.MediaSelect.add(String.valueOf(position));
                        Constants.selectPhotoArr.add(MediaData.get(position).Imageurl);
                        holder1.ImageCircle.setImageResource(R.mipmap.selected_circle);
                    }

                    if (FilePV.MediaSelect.size()<=0){
                        ((FilePV)FilePV.mContext).DeleteShowHide("Hidden");
                    }else {
                        ((FilePV)FilePV.mContext).DeleteShowHide("Show");
                    }

                }else {

                    if (FilePV.MediaSelect.contains(String.valueOf(position))){
                        FilePV.MediaSelect.remove(String.valueOf(position));
                        Constants.selectVideoArr.remove(MediaData.get(position).Imageurl);
                        holder1.ImageCircle.setImageResource(R.mipmap.circle);
                    }else {
                        FilePV.MediaSelect.add(String.valueOf(position));
                        Constants.selectVideoArr.add(MediaData.get(position).Imageurl);
                        holder1.ImageCircle.setImageResource(R.mipmap.selected_circle);
                    }

                    if (FilePV.MediaSelect.size()<=0){
                        ((FilePV)FilePV.mContext).DeleteShowHide("Hidden");
                    }else {
                        ((FilePV)FilePV.mContext).DeleteShowHide("Show");
                    }
                }
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // A long press on a photo opens the Share/Open/Cancel menu with its position. In
                // any other listing, it opens the video directly.
                if (FilePV.FileCell.equalsIgnoreCase("Photo")){
                    String index = String.valueOf(position);
                    ((FilePV)FilePV.mContext).ThreeBtnAlertView(MediaData.get(position).Imageurl,index);
                }else {
                    ((FilePV)FilePV.mContext).VideoOpen(MediaData.get(position).Imageurl);
                }
                // Returning true consumes the long press, so lifting the finger does not also
                // run the tap handler and toggle selection.
                return true;
            }
        });

        return convertView;
    }

    /**
     * Decodes an image downsampled so its longer side ends near thumbnailSize. The first decode
     * reads only the dimensions, without allocating pixels.
     */
    private Bitmap getThumbnailBitmap(String path, int thumbnailSize) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // The dimensions are -1 when the file cannot be read as an image. Returning null then
        // makes the caller show the placeholder.
        if ((bounds.outWidth == -1) || (bounds.outHeight == -1)) {
            return null;
        }
        int originalSize = (bounds.outHeight > bounds.outWidth) ? bounds.outHeight : bounds.outWidth;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Integer division gives the sample factor, which the decoder rounds down to a power of
        // two. A 4000×3000 photo gives 4000/300 = 13, used as 8, so about 500×375. Images under
        // 300 px give 0 and decode at full size.
        opts.inSampleSize = originalSize / thumbnailSize;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * Views of one cell plus the position it currently shows, stored in the cell's tag.
     */
    public class Holder {
        ImageView ImageThumb, ImageCircle;
        RelativeLayout TimeVideoVw;
        int position;
    }
}
