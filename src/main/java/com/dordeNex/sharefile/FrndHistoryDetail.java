/*
 * Shows the files exchanged in one transfer-history entry. onCreate reads a device name and a
 * receive or send ID from the launching intent, asks DBAdapter for that entry's records, and turns
 * each record in the static frndDtailObj list into a FrndHisDetailModel with a trimmed name and a
 * readable size. That list then goes to FrndHistoryDetailAdapter. The activity stores itself in
 * the static mContext because the adapter holds only the application context and must call
 * VideoOpen on this activity.
 */
package com.dordeNex.sharefile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class FrndHistoryDetail extends AppCompatActivity{
	
	String valueT;
	ArrayList<FrndHisDetailModel> frndDetailList = new ArrayList<FrndHisDetailModel>();
	/**
	 * Static list that is read right after the DBAdapter fetch below; it outlives the activity, so
	 * it is cleared before each fetch to keep rows from an earlier screen out.
	 */
	public static ArrayList<DataBaseFatch> frndDtailObj = new ArrayList<DataBaseFatch>();
	public static Context mContext;
	DBAdapter DBobj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frnd_history_detail);
		
		mContext= this;

        TextView DeviceName= findViewById(R.id.DeviceName);
		DBobj = DBAdapter.getDBAdapter(getApplicationContext());
		ListView listVw = findViewById(R.id.detailList);
		RelativeLayout frndDetail_back = findViewById(R.id.about_back);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

		frndDetail_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        // Creates and opens the database only when checkDatabase reports that it is missing.
        if (!DBobj.checkDatabase()) {
            DBobj.createDatabase(getApplicationContext());
            DBobj.openDatabase();
        }

        String device_name = getIntent().getStringExtra("DeviceName");
        DeviceName.setText(device_name);


        String receive = getIntent().getStringExtra("ReceiveID");
        String send = getIntent().getStringExtra("SenderID");

			// ReceiveID takes precedence; SenderID is used only when ReceiveID is empty, and the
			// second argument names the direction to load.
			if (!receive.equalsIgnoreCase("")) {
				
				frndDtailObj.clear();
				DBobj.HistoryDetailFatch(receive, "RECEIVE");
				
			}
			else if (!send.equalsIgnoreCase("")) {
				
				frndDtailObj.clear();
				
				DBobj.HistoryDetailFatch(send, "SEND");
				
			}

		for (int i = 0; i < frndDtailObj.size(); i++) {

			FrndHisDetailModel frndDetail = new FrndHisDetailModel();
			
			File file = new File(frndDtailObj.get(i).filePath);
			String fileName = file.getName();
			int index = fileName.lastIndexOf(".");
			// Cuts the name just after its last dot, so "clip.mp4" becomes "clip."; a name without
			// a dot gives index -1 and an empty name.
			fileName = fileName.substring(0, index + 1);
			// File.length() returns 0 for a file that no longer exists, which formats as "0.00
			// Bytes".
			String value = formatFileSize(file.length());

			frndDetail.mediaName = fileName;
			frndDetail.mediaSize = value;
			frndDetail.mediaType = frndDtailObj.get(i).media_type;
			frndDetail.mediaPath = frndDtailObj.get(i).filePath;
			frndDetailList.add(frndDetail);

		}

		FrndHistoryDetailAdapter adapter = new FrndHistoryDetailAdapter(getApplicationContext(), frndDetailList);
		listVw.setAdapter(adapter);

	}
	
	public void VideoOpen(String path) 
	{

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
		// setDataAndType replaces the parsed URI with a file URI and sets the video/mp4 type,
		// which picks the apps offered to play it.
		intent.setDataAndType(Uri.fromFile(new File(path)), "video/mp4");
		startActivity(intent);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the static reference unless a newer detail screen has replaced it.
		if (mContext == this) {
			mContext = null;
		}
	}
	
	/**
	 * Picks the largest decimal unit (powers of 1000) whose value is strictly above 1. For
	 * example, 1,500,000 gives m = 1.5, so the result is "1.50 MB", while exactly 1000 gives k =
	 * 1.0, which is not above 1, so the result is "1000.00 Bytes".
	 */
	public static String formatFileSize(long size) 
	{

		String hrSize = null;
		double b = size;
		double k = size / 1000.0;
		double m = size / 1000.0 / 1000.0;
		double g = size / 1000.0 / 1000.0 / 1000.0;
		double t = size / 1000.0 / 1000.0 / 1000.0 / 1000.0;
		DecimalFormat dec = new DecimalFormat("0.00");

		if (t > 1) 
		{
			hrSize = dec.format(t).concat(" TB");
		}
		else if (g > 1) 
		{
			hrSize = dec.format(g).concat(" GB");
		} 
		else if (m > 1) 
		{
			hrSize = dec.format(m).concat(" MB");
		} 
		else if (k > 1) 
		{
			hrSize = dec.format(k).concat(" KB");
		} 
		else 
		{
			hrSize = dec.format(b).concat(" Bytes");
		}

		return hrSize;
	}
}
