/*
 * Binds each FrndHisDetailModel to a row of fnddetail_item and reuses row views through a Holder
 * stored as the view tag. The row's icon, label and open area depend on mediaType. Photos, videos
 * and songs that exist on disk get a thumbnail built in an AsyncTask. VCard rows get a fixed icon
 * and a Save label, Other rows hide the open area, and missing files show a fallback icon and a
 * notice. Each async result is applied only if its holder still shows the same position, and
 * tapping the open area starts a viewer chosen by mediaType.
 */
package com.dordeNex.sharefile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class FrndHistoryDetailAdapter extends BaseAdapter 
{

	ArrayList<FrndHisDetailModel> fndDetailArr = new ArrayList<FrndHisDetailModel>();
	Context mContext;
	LayoutInflater infleter;
	int currentIndex;

	/**
	 * Keeps a reference to the caller's list rather than a copy, so FrndHistoryDetail and this
	 * adapter share one list; the context passed in is the application context.
	 */
	public FrndHistoryDetailAdapter(Context mContext, ArrayList<FrndHisDetailModel> fndDetailArr) 
	{
		this.mContext = mContext;
		this.fndDetailArr = fndDetailArr;
	}

	@Override
	public int getCount() 
	{
		return fndDetailArr.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return position;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		final Holder holder;

		currentIndex=position;
		
		// A new row inflates the layout and caches its child views in a Holder; a recycled row
		// reads the Holder back from its tag.
		if (convertView == null) 
		{
			holder = new Holder();
			infleter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = infleter.inflate(R.layout.fnddetail_item, parent, false);

			holder.mediaName = convertView.findViewById(R.id.mediaName);
			holder.mediaSize = convertView.findViewById(R.id.mediaSize);
			holder.mediaThamb = convertView.findViewById(R.id.mediaIcon);
			holder.opMediaBtn = convertView.findViewById(R.id.opMediaBtn);
			holder.openVw = convertView.findViewById(R.id.openVw);

			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}

		// Resets the icon first, so a recycled row does not keep showing the previous file's
		// thumbnail while the new one loads.
		holder.mediaThamb.setImageResource(R.mipmap.default_placeholder);

		// The async tasks compare this field against the position captured at launch; it changes
		// when the view is rebound to another row.
		holder.position = position;

		holder.mediaName.setTag(position);
		holder.mediaSize.setTag(position);
		holder.mediaThamb.setTag(position);
		holder.opMediaBtn.setTag(position);
		holder.openVw.setTag(position);

		holder.mediaName.setText(fndDetailArr.get(position).mediaName);
		holder.mediaSize.setText(fndDetailArr.get(position).mediaSize);

		if (fndDetailArr.get(position).mediaType.equalsIgnoreCase("Photo")) 
		{

			final File filepath = new File(fndDetailArr.get(position).mediaPath);

			if (filepath.exists()) 
			{
				new AsyncTask<FrndHistoryDetailAdapter.Holder, Void, Bitmap>() 
				{

					private Holder v;
					@Override
					protected Bitmap doInBackground(Holder... params) {

						v = params[0];
						// Decodes a scaled-down copy aimed at roughly 120 pixels on the longer
						// side instead of loading the full image.
						return getThumbnailBitmap(filepath.getAbsolutePath(), 120);
					}

					@Override
					protected void onPostExecute(Bitmap result) {

						super.onPostExecute(result);
						// Skip the result if the row was recycled for another position meanwhile
						if (v.position == position) 
						{
							if (result == null) 
							{
								holder.mediaThamb.setImageResource(R.mipmap.black);
							} 
							else 
							{
								holder.mediaThamb.setImageBitmap(result);
							}
						}

					}

				}.execute(holder);


				holder.opMediaBtn.setText("Open");
				holder.openVw.setVisibility(View.VISIBLE);
			} 
			else 
			{
				// The file is gone, so the name is replaced by a notice and the open area is
				// hidden, leaving no action on the row.
				holder.mediaName.setText("Not Found path");
				holder.mediaThamb.setImageResource(R.mipmap.defaultback);
				holder.openVw.setVisibility(View.GONE);
			}

		} 
		else if (fndDetailArr.get(position).mediaType.equalsIgnoreCase("Video")) 
		{

			final File filepath = new File(fndDetailArr.get(position).mediaPath);

			if (filepath.exists()) 
			{
				new AsyncTask<FrndHistoryDetailAdapter.Holder, Void, Bitmap>() 
				{

					private Holder v;
					@Override
					protected Bitmap doInBackground(Holder... params) {
						v = params[0];


						// MINI_KIND asks for a small frame; a null result, such as for an
						// unreadable video, ends up as the black icon below.
						return ThumbnailUtils.createVideoThumbnail(filepath.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
					}

					@Override
					protected void onPostExecute(Bitmap result) {

						super.onPostExecute(result);
						// Same recycling guard as for photos: a late result for a row now showing
						// another position is dropped.
						if (v.position == position) 
						{
							if (result == null) 
							{
								holder.mediaThamb.setImageResource(R.mipmap.black);
							} 
							else 
							{
								holder.mediaThamb.setImageBitmap(result);
							}
						}

					}

				}.execute(holder);


				holder.opMediaBtn.setText("Play");
				holder.openVw.setVisibility(View.VISIBLE);
			} 
			else 
			{
				holder.mediaName.setText("Not Found path");
				holder.mediaThamb.setImageResource(R.mipmap.defaultback);
				holder.openVw.setVisibility(View.GONE);
			}

		} 
		else if (fndDetailArr.get(position).mediaType.equalsIgnoreCase("Song")) 
		{

			final File filepath = new File(fndDetailArr.get(position).mediaPath);

			if (filepath.exists()) 
			{
				new AsyncTask<FrndHistoryDetailAdapter.Holder, Void, Bitmap>() 
				{
					private Holder v;

					@Override
					protected Bitmap doInBackground(Holder... params) 
					{

						v = params[0];
						Bitmap thumb = null;
						MediaMetadataRetriever mmr = new MediaMetadataRetriever();

						try
						{
							// Reads album art embedded in the audio file; a file without art
							// leaves data null, so the black icon is used.
							mmr.setDataSource(fndDetailArr.get(position).mediaPath);
							byte[] data = mmr.getEmbeddedPicture();

							if (data != null)
							{
								thumb = BitmapFactory.decodeByteArray(data, 0, data.length);
							}
							mmr.release();
						}
						catch (Exception e)
						{
							// A file the retriever cannot read leaves thumb null, so the row shows the black icon.
						}

						return thumb;
					}

					@Override
					protected void onPostExecute(Bitmap result) 
					{

						super.onPostExecute(result);
						if (v.position == position) 
						{

							if (result == null) 
							{
								holder.mediaThamb.setImageResource(R.mipmap.black);
							} 
							else 
							{
								holder.mediaThamb.setImageBitmap(result);
							}
						}

					}

				}.execute(holder);


				holder.opMediaBtn.setText("Play");
				holder.openVw.setVisibility(View.VISIBLE);
			} 
			else 
			{
				holder.mediaName.setText("Not Found path");
				holder.mediaThamb.setImageResource(R.mipmap.defaultback);
				holder.openVw.setVisibility(View.GONE);
			}

		} 
		else if (fndDetailArr.get(position).mediaType.equalsIgnoreCase("VCard")) 
		{
			// VCard rows are not checked on disk and always offer Save.
			holder.mediaThamb.setImageResource(R.mipmap.vcard);
			holder.opMediaBtn.setText("Save");
			holder.openVw.setVisibility(View.VISIBLE);
		} 
		else if (fndDetailArr.get(position).mediaType.equalsIgnoreCase("Other")) 
		{
			holder.mediaThamb.setImageResource(R.mipmap.other);
			// Other rows get only an icon and no open action.
			holder.openVw.setVisibility(View.GONE);
		}

		// The listener is set on every bind, so a recycled view always acts on its current
		// position. Videos go through the static FrndHistoryDetail.mContext because VideoOpen
		// starts the activity without FLAG_ACTIVITY_NEW_TASK, which a start from the application
		// context would need.
		holder.openVw.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{

				if (fndDetailArr.get(position).mediaType.equalsIgnoreCase("Photo")) 
				{
					// FLAG_ACTIVITY_NEW_TASK is required because mContext here is the application
					// context rather than an activity; no path or position extra is passed.
					Intent intent = new Intent(mContext, HistoryLargeImage.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);

				} 
				else if (fndDetailArr.get(position).mediaType.equalsIgnoreCase("Video")) 
				{
					((FrndHistoryDetail) FrndHistoryDetail.mContext).VideoOpen(fndDetailArr.get(position).mediaPath);

				} 
				else if (fndDetailArr.get(position).mediaType.equalsIgnoreCase("Song")) 
				{
					// The "Frm" extra tells CustomAudioPlayer that it was opened from the history
					// screen.
					Intent intent = new Intent(mContext, CustomAudioPlayer.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("Frm", "History");
					mContext.startActivity(intent);
				}

			}
		});

		return convertView;
	}
	
	/**
	 * Decodes in two passes: the first reads only the dimensions, and the second decodes with a
	 * sample size derived from the longer side.
	 */
	private Bitmap getThumbnailBitmap(final String path, final int thumbnailSize) 
	{
	    Bitmap bitmap = null;

	    // Get the dimensions of the bitmap
	    BitmapFactory.Options bounds = new BitmapFactory.Options();
	    bounds.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(path, bounds);

	    // Dimensions of -1 mean the decoder could not read the file as an image, so the caller
	    // shows the black icon.
	    if ((bounds.outWidth == -1) || (bounds.outHeight == -1)) {
	        return null;
	    } else {

	    // Determine how much to scale down the image
	        int originalSize = (bounds.outHeight > bounds.outWidth) ? bounds.outHeight : bounds.outWidth;

	        BitmapFactory.Options opts = new BitmapFactory.Options();
	        // For example, a 4000x3000 photo with size 120 gives 4000 / 120 = 33, which
	        // BitmapFactory rounds down to the power of two 32, so the result is about 125x93. An
	        // image smaller than 120 gives 0, which is treated as 1, meaning full size.
	        opts.inSampleSize = originalSize / thumbnailSize;
	        bitmap = BitmapFactory.decodeFile(path, opts);

	        return bitmap;
	    }

	}

	/**
	 * Cached child views of one row, plus the position the row currently shows, which the
	 * thumbnail tasks check before updating the icon.
	 */
	public class Holder 
	{

		TextView mediaName, mediaSize, opMediaBtn;
		ImageView mediaThamb;
		int position;

		RelativeLayout openVw;

	}
}
