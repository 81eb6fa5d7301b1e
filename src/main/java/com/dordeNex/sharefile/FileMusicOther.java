/*
 * Lists the files in the ShareFileO/Song or ShareFileO/Other folder of external storage, chosen by
 * the Media extra, and lets the user delete, open, share or send selected ones to connected
 * devices. onCreate runs one loader, which refills the static AllFile list that a FileMOAdapter
 * shows in the ListView. The loaders also set FILE_TYPE, which the send and delete handlers read
 * to choose between Constants.selectSongArr and Constants.selectOtherArr. Sending opens a device
 * picker that fills Constants.sendFileDevices and then starts a GlobleClass.FileTxThread on the
 * shared socket.
 */
package com.dordeNex.sharefile;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class FileMusicOther extends AppCompatActivity {

    /**
     * Set to the latest instance in onCreate; AlertView's Open action for songs starts the player
     * from it.
     */
    public static Context mContext;
    /**
     * Rows shown in the list; being static, it outlives the activity and keeps the last load until
     * a loader clears it.
     */
    public static ArrayList<FileMOModel> AllFile = new ArrayList<>();
    public static ArrayList<String> MediaData = new ArrayList<>();
    /**
     * Which folder was loaded last, "Song" or "Other"; set by the loaders and read by the send and
     * delete handlers to pick the selection list.
     */
    public static String FILE_TYPE="";

    /**
     * Absolute paths of every entry in the song folder, rebuilt by GetExternalSongData; OtherUrl
     * does the same for the other folder.
     */
    ArrayList<String> MusicUrl = new ArrayList<>();
    ArrayList<String> OtherUrl = new ArrayList<>();
    RelativeLayout DeleteItem;
    FileMOAdapter adapter;
    TextView ErorMidTxt;
    public GlobleClass GlobleObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_music_other);

        // Empties every shared selection list on entry, so the send and delete handlers act only
        // on items picked after this screen opens.
        Constants.selectPhotoArr.clear();
        Constants.selectVideoArr.clear();
        Constants.selectContactArr.clear();
        Constants.selectContactIDArr.clear();
        Constants.selectSongArr.clear();
        Constants.selectOtherArr.clear();

        mContext = this;
        GlobleObj = new GlobleClass(this);

        DeleteItem = findViewById(R.id.DeleteItem);

        Button backClickEvent = findViewById(R.id.backClickEvent);
        RelativeLayout sendToDevice = findViewById(R.id.sendToDevice);

        final ListView FileList = findViewById(R.id.FileList);

        ErorMidTxt = findViewById(R.id.ErorMidTxt);

        // Media "Song" or "Other", in any case, picks the loader, which also sets FILE_TYPE; any
        // other value loads nothing, so AllFile keeps whatever a previous load left in it.
        if(getIntent().getStringExtra("Media").equalsIgnoreCase("Song")){
            GetExternalSongData();
        }else if(getIntent().getStringExtra("Media").equalsIgnoreCase("Other")){
            GetExternalOtherData();
        }

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        backClickEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dropping the selection on back keeps it out of the next screen that reads these
                // shared lists.
                Constants.selectSongArr.clear();
                Constants.selectOtherArr.clear();

                finish();
            }
        });

        sendToDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sending needs both a non-empty selection for the loaded type and at least one
                // connected device; each missing condition gets its own short error dialog.
                if(FILE_TYPE.equalsIgnoreCase("Song")){
                    if(Constants.selectSongArr.size()>0){
                        if(Constants.AllConnectDevices.size()>0){
                            AlertBox();
                        }else{
                            showAlertDialog("Error!","Connect with your friends first.");
                        }
                    }else{
                        showAlertDialog("Error!","Please select items.");
                    }
                }else{
                    if(Constants.selectOtherArr.size()>0){
                        if(Constants.AllConnectDevices.size()>0){
                            AlertBox();
                        }else{
                            showAlertDialog("Error!","Connect with your friends first.");
                        }
                    }else{
                        showAlertDialog("Error!","Please select items.");
                    }
                }

            }
        });

        DeleteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(FILE_TYPE.equalsIgnoreCase("Song")){
                    // Deletes each selected path, then reloads the folder from disk, so removed
                    // files drop out of AllFile before the list is rebuilt.
                    for(int i=0;i<Constants.selectSongArr.size();i++){
                        File file = new File(Constants.selectSongArr.get(i));
                        file.delete();
                    }

                    GetExternalSongData();
                    // The selection is cleared after the reload, and a fresh adapter is set
                    // because AllFile was refilled; the delete button is hidden since nothing is
                    // selected any more.
                    Constants.selectSongArr.clear();
                    adapter = new FileMOAdapter(getApplicationContext(),AllFile);
                    adapter.notifyDataSetChanged();
                    FileList.setAdapter(adapter);
                    DeleteItem.setVisibility(View.GONE);

                }else{
                    for(int i=0;i<Constants.selectOtherArr.size();i++){
                        File file = new File(Constants.selectOtherArr.get(i));
                        file.delete();
                    }

                    GetExternalOtherData();
                    Constants.selectOtherArr.clear();
                    adapter = new FileMOAdapter(getApplicationContext(),AllFile);
                    adapter.notifyDataSetChanged();
                    FileList.setAdapter(adapter);
                    DeleteItem.setVisibility(View.GONE);
                }

            }
        });

        // Binds the list after the loader has run, so the first display already holds the loaded
        // rows.
        adapter = new FileMOAdapter(getApplicationContext(),AllFile);
        adapter.notifyDataSetChanged();
        FileList.setAdapter(adapter);
    }

    /**
     * Turns a byte count into a two-decimal label in powers of 1000, picking the largest unit
     * whose value is strictly above 1. For 1,500,000 bytes m is 1.5, giving "1.50 MB"; for exactly
     * 1000 bytes k is 1.0, not above 1, so it reads "1000.00 Bytes"; 0 gives "0.00 Bytes".
     */
    public static String formatFileSize(long size) {
        double b = size;
        double k = size/1000.0;
        double m = ((size/1000.0)/1000.0);
        double g = (((size/1000.0)/1000.0)/1000.0);
        double t = ((((size/1000.0)/1000.0)/1000.0)/1000.0);

        DecimalFormat dec = new DecimalFormat("0.00");

        String hrSize = null;
        if ( t>1 ) {
            hrSize = dec.format(t).concat(" TB");
        } else if ( g>1 ) {
            hrSize = dec.format(g).concat(" GB");
        } else if ( m>1 ) {
            hrSize = dec.format(m).concat(" MB");
        } else if ( k>1 ) {
            hrSize = dec.format(k).concat(" KB");
        } else {
            hrSize = dec.format(b).concat(" Bytes");
        }
        return hrSize;
    }

    /**
     * Only "Hidden" and "Show", in any case, change the delete button; any other value leaves it
     * as it is.
     */
    public void DeleteShowHide(String TYPE){
        if(TYPE.equalsIgnoreCase("Hidden")){
            DeleteItem.setVisibility(View.GONE);
        }else if(TYPE.equalsIgnoreCase("Show")){
            DeleteItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a Share/Open/Cancel dialog for the file at path; TYPE "Song" sets the MUSIC title and
     * sends Open to the app's audio player with position, while any other TYPE opens the file in
     * an outside viewer.
     */
    public void AlertView(final String path, final int position, final String TYPE){

        // The type that the file's extension names, for sharing and opening it; any type if unknown
        String extType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(path.lastIndexOf(".")+1).toLowerCase());
        // With no dot in the path, lastIndexOf gives -1, so the whole path is looked up as an
        // extension and normally falls back to any type here.
        final String mimeType = extType != null ? extType : "*/*";

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if(TYPE.equalsIgnoreCase("Song")){
            builder.setTitle("MUSIC");
        }else{
            builder.setTitle("DOC");
        }

        builder.setPositiveButton("Share", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                File f  = new File(path);
                Uri uri = Uri.parse("file://" + f.getAbsolutePath());

                Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.setType(mimeType);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Constants.mContaxt.startActivity(Intent.createChooser(share, "Share File"));


                dialog.cancel();
            }
        });

        builder.setNegativeButton("Open", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                if(TYPE.equalsIgnoreCase("Song")){

                    // The player is given the row position, the file path and this screen's name
                    // as its origin.
                    Intent intent = new Intent(mContext,CustomAudioPlayer.class);
                    intent.putExtra("POSITION",position);
                    intent.putExtra("Frm","FileMusicOther");
                    intent.putExtra("Filepath",path);
                    mContext.startActivity(intent);

                }else{
                    File file = new File(path);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), mimeType);
                    // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                    startActivity(intent);
                }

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

        // The buttons are looked up only after show(), because an AlertDialog creates them when it
        // is first shown; all three get the same colour.
        Button nagative = diag.getButton(DialogInterface.BUTTON_NEGATIVE);
        nagative.setTextColor(Color.parseColor("#F5A623"));

        Button positive = diag.getButton(DialogInterface.BUTTON_POSITIVE);
        positive.setTextColor(Color.parseColor("#F5A623"));

        Button cancel = diag.getButton(DialogInterface.BUTTON_NEUTRAL);
        cancel.setTextColor(Color.parseColor("#F5A623"));
    }

    public void GetExternalSongData(){

        // Clears the shared rows and the path list first, so a reload after a delete starts from
        // an empty list.
        AllFile.clear();
        MusicUrl.clear();
        MediaData.clear();

        FILE_TYPE="Song";

        // Every entry in the folder is listed with no filter on type; listFiles returns null when
        // the folder cannot be read, and the loop condition guards that.
        File file = new File(Environment.getExternalStorageDirectory()+File.separator+"ShareFileO/Song");

        if(file.isDirectory()){
            File[] listFile = file.listFiles();
            for (int i = 0; listFile != null && i < listFile.length; i++)
            {
                MusicUrl.add( listFile[i].getAbsolutePath() );
            }
        }

        // An empty or missing folder shows this message, and the list then has no rows.
        if(MusicUrl.size()<=0){
            ErorMidTxt.setText("No Song Found!");
            ErorMidTxt.setVisibility(View.VISIBLE);
        }

        for(int i=0;i<MusicUrl.size();i++){
            FileMOModel fileModel = new FileMOModel();

            // A new retriever reads each file's title tag; a file it cannot open throws and leaves
            // albumName null.
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            String albumName = null;
            try {
                mmr.setDataSource(MusicUrl.get(i));
                albumName = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                mmr.release();
            } catch (Exception e) {
                // A subfolder or a file that is not readable as media has no title tag either
            }

            // Fall back to the file name when the track has no title tag
            if(albumName == null || albumName.equalsIgnoreCase("")){
                File filePath = new File(MusicUrl.get(i));
                String fileName = filePath.getName();
                // The label keeps the name up to and including its last dot, so "track.mp3" gives
                // "track."; a name with no dot gives index 0, an empty string, and so "Unknown".
                albumName = fileName.substring(0, fileName.lastIndexOf(".")+1);

                if(albumName.equalsIgnoreCase("")){
                    albumName = "Unknown";
                }

            }

            File fileSPth = new File(MusicUrl.get(i));
            // The size comes from File.length and is formatted by formatFileSize; for example,
            // 4,200,000 bytes reads "4.20 MB".
            long fileSizeInBytes = fileSPth.length();
            String value = formatFileSize(fileSizeInBytes);

            fileModel.FileName = albumName;
            fileModel.FileSize = value;fileModel.FileUrl = MusicUrl.get(i);

            AllFile.add(fileModel);

        }

    }

    /**
     * Same flow as GetExternalSongData for the Other folder, except that the label always comes
     * from the file name because there is no tag to read.
     */
    public void GetExternalOtherData(){

        AllFile.clear();
        OtherUrl.clear();
        MediaData.clear();

        FILE_TYPE="Other";

        File file = new File(Environment.getExternalStorageDirectory()+File.separator+"ShareFileO/Other");

        if(file.isDirectory()){
            File[] listFile = file.listFiles();
            for (int i = 0; listFile != null && i < listFile.length; i++)
            {
                OtherUrl.add( listFile[i].getAbsolutePath() );
            }
        }

        if(OtherUrl.size()<=0){
            ErorMidTxt.setText("No Other Found!");
            ErorMidTxt.setVisibility(View.VISIBLE);
        }

        for(int i=0;i<OtherUrl.size();i++){
            FileMOModel fileModel = new FileMOModel();

                File filePath = new File(OtherUrl.get(i));
                String fileName = filePath.getName();
                // Same prefix rule as for songs: the part up to and including the last dot, or
                // "Unknown" when the name has no dot.
                String FileName = fileName.substring(0, fileName.lastIndexOf(".")+1);

                if(FileName.equalsIgnoreCase("")){
                    FileName = "Unknown";
                }

            File fileSPth = new File(OtherUrl.get(i));
            long fileSizeInBytes = fileSPth.length();
            String value = formatFileSize(fileSizeInBytes);

            fileModel.FileSize = value;
            fileModel.FileName = FileName;
            fileModel.FileUrl = OtherUrl.get(i);

            AllFile.add(fileModel);

        }

    }

    /**
     * Builds the device picker, with one row per connected device name, a Select All toggle and a
     * Send button.
     */
    public void AlertBox(){
        final Dialog dialog = new Dialog(this);
        // requestFeature has to run before setContentView, or the window rejects it.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_custom);

        // The picker starts with no devices chosen, because both send lists are emptied each time
        // it opens.
        Constants.AlertListArr.clear();
        Constants.sendFileDevices.clear();
        Constants.selectFileSendDevices.clear();

        // Stored in Constants so that code outside this method can reach the list while the dialog
        // is up.
        Constants.alertListVw = dialog.findViewById(R.id.alertListVw);

        if(Constants.AllConnectDevices.size()>0){
            for(int i=0;i<Constants.AllConnectDevices.size();i++){
                AlertModel alertRow = new AlertModel();
                alertRow.deviceName = Constants.AllConnectDevices.get(i).ConDeviceNAME;
                Constants.AlertListArr.add(alertRow);
            }
        }

        AlertListAdapter adapter = new AlertListAdapter(getApplicationContext(),Constants.AlertListArr);
        Constants.alertListVw.setAdapter(adapter);

        RelativeLayout sendBtn = dialog.findViewById(R.id.sendBtn);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With at least one chosen device, a FileTxThread runs on the socket that
                // SocketHandler holds and this screen closes; either way the picker is dismissed.
                if(Constants.sendFileDevices.size()>0){
                    // FileTxThread is an inner class of GlobleClass, so it has to be created
                    // through the GlobleObj instance.
                    GlobleObj.new FileTxThread(SocketHandler.getSocket()).start();

                    finish();

                }else{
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

                // The label text holds the toggle state: "Select All" adds every connected device
                // and its ID to the send lists, and any other text empties both.
                if(slctAllTxt.getText().toString().equalsIgnoreCase("Select All")){
                    slctAllTxt.setText("Deselect All");

                    for(int i=0;i<Constants.AllConnectDevices.size();i++){
                        Constants.sendFileDevices.add(Constants.AllConnectDevices.get(i));
                        Constants.selectFileSendDevices.add(Constants.AllConnectDevices.get(i).ConDeviceID);
                    }

                }else{
                    slctAllTxt.setText("Select All");
                    Constants.sendFileDevices.clear();
                    Constants.selectFileSendDevices.clear();
                }

                // A new adapter over the same rows redraws the list after the selection has
                // changed.
                AlertListAdapter adapter = new AlertListAdapter(getApplicationContext(),Constants.AlertListArr);
                Constants.alertListVw.setAdapter(adapter);

            }
        });

        dialog.show();
    }

    /**
     * Shows a titled message that closes itself 1300 ms later.
     */
    public void showAlertDialog(String mTitle,String mBody){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Chain together various setter methods to set the dialog characteristics
        builder.setTitle(mTitle);
        builder.setMessage(mBody);

        // Get the AlertDialog from create()
        final AlertDialog diag = builder.create();
        diag.show();

        // The Handler posts to the calling thread's looper, which is the main thread when this
        // runs from a click, so the cancel runs on the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            public void run()
            {

                diag.cancel();
            }
        }, 1300);
    }
}
