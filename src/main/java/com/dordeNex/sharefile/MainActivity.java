/*
 * Builds the four tabs in one layout and switches between them by toggling visibility. Views,
 * adapters and lists go into static fields of Constants, where other screens and adapters reach
 * them. onCreate opens the database, finds the views, then sets up each tab before showing Send,
 * and onResume redraws the selections, so the adapters must exist by then. The Send tab loads
 * albums, contacts and file categories. Its device picker starts a FileTxThread on SocketHandler's
 * socket. A static receiver starts AndroidDevices' server once this phone's hotspot reports it is
 * on.
 */
package com.dordeNex.sharefile;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dordeNex.sharefile.adapter.GalleryAlbumAdapter;
import com.dordeNex.sharefile.adapter.ImageAdapter;
import com.dordeNex.sharefile.model.GalleryPhotoAlbum;
import com.dordeNex.sharefile.utils.MediaType;
import com.dordeNex.sharefile.utils.Utils;

import java.util.ArrayList;

/**
 * Main screen with four tabs: Send (photos, contacts, files), Connect, History and Settings.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * "Android" while AndroidDevices opens a hotspot for another phone.
     */
    public static String WhichDevice = "";
    public static WifiManager mWifiManager;
    public static SharedPreferences sharedPreferences;
    /**
     * Matches the hotspot state broadcast that mReceiver handles.
     */
    public static IntentFilter mIntentFilter = new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED");
    /**
     * Starts the sending phone's server once its hotspot is on (state 13, WIFI_AP_STATE_ENABLED).
     */
    public static BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, which never equals 13. The cast holds only while
            // AndroidDevices.mContext is that screen.
            if (intent.getIntExtra("wifi_state", 0) == 13 && WhichDevice.equalsIgnoreCase("Android")) {
                ((AndroidDevices) AndroidDevices.mContext).createHotspotEventSuccess();
            }
        }
    };

    DBAdapter DBobj;
    RelativeLayout sendTabVw, connectTabVw, historyTabVw, settingTabVw;
    ListView historyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Other classes reach this activity through this static field.
        Constants.mContaxt = this;
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        sharedPreferences = getSharedPreferences("sharedPrefName", Context.MODE_PRIVATE);

        DBobj = DBAdapter.getDBAdapter(getApplicationContext());
        // The database is created when checkDatabase reports none, then opened. showHistory reads
        // it through DBobj.
        if (!DBobj.checkDatabase()) {
            DBobj.createDatabase(getApplicationContext());
        }
        DBobj.openDatabase();

        // All views must be found before tabClick and selectTab below, because selectTab colours
        // these labels and toggles these containers.
        Constants.redCountVw = findViewById(R.id.redCountVw);
        Constants.redVwLbl = findViewById(R.id.redVwLbl);
        Constants.sendlayout = findViewById(R.id.sendlayout);
        Constants.connectionlayout = findViewById(R.id.connectionlayout);
        Constants.historylayout = findViewById(R.id.historylayout);
        Constants.settinglayout = findViewById(R.id.settinglayout);
        Constants.sendTxt = findViewById(R.id.sendTxt);
        Constants.connectionTxt = findViewById(R.id.connectionTxt);
        Constants.historyTxt = findViewById(R.id.historyTxt);
        Constants.settingTxt = findViewById(R.id.settingTxt);
        sendTabVw = findViewById(R.id.sendTabVw);
        connectTabVw = findViewById(R.id.connectTabVw);
        historyTabVw = findViewById(R.id.historyTabVw);
        settingTabVw = findViewById(R.id.settingTabVw);

        // These names must match the strings compared in selectTab exactly: "Setting", not
        // "Settings".
        tabClick(Constants.sendlayout, "Send");
        tabClick(Constants.connectionlayout, "Connect");
        tabClick(Constants.historylayout, "History");
        tabClick(Constants.settinglayout, "Setting");

        initSendTab();
        initConnectTab();
        initHistoryTab();
        initSettingTab();
        // This runs last because it uses views that the init methods have set up.
        selectTab("Send");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so ContactListadapter is already set by
        // initSendTab.
        showSelections();
    }

    /**
     * Redraws the photo grid and the contact list: LargeImage, another screen or a send may have
     * changed the selections.
     */
    private void showSelections() {
        // mAdapter stays null until an album is first opened.
        if (Constants.mAdapter != null) {
            Constants.mAdapter.notifyDataSetChanged();
        }
        Constants.ContactListadapter.notifyDataSetChanged();
    }

    private void tabClick(View tab, final String name) {
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(name);
            }
        });
    }

    public void selectTab(String name) {
        Constants.TabSelected = name;
        sendTabVw.setVisibility(name.equals("Send") ? View.VISIBLE : View.GONE);
        connectTabVw.setVisibility(name.equals("Connect") ? View.VISIBLE : View.GONE);
        historyTabVw.setVisibility(name.equals("History") ? View.VISIBLE : View.GONE);
        settingTabVw.setVisibility(name.equals("Setting") ? View.VISIBLE : View.GONE);
        // The labels and names are paired by index. The label of the chosen tab turns orange and
        // the others grey.
        TextView[] labels = {Constants.sendTxt, Constants.connectionTxt, Constants.historyTxt, Constants.settingTxt};
        String[] names = {"Send", "Connect", "History", "Setting"};
        for (int i = 0; i < labels.length; i++) {
            labels[i].setTextColor(Color.parseColor(names[i].equals(name) ? "#F5A623" : "#757575"));
        }
        // History reads the database again each time its tab is shown, using the last Send or
        // Receive choice kept in Constants.HistoryTabSelect.
        if (name.equals("History")) {
            showHistory(Constants.HistoryTabSelect);
        }
    }

    // ---------------- Send tab ----------------

    private void initSendTab() {
        Constants.HeaderVw = findViewById(R.id.HeaderVw);
        Constants.SendTabLoadVw = findViewById(R.id.SendTabLoadVw);
        Constants.selectSendVw = findViewById(R.id.selectSendVw);
        Constants.GridHeader = findViewById(R.id.GridHeader);
        Constants.viewFlipperGallery = findViewById(R.id.viewFlipperGallery);
        Constants.lvPhotoAlbum = findViewById(R.id.lvPhotoAlbum);
        Constants.mGridView = findViewById(R.id.gridView);
        Constants.ContactList = findViewById(R.id.ContactList);
        final ListView fileList = findViewById(R.id.fileList);
        final View contactVw = findViewById(R.id.contactVw);

        // Each part is paired by index with its tab id. A click shows only that part and hides the
        // other two.
        final View[] parts = {Constants.viewFlipperGallery, contactVw, fileList};
        int[] partTabs = {R.id.photoTab, R.id.contactTab, R.id.fileTab};
        for (int i = 0; i < parts.length; i++) {
            final View part = parts[i];
            findViewById(partTabs[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (View other : parts) {
                        other.setVisibility(other == part ? View.VISIBLE : View.GONE);
                    }
                }
            });
        }

        loadAlbums();
        Constants.lvPhotoAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes arrayListAlbums, the same list the album adapter shows, so rows
                // and albums line up.
                loadAlbumPhotos(Constants.arrayListAlbums.get(position).getBucketName());
                // Child 1 is the photo grid and child 0 the album list, to which the grid header
                // returns.
                Constants.viewFlipperGallery.setDisplayedChild(1);
            }
        });
        Constants.GridHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.viewFlipperGallery.setDisplayedChild(0);
            }
        });

        // The list is filled before the adapter is made on it. The search filter below works on
        // that adapter.
        loadContacts();
        Constants.ContactListadapter = new ContactListAdapter(getApplicationContext(), Constants.contactListArr);
        Constants.ContactList.setAdapter(Constants.ContactListadapter);
        ((EditText) findViewById(R.id.contactSearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Constants.ContactListadapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The list is cleared first, so creating the activity again does not add the five rows
        // twice.
        Constants.FileListArr.clear();
        String[][] rows = {{"Photo", "ShareFileO/Photo"}, {"Video", "ShareFileO/Video"}, {"Music", "ShareFileO/Song"},
                {"Other", "ShareFileO/Other"}, {"Apps", "Installed apps"}};
        for (String[] row : rows) {
            FileModel fileModel = new FileModel();
            fileModel.DicTitle = row[0];
            fileModel.DicSubTitle = row[1];
            Constants.FileListArr.add(fileModel);
        }
        fileList.setAdapter(new FileListAdapter(getApplicationContext(), Constants.FileListArr));

        Constants.selectSendVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only picked photos and contacts are counted here. With only videos, songs, other
                // files or apks picked, the "Please select items." message shows.
                if (Constants.selectPhotoArr.size() + Constants.selectContactIDArr.size() > 0) {
                    if (Constants.AllConnectDevices.size() > 0) {
                        AlertBox();
                    } else {
                        showAlertDialog("Error!", "Connect with your friends first.");
                    }
                } else {
                    showAlertDialog("Error!", "Please select items.");
                }
            }
        });
    }

    /**
     * One album per image bucket, grouped as ConnectPC groups them, newest first.
     */
    private void loadAlbums() {
        Constants.arrayListAlbums = new ArrayList<>();
        String[] projection = {MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.DATA};
        // The provider wraps the selection in parentheses, so the WHERE clause becomes (1) GROUP
        // BY 1,(2): it is always true and groups by bucket id and bucket name. The ORDER BY puts
        // the bucket with the newest photo first. The cover is whatever DATA value SQLite returns
        // for the group.
        Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                "1) GROUP BY 1,(2", null, "MAX(datetaken) DESC");
        if (cur != null) {
            while (cur.moveToNext()) {
                // Rows without a bucket name are skipped.
                if (cur.getString(1) != null) {
                    GalleryPhotoAlbum album = new GalleryPhotoAlbum();
                    album.setBucketName(cur.getString(1));
                    album.setCoverPath(cur.getString(3));
                    Constants.arrayListAlbums.add(album);
                }
            }
            cur.close();
        }
        Constants.galleryAlbumAdapter = new GalleryAlbumAdapter(getApplicationContext(), Constants.arrayListAlbums);
        Constants.lvPhotoAlbum.setAdapter(Constants.galleryAlbumAdapter);
    }

    private void loadAlbumPhotos(String bucketName) {
        Constants.mPhotoCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ?", new String[]{bucketName},
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
        // The grid shows the list built from the cursor. The cursor itself stays in
        // Constants.mPhotoCursor.
        Constants.cursorData = Utils.extractMediaList(Constants.mPhotoCursor, MediaType.PHOTO);
        Constants.mAdapter = new ImageAdapter(this, Constants.cursorData);
        Constants.mGridView.setAdapter(Constants.mAdapter);
    }

    /**
     * One row per phone number, with the contact's id, which FileTxThread reads the VCard by.
     */
    private void loadContacts() {
        // A fresh list on each call. A contact with several numbers gives several rows with the
        // same id.
        Constants.contactListArr = new ArrayList<>();
        Cursor cur = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_URI},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (cur != null) {
            while (cur.moveToNext()) {
                ContactModel contact = new ContactModel();
                // Vcard holds the CONTACT_ID, not card text.
                contact.Vcard = cur.getString(0);
                contact.UName = cur.getString(1);
                contact.UNumber = cur.getString(2);
                // UImage is "" rather than null when the contact has no photo.
                contact.UImage = cur.getString(3) == null ? "" : cur.getString(3);
                // posVlu is the row's index in the full list, such as 2 for the third row. It
                // stays the same while the search filter shows a subset.
                contact.posVlu = Constants.contactListArr.size();
                Constants.contactListArr.add(contact);
            }
            cur.close();
        }
    }

    /**
     * Device picker for the Send tab, as in FilePV.
     */
    public void AlertBox() {
        final Dialog dialog = new Dialog(this);
        // requestFeature must come before setContentView, or Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_custom);

        // Device picks start empty each time the dialog opens.
        Constants.AlertListArr.clear();
        Constants.sendFileDevices.clear();
        Constants.selectFileSendDevices.clear();
        Constants.alertListVw = dialog.findViewById(R.id.alertListVw);
        // Rows are added in AllConnectDevices order, one row per connected device.
        for (int i = 0; i < Constants.AllConnectDevices.size(); i++) {
            AlertModel alertRow = new AlertModel();
            alertRow.deviceName = Constants.AllConnectDevices.get(i).ConDeviceNAME;
            Constants.AlertListArr.add(alertRow);
        }
        Constants.alertListVw.setAdapter(new AlertListAdapter(getApplicationContext(), Constants.AlertListArr));

        dialog.findViewById(R.id.sendBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.sendFileDevices.size() > 0) {
                    // The constructor empties the shared selections at once, so showSelections
                    // right after it redraws the photo grid and contact list without the checks.
                    // The thread runs on the single socket SocketHandler gives.
                    new GlobleClass(MainActivity.this).new FileTxThread(SocketHandler.getSocket()).start();
                    showSelections();
                } else {
                    showAlertDialog("Error!", "Please select connection to share files.");
                }
                // The dialog closes in both cases.
                dialog.dismiss();
            }
        });

        final TextView slctAllTxt = dialog.findViewById(R.id.slctAllTxt);
        dialog.findViewById(R.id.selectAllBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both lists are cleared first, so pressing the button again never duplicates
                // devices.
                Constants.sendFileDevices.clear();
                Constants.selectFileSendDevices.clear();
                // The label text is the toggle state. "Select All" picks every connected device
                // and becomes "Deselect All". Any other text leaves nothing picked and sets the
                // label back.
                if (slctAllTxt.getText().toString().equalsIgnoreCase("Select All")) {
                    slctAllTxt.setText("Deselect All");
                    for (AndroidListModel device : Constants.AllConnectDevices) {
                        Constants.sendFileDevices.add(device);
                        Constants.selectFileSendDevices.add(device.ConDeviceID);
                    }
                } else {
                    slctAllTxt.setText("Select All");
                }
                // A new adapter is set so the rows redraw with the new picks.
                Constants.alertListVw.setAdapter(new AlertListAdapter(getApplicationContext(), Constants.AlertListArr));
            }
        });
        dialog.show();
    }

    /**
     * Message with no buttons, closed after 1.3 s.
     */
    public void showAlertDialog(String mTitle, String mBody) {
        final AlertDialog diag = new AlertDialog.Builder(this).setTitle(mTitle).setMessage(mBody).create();
        diag.show();
        // The Handler binds to this thread's looper, which is the UI thread here. The dialog is
        // cancelled after 1300 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                diag.cancel();
            }
        }, 1300);
    }

    // ---------------- Connect tab ----------------

    private void initConnectTab() {
        // Screens and row ids are paired by index.
        Class<?>[] screens = {AndroidDevices.class, ConnectPC.class, SearchDevice.class};
        int[] rows = {R.id.connectPhone, R.id.connectPc, R.id.searchDevice};
        for (int i = 0; i < rows.length; i++) {
            final Class<?> screen = screens[i];
            findViewById(rows[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, screen));
                }
            });
        }
    }

    // ---------------- History tab ----------------

    private void initHistoryTab() {
        historyList = findViewById(R.id.historyList);
        findViewById(R.id.historySend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHistory("Send");
            }
        });
        findViewById(R.id.historyReceive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHistory("Receive");
            }
        });
    }

    /**
     * Lists one row per friend for "Send" (by receiver) or "Receive" (by sender).
     */
    public void showHistory(String which) {
        // which is not applied in the loop below. It reaches the list only through
        // Constants.HistoryTabSelect.
        Constants.HistoryTabSelect = which;
        // The shared lists are emptied before FatchDB refills dataBaseObj, so rows are not
        // repeated.
        Constants.dataBaseObj.clear();
        Constants.SenderArr.clear();
        Constants.ReceiverArr.clear();
        Constants.historyListArr.clear();
        DBobj.FatchDB();
        // One HistoryModel is added per database row.
        for (DataBaseFatch row : Constants.dataBaseObj) {
            HistoryModel history = new HistoryModel();
            history.friend_name = row.friend_name;
            history.device_type = row.device_type;
            history.timestamp = row.timestamp;
            history.sender_id = row.sender_id;
            history.receiver_id = row.receiver_id;
            history.media_type = row.media_type;
            history.filePath = row.filePath;
            Constants.historyListArr.add(history);
        }
        historyList.setAdapter(new HistoryListAdapter(getApplicationContext(), Constants.historyListArr));
    }

    // ---------------- Settings tab ----------------

    private void initSettingTab() {
        // Plain strings are section headers, and each settingPerson is a row under the last
        // header.
        ArrayList<Object> rows = new ArrayList<>();
        rows.add("RECIEVE");
        rows.add(new settingPerson("Auto-Save to Camera Roll"));
        rows.add("MANAGE DEVICES");
        rows.add(new settingPerson("Find Nearby Device"));
        rows.add(new settingPerson("Make my Device Discoverable"));
        rows.add("NOTIFICATIONS");
        rows.add(new settingPerson("In-App Notification"));
        rows.add(new settingPerson("Send With Sound"));
        rows.add(new settingPerson("Receive With Sound"));
        rows.add("OTHERS");
        rows.add(new settingPerson("In-App Purchase"));
        final ListView settingList = findViewById(R.id.settingList);
        settingList.setAdapter(new settingPersonAdapter(this, rows));
        settingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object row = parent.getItemAtPosition(position);
                // Rows are matched by their text. Only the In-App Purchase row opens anything.
                if (row instanceof settingPerson && ((settingPerson) row).getName().equals("In-App Purchase")) {
                    startActivity(new Intent(MainActivity.this, In_App_Purchase.class));
                }
            }
        });
    }
}
