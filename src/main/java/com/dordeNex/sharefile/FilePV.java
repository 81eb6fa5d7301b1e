/*
 * Shows the files saved under ShareFileO/Photo or ShareFileO/Video on external storage in a grid,
 * and lets the user select, delete, open or share them. It can also start sending the selected
 * files to connected devices. onCreate clears every shared selection list. LoadPhotoList then
 * scans the folder named by the "Media" intent extra in the background and binds a FilePVAdapter
 * over the static allMedia list. The adapter reads the static FileCell and MediaSelect and calls
 * back into this activity through the static mContext, so onCreate and the scan must set them
 * before cells are tapped. Sending goes through AlertBox, which lets the user choose target
 * devices and then starts a FileTxThread.
 */
package com.dordeNex.sharefile;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class FilePV extends AppCompatActivity {

    /**
     * Centered message label. It is made visible with "No Photo Found!" or "No Video Found!" when
     * a scan finds no entries.
     */
    public TextView ErorMidTxt;
    /**
     * Set to the running activity in onCreate. The adapter casts it back to FilePV to toggle the
     * delete button and to open items on long press.
     */
    public static Context mContext;
    /**
     * Grid bound to the adapter in onPostExecute, and bound again to a new adapter after each
     * delete.
     */
    GridView PVGrid;
    FilePVAdapter adapter;
    /**
     * Delete button. The adapter shows it while at least one cell is selected, and the delete
     * handler hides it again.
     */
    RelativeLayout DeleteItem;
    /**
     * Grid rows, rebuilt by each scan. The list is static and handed by reference to every
     * FilePVAdapter built here, so clearing or filling it changes what the grid shows on its next
     * redraw.
     */
    public static ArrayList<FilePVModel>allMedia = new ArrayList<>();
    /**
     * Selected grid positions stored as strings, e.g. "3". The adapter toggles them, and each scan
     * clears them because positions no longer match once the list is rebuilt.
     */
    public static ArrayList<String>MediaSelect = new ArrayList<>();
    /**
     * Absolute paths found by the last photo scan. allMedia is built from them in the same order.
     */
    ArrayList<String>PhotoUrl = new ArrayList<>();
    ArrayList<String>VideoUrl = new ArrayList<>();
    /**
     * Kind of the current listing, "Photo" or "Video", set by the two scanners. The tap, send and
     * delete handlers treat any value other than "Photo", including the starting empty string, as
     * video.
     */
    public static  String FileCell="";
    public GlobleClass GlobleObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_pv);

        // Starts every kind of selection empty, so nothing chosen before this screen opened is
        // sent or deleted from here.
        Constants.selectPhotoArr.clear();
        Constants.selectVideoArr.clear();
        Constants.selectContactArr.clear();
        Constants.selectContactIDArr.clear();
        Constants.selectSongArr.clear();
        Constants.selectOtherArr.clear();

        // Must be set before the grid exists, since the adapter's tap handlers cast this field to
        // FilePV.
        mContext = this;
        // Provides the FileTxThread that AlertBox starts when sending.
        GlobleObj = new GlobleClass(this);

        ErorMidTxt = findViewById(R.id.ErorMidTxt);
        Button backClickEvent = findViewById(R.id.backClickEvent);
        RelativeLayout sendToDevice = findViewById(R.id.sendToDevice);
        PVGrid = findViewById(R.id.filePVview);
        DeleteItem = findViewById(R.id.DeleteItem);
        final AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }

            // A failed ad collapses the banner to zero height so it leaves no blank space above
            // the grid.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                mAdView.getLayoutParams().height = 0;
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        mAdView.loadAd(adRequest);
        // Starts the background scan. The grid stays empty until the task's onPostExecute binds
        // the adapter.
        new LoadPhotoList().execute();

        backClickEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops the photo and video selections so the closed screen leaves no chosen files
                // behind.
                Constants.selectPhotoArr.clear();
                Constants.selectVideoArr.clear();
                finish();
            }
        });

        sendToDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // First checks the selection of the current kind, then that at least one device is
                // connected, and only then opens the device picker. For example, two photos
                // selected with no connection shows "Connect with your friends first.", and
                // nothing selected shows "Please select items." whatever the connection state.
                if (FileCell.equalsIgnoreCase("Photo")){
                    if (Constants.selectPhotoArr.size() > 0){
                        if (Constants.AllConnectDevices.size() > 0){
                            AlertBox();
                        }else {
                            showAlertDialog("Error!","Connect with your friends first.");
                        }
                    }else {
                        showAlertDialog("Error!","Please select items.");
                    }
                }else {
                    if (Constants.selectVideoArr.size() > 0){
                        if (Constants.AllConnectDevices.size() > 0){
                            AlertBox();
                        }else {
                            showAlertDialog("Error!","Connect with your friends first.");
                        }
                    }else {
                        showAlertDialog("Error!","Please select items.");
                    }
                }
            }
        });

        DeleteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Deletes every selected file from storage, then rescans the folder so removed
                // entries drop out of allMedia. It then clears the path selection and binds a new
                // adapter. A file that could not be removed stays in the rescanned list. The
                // rescan also clears MediaSelect, which is why the delete button is hidden here.
                if (FileCell.equalsIgnoreCase("Photo")){
                    for (int i=0; i<Constants.selectPhotoArr.size(); i++){
                        File file = new File(Constants.selectPhotoArr.get(i));
                        file.delete();
                    }
                    GetExternalPhotoGallery();
                    Constants.selectPhotoArr.clear();
                    adapter = new FilePVAdapter(getApplicationContext(), allMedia);
                    adapter.notifyDataSetChanged();
                    PVGrid.setAdapter(adapter);
                    DeleteItem.setVisibility(View.GONE);

                }else {
                    for (int i=0; i<Constants.selectVideoArr.size(); i++){
                        File file = new File(Constants.selectVideoArr.get(i));
                        file.delete();
                    }
                    GetExternalVideoGallery();
                    Constants.selectVideoArr.clear();
                    adapter = new FilePVAdapter(getApplicationContext(),allMedia);
                    adapter.notifyDataSetChanged();
                    PVGrid.setAdapter(adapter);
                    DeleteItem.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Only "Hidden" and "Show", in any letter case, change the button. Any other value leaves its
     * visibility as it is.
     */
    public void DeleteShowHide(String TYPE){
        if (TYPE.equalsIgnoreCase("Hidden")){
            DeleteItem.setVisibility(View.GONE);
        }else if (TYPE.equalsIgnoreCase("Show")){
            DeleteItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * setDataAndType replaces the data given to the constructor. The file is handed to viewers as
     * a file URI with the fixed type video/mp4, whatever its actual format.
     */
    public void VideoOpen(String path){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
        intent.setDataAndType(Uri.fromFile(new File(path)), "video/mp4");
        startActivity(intent);
    }

    /**
     * Long-press menu for a photo. Share sends the file through the system chooser, Open shows it
     * in LargeImage, and Cancel only closes. position is the grid index as a string.
     */
    public void ThreeBtnAlertView(final String ImagePath, final String position){

        AlertDialog.Builder builder = new AlertDialog.Builder(FilePV.this);
        builder.setTitle("IMG--XXX");
        builder.setPositiveButton("Share", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                File f = new File(ImagePath);
                Uri uri = Uri.parse("file://" + f.getAbsolutePath());
                Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.setType("image/*");
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Constants.mContaxt.startActivity(Intent.createChooser(share, "Share image File"));
                dialog.cancel();
            }
        });
        builder.setNegativeButton("Open", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(Constants.mContaxt, LargeImage.class);
                // LargeImage receives the grid index as a string, plus a FrmWhere extra of "File".
                intent.putExtra("position", position);
                intent.putExtra("FrmWhere", "File");
                Constants.mContaxt.startActivity(intent);
                dialog.cancel();
            }
        });
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog diag = builder.create();
        diag.show();
        // The buttons are recolored after show(), because AlertDialog creates its button views
        // only when shown; before that, getButton returns null.
        Button nagative = diag.getButton(AlertDialog.BUTTON_NEGATIVE);nagative.setTextColor(Color.parseColor("#F5A623"));
        Button positive = diag.getButton(AlertDialog.BUTTON_POSITIVE);positive.setTextColor(Color.parseColor("#F5A623"));
        Button cancel = diag.getButton(AlertDialog.BUTTON_NEUTRAL);cancel.setTextColor(Color.parseColor("#F5A623"));

    }

    /**
     * Rebuilds allMedia from the entries in ShareFileO/Photo and sets FileCell to "Photo". It is
     * called from LoadPhotoList's background thread and again on the UI thread after a delete, so
     * every view change goes through runOnUiThread.
     */
    public void GetExternalPhotoGallery() {

        // Positions in MediaSelect refer to the old list, so they are dropped before the list is
        // rebuilt.
        MediaSelect.clear();
        allMedia.clear();
        PhotoUrl.clear();
        FileCell = "Photo";

        File file = new File(Environment.getExternalStorageDirectory()
                + File.separator + "ShareFileO/Photo");
        if (file.isDirectory()) {

            // listFiles returns every entry, subfolders included, in no guaranteed order. A null
            // result makes the loop condition stop at once, leaving the path list empty.
            File[] listFile = file.listFiles();
            for (int i = 0; listFile != null && i < listFile.length; i++) {
                PhotoUrl.add(listFile[i].getAbsolutePath());
            }
        }

        // With zero entries, the empty-folder message is shown. For example, a missing Photo
        // folder gives zero paths and the text "No Photo Found!".
        if (PhotoUrl.size()<=0){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ErorMidTxt.setText("No Photo Found!");
                    ErorMidTxt.setVisibility(View.VISIBLE);
                }
            });
        }

        // Each path becomes one row with only Imageurl set; mediaType stays null.
        for (int i =0; i <PhotoUrl.size(); i++){
            FilePVModel filePV = new FilePVModel();
            filePV.Imageurl = PhotoUrl.get(i);
            allMedia.add(filePV);
            // Each added entry posts a UI-thread task that notifies the adapter over allMedia.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Same as the photo scan but for ShareFileO/Video, and without notifying the adapter.
     */
    public void GetExternalVideoGallery() {

        // Clearing MediaSelect and switching FileCell to "Video" makes the adapter's tap handler
        // fill Constants.selectVideoArr instead of the photo list.
        MediaSelect.clear();
        allMedia.clear();
        VideoUrl.clear();
        FileCell = "Video";

        File file = new File(Environment.getExternalStorageDirectory()
                + File.separator + "ShareFileO/Video");
        if (file.isDirectory()) {

            File[] listFile = file.listFiles();
            for (int i = 0; listFile != null && i < listFile.length; i++) {
                VideoUrl.add(listFile[i].getAbsolutePath());
            }
        }

        if (VideoUrl.size()<=0){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ErorMidTxt.setText("No Video Found!");
                    ErorMidTxt.setVisibility(View.VISIBLE);
                }
            });
        }

        // No notify is posted here. The grid picks up the list when LoadPhotoList binds it after
        // the scan, or when the delete handler sets a new adapter.
        for (int i =0; i <VideoUrl.size(); i++){
            FilePVModel filePV = new FilePVModel();
            filePV.Imageurl = VideoUrl.get(i);
            allMedia.add(filePV);
        }
    }

    /**
     * Device picker dialog that lists the name of each connected device. When send is pressed with
     * at least one device chosen, it starts the transfer thread. The three Constants lists are
     * cleared first, so each opening starts with no device chosen.
     */
    public void AlertBox(){

        final Dialog dialog = new Dialog(FilePV.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_custom);

        Constants.AlertListArr.clear();
        Constants.sendFileDevices.clear();
        Constants.selectFileSendDevices.clear();
        Constants.alertListVw = dialog.findViewById(R.id.alertListVw);
        if (Constants.AllConnectDevices.size() > 0){

            // Builds one AlertModel row per connected device, in the same order, carrying only its
            // name.
            for (int i=0; i<Constants.AllConnectDevices.size(); i++){
                AlertModel alertRow = new AlertModel();
                alertRow.deviceName = Constants.AllConnectDevices.get(i).ConDeviceNAME;
                Constants.AlertListArr.add(alertRow);
            }
        }
        AlertListAdapter adapter = new AlertListAdapter(getApplicationContext(), Constants.AlertListArr);
        Constants.alertListVw.setAdapter(adapter);
        RelativeLayout sendBtn = dialog.findViewById(R.id.sendBtn);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If devices are chosen, a FileTxThread on the socket from SocketHandler is
                // started and this screen closes. The dialog is dismissed in both cases.
                if (Constants.sendFileDevices.size() > 0){
                    GlobleObj.new FileTxThread(SocketHandler.getSocket()).start();
                    FilePV.this.finish();
                }else {
                    showAlertDialog("Error!","Please select connection to share files.");
                }
                dialog.dismiss();
            }
        });

        RelativeLayout selectAllBtn = dialog.findViewById(R.id.selectAllBtn);
        final TextView slctAllTxt = dialog.findViewById(R.id.slctAllTxt);
        selectAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label holds the toggle state. "Select All" adds every connected device, and
                // its ConDeviceID, to the two send lists and relabels the button "Deselect All".
                // Any other label clears both lists and restores "Select All".
                if (slctAllTxt.getText().toString().equalsIgnoreCase("Select All")){
                    slctAllTxt.setText("Deselect All");
                    for (int i=0; i<Constants.AllConnectDevices.size(); i++){
                        Constants.sendFileDevices.add(Constants.AllConnectDevices.get(i));
                        Constants.selectFileSendDevices.add(Constants.AllConnectDevices.get(i).ConDeviceID);
                    }
                }else {
                    slctAllTxt.setText("Select All");
                    Constants.sendFileDevices.clear();
                    Constants.selectFileSendDevices.clear();
                }
                // A fresh adapter over the same rows is set so the list redraws after the send
                // lists change.
                AlertListAdapter adapter = new AlertListAdapter(getApplicationContext(), Constants.AlertListArr);
                Constants.alertListVw.setAdapter(adapter);
            }
        });
        dialog.show();
    }

    /**
     * Shows a titled message that closes by itself after 1300 ms.
     */
    public void showAlertDialog(String mTitle, String mBody)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(FilePV.this);
        builder.setTitle(mTitle);
        builder.setMessage(mBody);
        final AlertDialog diag = builder.create();
        diag.show();
        // The Handler posts to the thread that called this method, which is the UI thread for
        // every caller in this activity.
        final Handler handler  = new Handler();
        // Close the message automatically after a short delay
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                diag.cancel();
            }
        }, 1300);
    }

    /**
     * Fills allMedia in the background, then binds the grid to it.
     */
    class LoadPhotoList extends AsyncTask<Void, Integer, String> {

        /**
         * TAG is the simple class name, "LoadPhotoList", and prefixes the log lines.
         */
        String TAG = getClass().getSimpleName();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG + " PreExceute", "On pre Exceute......");

            // The adapter is created on the UI thread before the scan begins, so the notify tasks
            // posted by the photo scan find it already set.
            adapter = new FilePVAdapter(getApplicationContext(),allMedia);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            Log.d(TAG + " DoINBackGround", "On doInBackground...");
            // The "Media" extra picks the folder, "Photo" or "Video" in any letter case. Any other
            // value scans nothing, and the grid stays empty.
            if (getIntent().getStringExtra("Media").equalsIgnoreCase("Photo")) {
                GetExternalPhotoGallery();
            }else if (getIntent().getStringExtra("Media").equalsIgnoreCase("Video")){
                GetExternalVideoGallery();
            }
            return("You are at PostExecute");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The grid is bound only after the scan has finished, back on the UI thread.
            PVGrid.setAdapter(adapter);
        }
    }

}
