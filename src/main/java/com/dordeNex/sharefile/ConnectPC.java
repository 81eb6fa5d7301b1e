/*
 * Shows the Wifi network name and the device IP address, and starts the HttpServerThread held by
 * GlobleClass. Each onResume first checks that Wifi is on. If it is, getPhotoList queries
 * MediaStore for one row per image album, then calls initPhotoImages for each album to fill the
 * static AllDevicePhoto list, newest photos first. If Wifi is off, a dialog offers the Wifi
 * settings or closes the screen. onCreate must run first, since it builds AllDevicePhoto, GlobleF
 * and the views that onResume uses.
 */
package com.dordeNex.sharefile;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dordeNex.sharefile.model.GalleryPhotoAlbum;
import com.dordeNex.sharefile.model.MediaObject;
import com.dordeNex.sharefile.utils.MediaType;
import com.dordeNex.sharefile.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ConnectPC extends Activity {
    TextView WifiName,webUrl;
    Button backBtn;
    Context mContext;
    /**
     * Static so other classes can read the photo list. onCreate sets a new empty list, and each
     * getPhotoList pass fills it anew.
     */
    public static List<MediaObject> AllDevicePhoto;
    /**
     * Album entries found by getPhotoList; only their bucket names are read, to drive
     * initPhotoImages.
     */
    ArrayList<GalleryPhotoAlbum> AllMediaList = new ArrayList<>();
    /**
     * Holds the cursor most recently opened by initPhotoImages; each call replaces it and closes
     * it.
     */
    Cursor cursor = null;
    public GlobleClass GlobleF;

    /**
     * Static list that ConnectPcSuccess hands to its adapter as row data; nothing in this class
     * adds to it.
     */
    public static ArrayList<String> ConnectedPC = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connect_pc);
        mContext = this;
        AllDevicePhoto = new ArrayList<>();


        //When PC Connect
        GlobleF = new GlobleClass(this);

        backBtn = findViewById(R.id.BackEvent);
        WifiName = findViewById(R.id.WifiName);
        webUrl = findViewById(R.id.webUrl);
    }

    /**
     * Appends every image whose album name equals bucketName to AllDevicePhoto, newest
     * DATE_TAKEN first. The "?" argument binds bucketName, so quotes in an album name cannot break
     * the query. Any exception is printed and swallowed, so a failing album adds nothing.
     */
    private void initPhotoImages(String bucketName) {
        try {
            ContentResolver mPhotoContentResolver = mContext.getContentResolver();
            String select = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ?";
            Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String order = MediaStore.Images.Media.DATE_TAKEN + " DESC";
            cursor = mPhotoContentResolver.query(images, null, select, new String[]{bucketName}, order);

            if (cursor.getCount() > 0) {
                AllDevicePhoto.addAll(Utils.extractMediaList(cursor, MediaType.PHOTO));
                }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds AllMediaList and AllDevicePhoto from MediaStore on the calling thread, with one
     * grouped album query plus one initPhotoImages query per album.
     */
    private void getPhotoList() {

        // list the image buckets (albums)
        String[] PROJECTION_BUCKET = {MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.DATA};

        // The resolver wraps the selection in parentheses, so this string turns the WHERE into
        // "(1) GROUP BY 1,(2)". Every row matches, and rows are grouped by projection columns 1
        // and 2, BUCKET_ID and BUCKET_DISPLAY_NAME, which gives one row per album.
        String BUCKET_GROUP_BY = "1) GROUP BY 1,(2";
        // Orders the albums by the newest DATE_TAKEN among their photos.
        String BUCKET_ORDER_BY = "MAX(datetaken) DESC";

        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Each resume lists the albums and their photos anew.
        AllMediaList.clear(); AllDevicePhoto.clear();

        Cursor cur = mContext.getContentResolver().query(images, PROJECTION_BUCKET, BUCKET_GROUP_BY, null, BUCKET_ORDER_BY);

        Log.v("ListingImages", " query count=" + cur.getCount());

        if (cur.moveToFirst()) {
            int bucketColumn = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

            int dataColumn = cur.getColumnIndex(
                    MediaStore.Images.Media.DATA);

            do {
                // Get the field values

                String bucket = cur.getString(bucketColumn);
                String data = cur.getString(dataColumn);
                // DATA of a grouped row names one file of that album, and length() gives 0 for a
                // missing file. So an album is left out when its sample file is missing or empty,
                // or when it has no name.
                File file = new File(data);
                int imagesize = (int) file.length();

                if (imagesize > 0 && bucket != null && bucket.length() > 0) {

                    GalleryPhotoAlbum objAlbum = new GalleryPhotoAlbum();
                    objAlbum.setBucketName(bucket);

                    AllMediaList.add(objAlbum);

                }

            } while (cur.moveToNext());
        }
        cur.close();

        // With no albums the loop does not run and AllDevicePhoto stays empty.
        if (AllMediaList.size() > 0) {

            for (int i = 0; i < AllMediaList.size(); i++) {
                initPhotoImages(AllMediaList.get(i).getBucketName());
            }
        }

    }

    @Override
    public void onResume(){
        super.onResume();

        WifiManager wifi = (WifiManager)  getSystemService(Context.WIFI_SERVICE);
        // Photo listing, the labels and the server thread are set up only while Wifi is on.
        if (wifi.isWifiEnabled()) {

            getPhotoList();

            String wfi = GlobleF.GetDeviceWifiName(mContext);
            if(wfi!=null) {
                // Strips one leading and one trailing double quote, so "\"Home\"" becomes Home.
                WifiName.setText(wfi.replaceAll("^\"|\"$", ""));
            }else{
                WifiName.setText("");
            }

            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });


            webUrl.setText(GlobleF.GetDeviceIPAddress());


            // A new server thread is started on each resume while Wifi is on.
            GlobleF.new HttpServerThread().start();
        }
        else{
            AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
            builder1.setTitle("Alert!");
            builder1.setMessage("Please check your wifi network.");
            builder1.setCancelable(true);
            builder1.setPositiveButton("Settings",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent setBltIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            // When the user returns from the Wifi settings screen, onResume runs
                            // again and repeats the Wifi check.
                            startActivityForResult(setBltIntent, 0);

                            dialog.cancel();
                        }
                    });

            builder1.setNegativeButton(
                    "Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // Cancel also finishes the activity, so the screen closes without the
                            // photo list or the server.
                            finish();
                        }
                    });

            AlertDialog alert11 = builder1.create();
            alert11.show();
            // getButton returns the dialog's buttons only after show(), so the colouring has to
            // come after that call.
            Button nbutton = alert11.getButton(DialogInterface.BUTTON_NEGATIVE);
            nbutton.setTextColor(Color.parseColor("#F5A623"));
            Button pbutton = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
            pbutton.setTextColor(Color.parseColor("#F5A623"));
        }
    }
}
