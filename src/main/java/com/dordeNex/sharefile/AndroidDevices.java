/*
 * Runs the screen that links two phones over a Wi-Fi hotspot and receives files from the peer.
 * Send turns Wi-Fi off, enables the hotspot through reflection under a random "ShareFileAD" name,
 * and createHotspotEventSuccess then starts ServerSocketThread on port 8788. Receive lists scanned
 * networks whose SSID starts with "ShareFile", and clientSarverStart joins one and connects
 * ClientRxThread to the hotspot's DHCP server address on the same port. Both sides exchange one
 * JSON handshake, record the peer in Constants.AllConnectDevices and SocketHandler, and then run
 * FileReceiveFrmIphone on the same socket until the stream ends. View changes made from those
 * connection threads go through runOnUiThread.
 */
package com.dordeNex.sharefile;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidDevices extends AppCompatActivity {

    /**
     * Created and started by createHotspotEventSuccess; a new thread is built on each call.
     */
    ServerSocketThread serverSocketThread;
    ListView AndDeviceList;
    RelativeLayout iOS_Btn,RuleView, MoreTab,SendBtn, ReceiveBtn, DiscntVw, findView;
    ImageView FindPhone;
    LinearLayout sendReceiveVw;
    /**
     * Device_Type, Device_ID and Device_Name are the three values written into every outgoing
     * handshake, by both the server and the client side.
     */
    String ipAddress, Device_Type = "Android", Device_ID, Device_Name;
    TextView AlertMidTxt, alertWifiTxt;
    AndroidListAdapter AndroidListAdapter;
    public SplashActivity ObjectInstance;
    private ImageView foundDevice;
    /**
     * Set to this activity in onCreate; the dialogs, the SharedPreferences lookup and the hotspot
     * calls all use it.
     */
    public static Context mContext;
    AttributeSet attrs;
    int discntVwToggle = 0, ruleViewToggle = 0;
    MediaPlayer sound;
    /**
     * TotFile is loaded from the count message and lowered by one per file header. RemainFile is
     * raised per header and shown in the red badge. fileSize is the payload length announced by
     * the current header.
     */
    int RemainFile = 0, TotFile = 0, fileSize = 0;
    /**
     * Both come from the last file header; fileType also names the subfolder a file is saved in.
     */
    String fileType = "", fileName = "";
    /**
     * Holds "send" or "receive", after whichever of the two buttons was tapped last.
     */
    public static String sendReceiveBtn = "";
    WifiManager wifiManager;
    /**
     * Static so that the disconnect dialog and onDestroy can close the listener that
     * ServerSocketThread opened.
     */
    static ServerSocket serverSocket;
    /**
     * socket is the current peer connection. ServerSocketThread or ClientRxThread assigns it, and
     * GetJsonObject and FileReceiveFrmIphone read from it.
     */
    Socket socket = null, Csocket = null;
    String socketDone = "";

    /**
     * Filled with scanned hotspot names by Receive, and cleared once a handshake arrives and the
     * list switches to Constants.AllConnectDevices.
     */
    public static ArrayList<AndroidListModel> AndroidListArr = new ArrayList<AndroidListModel>();
    DBAdapter DBobj;

    File ImageFile;

    public ArrayList<String> AvailWifiList = new ArrayList<String>();
    final String SSID_CHARS = "0123456789CDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    SecureRandom rnd = new SecureRandom();

    /**
     * Every failed check in verifyStoragePermissions requests this whole array, not just the one
     * permission that was missing.
     */
    private String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Request code passed with each of those permission requests.
     */
    private final int REQUEST_EXTERNAL_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.android_devices);
        // mContext must be set before the listeners below run, since they build dialogs from it.
        mContext = this;
        FindPhone   = findViewById(R.id.centerImage);
        DBobj = DBAdapter.getDBAdapter(getApplicationContext());
        findView    = findViewById(R.id.findView);
        DiscntVw    = findViewById(R.id.DiscntVw);
        MoreTab     = findViewById(R.id.MoreTab);
        SendBtn     = findViewById(R.id.sendBtnClick);
        ReceiveBtn  = findViewById(R.id.receiveBtnClick);
        sendReceiveVw = findViewById(R.id.sendReceiveLayout);
        AndDeviceList = findViewById(R.id.android_Listvw);
        iOS_Btn        = findViewById(R.id.iOS_Btn);
        RuleView       = findViewById(R.id.RuleView);
        alertWifiTxt   = findViewById(R.id.alertWifiTxt);
        AlertMidTxt    = findViewById(R.id.AlertMidTxt);
        RelativeLayout backBtnpress = findViewById(R.id.backBtnpress);
        wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        // Formatter turns the integer address from the current Wi-Fi connection into dotted form;
        // it is read once, here.
        ipAddress = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());

        // The permission requests are asynchronous, so onCreate goes on to read the device ID and
        // open the database without waiting for an answer.
        verifyStoragePermissions(this);
        // ANDROID_ID is what this phone sends as user_id in its handshake.
        Device_ID   = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        Device_Name = getDeviceName();

        // The database is created on first run and then opened; FileReceiveFrmIphone later calls
        // insertDB on it for each completed file.
        if (!DBobj.checkDatabase()) {
            DBobj.createDatabase(getApplicationContext());
        }
        DBobj.openDatabase();

        // SocketHandler keeps the connection across screens. With a live socket, Send and Receive
        // are dimmed and disabled and the More tab is shown so the link can be dropped.
        if(SocketHandler.getSocket() == null){
            System.out.print("Nothing Connected");
            SendBtn.setClickable(true);ReceiveBtn.setClickable(true);
            SendBtn.setAlpha(1f); ReceiveBtn.setAlpha(1f); MoreTab.setVisibility(View.INVISIBLE);
        }
        else{
            System.out.print("Connected");
            SendBtn.setClickable(false); ReceiveBtn.setClickable(false);
            SendBtn.setAlpha(0.5f); ReceiveBtn.setAlpha(0.5f); MoreTab.setVisibility(View.VISIBLE);
        }

        // Connect with IOS...
        iOS_Btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // ruleViewToggle here and discntVwToggle below are 0/1 toggles that show and hide
                // the two panels.
                if(ruleViewToggle == 0){
                    RuleView.setVisibility(View.VISIBLE);
                    ruleViewToggle = 1;
                }
                else{
                    RuleView.setVisibility(View.GONE);
                    ruleViewToggle = 0;
                }
            }
        });

        // Back only closes the screen; any connection stays open in SocketHandler.
        backBtnpress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Shows or hides the disconnect panel, using the same 0/1 toggle pattern as the rule
        // panel.
        MoreTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(discntVwToggle == 0){
                    DiscntVw.setVisibility(View.VISIBLE); discntVwToggle = 1;
                }
                else{
                    DiscntVw.setVisibility(View.GONE); discntVwToggle = 0;
                }
            }
        });

        //Disconnect...
        DiscntVw.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming closes the shared socket and the listener and resets all connection
                // state; declining only hides the panel.
                AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
                builder1.setMessage("Are you sure want to disconnect devices.");
                builder1.setCancelable(true);
                builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Close failures are only logged, so the state reset below still runs
                        // after an IOException.
                        try {
                            SocketHandler.getSocket().close();
                            if (serverSocket != null) serverSocket.close();
                        } catch (IOException e) { e.printStackTrace(); }
                        // Clearing SocketHandler and the device list makes onCreate and onResume
                        // show the Send and Receive buttons as enabled the next time.
                        SocketHandler.setSocket(null); Constants.AllConnectDevices.clear();
                        dialog.cancel();
                        DiscntVw.setVisibility(View.GONE);
                        finish();
                    }
                });
                builder1.setNegativeButton("No",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        DiscntVw.setVisibility(View.GONE);
                        dialog.cancel();
                    }
                });
                AlertDialog alert11 = builder1.create();
                alert11.show();
                // getButton is called after show(), because the dialog's buttons exist only once
                // it has been shown.
                Button nagative = alert11.getButton(DialogInterface.BUTTON_NEGATIVE);
                nagative.setTextColor(Color.parseColor("#F5A623"));
                Button positive = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
                positive.setTextColor(Color.parseColor("#F5A623"));
            }
        });

        // Send Button Click...
        SendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both buttons are disabled at once so that a second tap cannot start another send
                // or receive flow.
                SendBtn.setClickable(false);
                ReceiveBtn.setClickable(false);
                sendReceiveBtn = "send";

                MainActivity.WhichDevice = "Android";
                // Registered here and unregistered in onDestroy.
                registerReceiver(MainActivity.mReceiver, MainActivity.mIntentFilter);
                // The hotspot is switched on first and then renamed; the name only changes the
                // stored hotspot configuration.
                configApState(mContext);
                String staticStr = "ShareFileAD";
                // 8 characters drawn from the 60 in SSID_CHARS give 60^8, about 1.7e14, possible
                // names. With the 11-character prefix the SSID is 19 characters, within the 32-byte
                // SSID limit.
                String rendomStr = randomString(8);
                // The "ShareFileAD" prefix starts with the "ShareFile" text that Receive filters
                // scan results by, so the other phone will list this network.
                setHotspotName(staticStr+rendomStr, mContext);

                sendReceiveVw.setVisibility(View.GONE);
                findView.setVisibility(View.VISIBLE);
                AlertMidTxt.setText("Other phone tab RECEIVE \n\n (Group Support)");
                iOS_Btn.setVisibility(View.VISIBLE);

                // The generated SSID is shown to the user so the other phone can join the matching
                // network.
                String text = "<font color=#000>Connect to Wi-Fi network.\n</font> <font color=#ffcc00>("+staticStr+rendomStr+")</font>";
                alertWifiTxt.setText(Html.fromHtml(text));

                final RippleBackground rippleBackground =findViewById(R.id.content);
                final Handler handler = new Handler();
                FindPhone.setImageResource(R.mipmap.phone_receive);
                rippleBackground.startRippleAnimation();
                rippleBackground.init(mContext, attrs);
                // foundDevice runs once, 3 seconds after the ripple animation starts.
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run(){
                        foundDevice();
                    }
                }, 3000);
            }
        });

        // Receive Button  Click...
        ReceiveBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                SendBtn.setClickable(false); ReceiveBtn.setClickable(false);
                sendReceiveBtn = "receive";
                // Reads results cached by the system; startScan at the end of this handler only
                // refreshes them for a later tap.
                List<ScanResult> results = MainActivity.mWifiManager.getScanResults();
                AvailWifiList.clear();
                String[] items = new String[results.size()];
                for (int i = 0; i < results.size(); i++) {
                    // Only networks named with the "ShareFile" prefix are kept. An SSID seen from
                    // more than one access point is added once per result.
                    if(results.get(i).SSID.startsWith("ShareFile")){
                        items[i] = results.get(i).SSID;
                        AvailWifiList.add(results.get(i).SSID);
                    }
                }

                // Each row carries only the network name; no socket or ID is known until a
                // handshake.
                AndroidListArr.clear();
                for(int J = 0; J<AvailWifiList.size(); J++){
                    AndroidListModel device = new AndroidListModel();
                    device.ConDeviceNAME = AvailWifiList.get(J);
                    AndroidListArr.add(device);
                }
                AndroidListAdapter = new AndroidListAdapter(getApplicationContext(), AndroidListArr);
                AndroidListAdapter.notifyDataSetChanged();
                AndDeviceList.setAdapter(AndroidListAdapter);

                sendReceiveVw.setVisibility(View.GONE);
                findView.setVisibility(View.VISIBLE);
                AlertMidTxt.setText("Find Nearby Devices");
                iOS_Btn.setVisibility(View.GONE);
                SendBtn.setAlpha(0.5f); ReceiveBtn.setAlpha(0.5f); MoreTab.setVisibility(View.VISIBLE);
                // The image is set twice in this handler, and the later phone_send call is the one
                // that stays.
                FindPhone.setImageResource(R.mipmap.phone_receive);

                final RippleBackground rippleBackground =findViewById(R.id.content);
                final Handler handler = new Handler();
                FindPhone.setImageResource(R.mipmap.phone_send);
                rippleBackground.startRippleAnimation();
                rippleBackground.init(mContext, attrs);
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run(){
                        foundDevice();
                    }
                }, 3000);

                // Checks every 5 seconds and keeps reposting itself while AndroidListArr is empty.
                // Once it holds a row, the list replaces the searching view and polling stops.
                final Handler pollHandler = new Handler();
                pollHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(AndroidListArr.size() >= 1){
                            AndDeviceList.setVisibility(View.VISIBLE);
                            findView.setVisibility(View.GONE);
                        }
                        else{
                            pollHandler.postDelayed(this, 5000);
                        }
                    }
                }, 5000);

                // A scan is started only while Wi-Fi is on. getScanResults above returns the
                // results of an earlier scan.
                if(MainActivity.mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED)
                    MainActivity.mWifiManager.startScan();
            }
        });
    }

    private void foundDevice() {

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(400);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        ArrayList<Animator> animatorList = new ArrayList<Animator>();
        animatorSet.playTogether(animatorList);
        animatorSet.start();
    }

    /**
     * Builds len characters, each drawn uniformly from SSID_CHARS with SecureRandom. A len of 0
     * yields "".
     */
    String randomString( int len ){
        StringBuilder sb = new StringBuilder( len );
        for( int i = 0; i < len; i++ )
            sb.append( SSID_CHARS.charAt( rnd.nextInt(SSID_CHARS.length()) ) );
        return sb.toString();
    }

    /**
     * Joins the chosen hotspot, then waits a fixed 5 seconds for association and DHCP before
     * reading the lease. The DHCP server of the hotspot is the sending phone, so its address, with
     * port 8788, reaches the ServerSocketThread opened there.
     */
    public void clientSarverStart(final String SSID){

        ConnectToWiFi(SSID);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DhcpInfo dhcp = MainActivity.mWifiManager.getDhcpInfo();
                String address = Formatter.formatIpAddress(dhcp.serverAddress);

                ClientRxThread clientRxThread = new ClientRxThread(address, 8788, SSID);
                clientRxThread.start();

            }
        }, 5000);
    }

    /**
     * position indexes Constants.AllConnectDevices, so the list that was clicked must be showing
     * that list. Yes closes that peer's socket and removes the entry; with none left the screen
     * goes back to the Send and Receive buttons.
     */
    public void DisconnectAlertShow(final int position){

        AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
        builder1.setMessage("Are you sure want to disconnect\n"+Constants.AllConnectDevices.get(position).ConDeviceNAME );

        builder1.setCancelable(true);
        builder1.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            Constants.AllConnectDevices.get(position).socket.close();
                        } catch (IOException e) { e.printStackTrace(); }
                        // The entry is fetched first and then removed as an object, so the element
                        // removed is the one at position.
                        Constants.AllConnectDevices.remove(Constants.AllConnectDevices.get(position));
                        if(Constants.AllConnectDevices.size() <= 0){
                            AndDeviceList.setVisibility(View.GONE); sendReceiveVw.setVisibility(View.VISIBLE);
                            SendBtn.setClickable(true);ReceiveBtn.setClickable(true);
                            SendBtn.setAlpha(1f); ReceiveBtn.setAlpha(1f); MoreTab.setVisibility(View.GONE);
                        }
                        else{
                            // A new adapter is built over the shortened list rather than updating
                            // the old one.
                            AndroidListAdapter = new AndroidListAdapter(getApplicationContext(), Constants.AllConnectDevices);
                            AndroidListAdapter.notifyDataSetChanged();
                            AndDeviceList.setAdapter(AndroidListAdapter);
                        }
                        dialog.cancel();
                    }
                });

        builder1.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Adds an open-network profile for ssid and asks the system to join it. The SSID is wrapped in
     * double quotes because WifiConfiguration reads an unquoted value as hex.
     */
    public static void ConnectToWiFi(String ssid){

        WifiConfiguration wificonfiguration = new WifiConfiguration();
        wificonfiguration.SSID = "\"" + ssid + "\"";
        // The profile is an open network with no password.
        wificonfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wificonfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        wificonfiguration.status= WifiConfiguration.Status.ENABLED;

        // addNetwork returns -1 on failure, and then nothing is enabled. enableNetwork with true
        // disables other networks so that the device joins this one.
        int networkId = MainActivity.mWifiManager.addNetwork(wificonfiguration);
        if (networkId > -1) MainActivity.mWifiManager.enableNetwork(networkId, true);
    }

    /**
     * Checks six permissions one by one. Each one not granted triggers a request for all six, so
     * up to six request calls can be made in a row.
     */
    public void verifyStoragePermissions(Activity activity) {

        int wrirePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (wrirePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
        }

        int readPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
        }
        int ACCESS_WIFI_STATEpermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE);
        if (ACCESS_WIFI_STATEpermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
        }
        int CHANGE_WIFI_STATEpermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CHANGE_WIFI_STATE);
        if (CHANGE_WIFI_STATEpermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
        }
        int ACCESS_FINE_LOCATIONpermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        if (ACCESS_FINE_LOCATIONpermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
        }
        int ACCESS_COARSE_LOCATIONpermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (ACCESS_COARSE_LOCATIONpermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
        }
    }

    /**
     * Turns station Wi-Fi off and then calls the hidden setWifiApEnabled method through
     * reflection. A null configuration asks the framework to use its stored hotspot settings. Any
     * exception, including the method not being present, is logged and gives false.
     */
    public boolean configApState(Context context) {

        WifiConfiguration wificonfiguration = null;
        try {
            wifiManager.setWifiEnabled(false);
            Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            method.invoke(wifiManager, wificonfiguration, true);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the stored hotspot configuration through the hidden getWifiApConfiguration, replaces
     * its SSID and writes it back with setWifiApConfiguration. It returns false if any reflective
     * step throws.
     */
    public boolean setHotspotName(String newName, Context context) {
        try{
            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            Method getConfigMethod = wifiManager.getClass().getMethod("getWifiApConfiguration");
            WifiConfiguration wifiConfig = (WifiConfiguration)getConfigMethod.invoke(wifiManager);
            wifiConfig.SSID = newName;
            Method setConfigMethod = wifiManager.getClass().getMethod("setWifiApConfiguration",WifiConfiguration.class);
            setConfigMethod.invoke(wifiManager,wifiConfig);
            return true;

        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Binds port 8788 and serves one peer at a time. An accepted socket becomes the shared socket,
     * is handed to SocketHandler, gets the handshake, and is then read for files until its stream
     * ends; only after that is the next connection accepted. A failed bind, or closing
     * serverSocket during accept, raises an IOException that ends the thread.
     */
    public class ServerSocketThread extends Thread {

        public void run() {
            try {
                serverSocket = new ServerSocket(8788);

                while (true) {
                    socket = serverSocket.accept();
                    SocketHandler.setSocket(socket);
                    GetJsonObject();
                    FileReceiveFrmIphone();
                }
            } catch (IOException e) { e.printStackTrace(); }
            finally {
                System.out.print("Creash Device");
            }
        }
    }

    /**
     * Touches views, so it has to be called on the UI thread.
     */
    public void createHotspotEventSuccess(){
        serverSocketThread = new ServerSocketThread();
        serverSocketThread.start();
        SendBtn.setAlpha(0.5f); ReceiveBtn.setAlpha(0.5f); MoreTab.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the name sent in handshakes. With manufacturer "maker" and model "Z 2" it gives
     * "Maker Z 2"; if the model already starts with the manufacturer text, only the model is used.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases the first letter at the start and after each whitespace character, and leaves
     * the rest unchanged. Non-letters do not use up the flag: "4g lte" becomes "4G Lte", because
     * '4' is passed over and 'g' is the first letter. Null or empty input is returned as it is.
     */
    private static String capitalize(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        char[] arr = str.toCharArray();
        boolean capitalizeNext = true;

        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }

        return phrase;
    }

    /**
     * Server side of the handshake. Each read of up to 1024 bytes is parsed as one complete JSON
     * object, and chunks of any other type are skipped. The first connection-handsake message
     * records the peer; then this phone writes its own handshake. The client writes first and the
     * server reads first, so the two sides do not both block on read. A chunk that is not valid
     * JSON throws, and the reply is then not sent.
     */
    public void GetJsonObject() {
        try {
            InputStream is = socket.getInputStream();
            byte[] bytes = new byte[1024];
            int bytesRead = is.read(bytes);
            while (bytesRead > 0) {

                byte[] byteVlu = Arrays.copyOfRange(bytes, 0, bytesRead);
                String valuede = new String(byteVlu, "UTF-8");
                JSONObject json = new JSONObject(valuede);
                // The type is compared ignoring case, and it must match the literal the other side
                // writes.
                if(json.get("type").toString().equalsIgnoreCase("connection-handsake")){
                    JSONObject data = json.getJSONObject("data");
                    final String connection_type = data.get("connection_type").toString();
                    final String user_id = data.get("user_id").toString();
                    final String display_Name = data.get("display_Name").toString();

                    AndroidListModel device = new AndroidListModel();
                    device.ConDeviceNAME = display_Name;
                    device.ConDeviceTYPE = connection_type;
                    device.ConDeviceID = user_id;
                    device.socket = socket;
                    Constants.AllConnectDevices.add(device);

                    // Setting bytesRead to 0 ends the loop right after the first handshake.
                    bytesRead = 0;

                    // This method runs on the server thread, so the toast and the list switch are
                    // posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AndroidDevices.this, display_Name+" Connected", Toast.LENGTH_LONG).show();
                            AndroidListArr.clear();
                            AndroidListAdapter = new AndroidListAdapter(getApplicationContext(), Constants.AllConnectDevices);
                            AndroidListAdapter.notifyDataSetChanged();
                            AndDeviceList.setAdapter(AndroidListAdapter);
                            if(Constants.AllConnectDevices.size() >= 1){
                                AndDeviceList.setVisibility(View.VISIBLE);
                                findView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
                else bytesRead = is.read(bytes);
            }

            // The reply uses the same JSON shape as the handshake that was received.
            OutputStream oos = socket.getOutputStream();
            try {
                JSONObject json = new JSONObject();
                JSONObject data = new JSONObject();

                json.put("type", "connection-handsake");
                data.put("connection_type", Device_Type);
                data.put("user_id", Device_ID);
                data.put("display_Name", Device_Name);
                json.put("data", data);
                byte[] buf = json.toString().getBytes("UTF-8");
                oos.write(buf, 0, buf.length);
                oos.flush();
            } catch (JSONException e) { e.printStackTrace(); }
        } catch (IOException e) { e.printStackTrace();}
          catch (JSONException e) { e.printStackTrace(); }
    }

    /**
     * Reads 1024-byte chunks from the shared socket until the stream ends. The stream carries a
     * "recievefile_count" message, then for each file a header (type, size and name in "data"),
     * its payload and the text "success". A file goes to ShareFileO/<type> on external storage
     * when the "Auto-Save to Camera Roll" preference is "off", and to Pictures/Share File
     * otherwise. Each completed file is recorded in the database with the time in "hh:mma" form.
     */
    public void FileReceiveFrmIphone(){
        InputStream is = null;
        int bytesRead = 0;
        BufferedOutputStream buffout = null;
        int written = 0;
        // Starting with fileSize at 0 makes the first chunk that contains "type" count as a
        // header.
        fileSize = 0;
        FileOutputStream fos = null;
        String file = null;
        try {
            is = socket.getInputStream();
            byte[] bytes = new byte[1024];
             bytesRead = is.read(bytes);
            // read returns -1 only at the end of the stream, which ends the loop.
            while (bytesRead >= 0) {

                // Only the bytes just read are decoded, not the whole 1024-byte buffer.
                byte[] byteV = Arrays.copyOfRange(bytes, 0, bytesRead);
                String jsonOne = new String(byteV, "UTF-8");

                // Until fileSize bytes of the current file are written, every chunk is its payload.
                // After that a chunk containing the text "type" is handled as a JSON control
                // message, and any other chunk is payload for the file named by the last header.
                if (jsonOne.contains("type") && written >= fileSize) {
                    // A file whose end marker was not recognized is closed before the next header.
                    if (file != null) buffout.close();
                    fileName = ""; fileType = ""; file = null;
                    buffout = new BufferedOutputStream(fos);
                    JSONObject jsonObject = new JSONObject(jsonOne);

                    // A count message plays the bell sound, releasing any earlier player first,
                    // and sets TotFile to the announced number of files.
                    if(jsonObject.get("type").equals("recievefile_count")){
                        if (sound != null) sound.release();
                        sound = MediaPlayer.create(this, R.raw.bell);
                        sound.start();
                        TotFile = Integer.parseInt(jsonObject.get("data").toString());
                        bytesRead = is.read(bytes);
                    }
                    else if( jsonObject.get("type").equals("Photo")|| jsonObject.get("type").equals("Video")|| jsonObject.get("type").equals("Song")|| jsonObject.get("type").equals("VCard")|| jsonObject.get("type").equals("Other")){
                        String valFile = jsonObject.get("size").toString();
                        // fileSize is set to the announced byte count here. This makes the check
                        // above treat later chunks as payload until that many bytes have been
                        // written.
                        TotFile--; fileSize = Integer.parseInt(valFile); fileName = jsonObject.get("data").toString();
                        fileType = jsonObject.get("type").toString();
                        bytesRead = is.read(bytes);
                        // The badge counter is updated on the UI thread; it shows the running
                        // count of headers received.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int totalF = RemainFile + 1;
                                String strVlu = String.valueOf(totalF);
                                Constants.redCountVw.setVisibility(View.VISIBLE); Constants.redVwLbl.setText(strVlu);
                                RemainFile = RemainFile + 1;
                            }
                        });
                        // The notification fires when the last announced header arrives, before
                        // that file's payload. With a count of 3, TotFile goes 3, 2, 1, 0, so it
                        // fires on the third header.
                        if(TotFile == 0){
                            LocalNotification(fileType, fileName);
                        }
                    }
                    else bytesRead = is.read(bytes);
                }
                else{
                    // file is null on the first payload chunk after a header, so the output file
                    // is opened once per file.
                    if(file == null){
                        MainActivity.sharedPreferences = mContext.getSharedPreferences("sharedPrefName", Context.MODE_PRIVATE);
                        if(MainActivity.sharedPreferences.getString("Auto-Save to Camera Roll", "").equalsIgnoreCase("off") ){
                            // With fileType "Photo" the folder is ShareFileO/Photo under the
                            // external storage root.
                            File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "ShareFileO/"+fileType);
                            boolean success = true;
                            if (!folder.exists()) {
                                success = folder.mkdirs();
                            }
                            if (success){
                                // resolveInside throws for a name that leads outside the folder;
                                // the IOException ends the receive loop.
                                file = resolveInside(folder, fileName).getPath();
                                fos = new FileOutputStream(file);
                                buffout = new BufferedOutputStream(fos);
                            }
                        }
                        else{
                            // Any preference value other than "off", including the "" default when
                            // the key is missing, picks this branch.
                            String appDirectoryName = "Share File";
                            File imageRoot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                    appDirectoryName);
                            imageRoot.mkdirs();
                            file = resolveInside(imageRoot, fileName).getPath();
                            fos = new FileOutputStream(file);
                            buffout = new BufferedOutputStream(fos);
                        }
                    }
                    byte[] chunk = Arrays.copyOfRange(bytes, 0, bytesRead);
                    // The sender ends each file with the 7-byte text "success". Only the last 7
                    // bytes of the current chunk (or all of a shorter one) are compared, so the
                    // marker is recognized only when it arrives at the end of a read.
                    byte[] lastBytes = Arrays.copyOfRange(chunk, Math.max(0, chunk.length-7), chunk.length);
                    String lastText = new String(lastBytes, "UTF-8");
                    // A match needs 7 decoded characters, so the chunk is at least 7 bytes long
                    // and chunk.length-7 is never negative. The database row takes the peer
                    // details from the first entry in Constants.AllConnectDevices.
                    if(lastText.equalsIgnoreCase("success")){
                        DBobj.insertDB(Constants.AllConnectDevices.get(0).ConDeviceTYPE, file.toString(), Constants.AllConnectDevices.get(0).ConDeviceNAME,
                                fileType, SplashActivity.device_UDID, Constants.AllConnectDevices.get(0).ConDeviceID, new SimpleDateFormat("hh:mma").format(new Date()));
                        // The marker bytes are dropped: a 107-byte chunk ending in "success"
                        // writes 100 bytes.
                        buffout.write(chunk, 0, chunk.length-7);
                        // Resetting file, written and fileSize makes the next chunk containing
                        // "type" be handled as a header again.
                        buffout.close(); fos.close();  file = null;written = 0; fileSize = 0;
                        bytesRead = is.read(bytes);
                    }
                    else{
                        // written counts payload bytes and is compared with fileSize when the next
                        // chunk is checked.
                        buffout.write(bytes, 0, bytesRead); written = written + bytesRead;
                        bytesRead = is.read(bytes);
                    }
                }
            }
        } catch (JSONException e) {e.printStackTrace();}
        catch (IOException e) {e.printStackTrace();}
        finally {
            // Runs on every exit from the loop, including after a JSON or I/O error.
            try {
                if(fos !=null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins name to base and rejects it unless its canonical path lies under base's canonical path
     * plus a separator. With base /x/Photo, "a.jpg" resolves to /x/Photo/a.jpg and is accepted,
     * while "../a.jpg" resolves to /x/a.jpg and throws.
     */
    private static File resolveInside(File base, String name) throws IOException {
        File target = new File(base, name);
        String basePath = base.getCanonicalPath() + File.separator;
        if (!target.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }

    /**
     * Shows one notification titled with the first connected device's name. Photo, Video and Song
     * show "asset" plus the extension, VCard shows "contact" plus the extension, and other types
     * show the full file name. "IMG_1.jpg" as a Photo shows "asset.jpg", and a name without a dot
     * gets no extension. The fixed ID 1 makes each notification replace the previous one.
     */
    public void LocalNotification(String Media, String fileName){
        Intent intent = new Intent(this, MainActivity.class);
        // Tapping the notification opens MainActivity. FLAG_UPDATE_CURRENT reuses one
        // PendingIntent for request code 0.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder b = new NotificationCompat.Builder(this);
        String MediaName = null;
        int dotIndex = fileName.lastIndexOf(".");
        String extension = dotIndex >= 0 ? fileName.substring(dotIndex) : "";
        if(Media.equalsIgnoreCase("Photo")){
            MediaName = "asset" + extension;
        }else if(Media.equalsIgnoreCase("Video")){
            MediaName = "asset" + extension;
        }else if(Media.equalsIgnoreCase("Song")){
            MediaName = "asset" + extension;
        }else if(Media.equalsIgnoreCase("VCard")){
            MediaName = "contact" + extension;
        }else{
            MediaName = fileName;
        }
        // setDefaults is called twice, and the later call (lights and sound) is the one the
        // notification uses.
        b.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher).setTicker("Hearty365")
                .setContentTitle(Constants.AllConnectDevices.get(0).ConDeviceNAME).setContentText(MediaName)
                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND).setContentIntent(contentIntent)
                .setContentInfo("Info");

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(1, b.build());
    }

    /**
     * Brings the views in line with Constants.AllConnectDevices each time the screen returns.
     * Connections made or dropped elsewhere show up here.
     */
    @Override
    public void onResume() {

        super.onResume();
        if(Constants.AllConnectDevices.size() >0){
            AndDeviceList.setVisibility(View.VISIBLE);
            sendReceiveVw.setVisibility(View.GONE); MoreTab.setVisibility(View.VISIBLE);
            AndroidListAdapter = new AndroidListAdapter(getApplicationContext(), Constants.AllConnectDevices);
            AndroidListAdapter.notifyDataSetChanged();
            AndDeviceList.setAdapter(AndroidListAdapter);
        }
        else{
            AndDeviceList.setVisibility(View.GONE);
            sendReceiveVw.setVisibility(View.VISIBLE);
            SendBtn.setClickable(true);ReceiveBtn.setClickable(true);
            SendBtn.setAlpha(1f); ReceiveBtn.setAlpha(1f); MoreTab.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Send registers the hotspot receiver and opens the server on this screen, so both go
        // with the screen; a link already made stays. A later Send can bind the port again.
        try {
            if (serverSocket != null) serverSocket.close();
        } catch (IOException e) { e.printStackTrace(); }
        try {
            unregisterReceiver(MainActivity.mReceiver);
        } catch (IllegalArgumentException e) { /* Send was not tapped here */ }
    }

    /**
     * Client side of a link. It connects to the given address and port, stores the socket in
     * SocketHandler, and writes its handshake before reading, which is the order the server
     * expects. It then records the peer from the reply and receives files through
     * FileReceiveFrmIphone. WifiName keeps the SSID that was joined.
     */
    private class ClientRxThread extends Thread {

        String dstAddress, WifiName;
        int dstPort;

        ClientRxThread(String address, int port, String SSID) {
            dstAddress = address;
            dstPort = port;
            WifiName = SSID;
        }
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void run() {
            try {
                // The constructor blocks until the connection is made or throws, for example when
                // nothing is listening at the address read from DHCP.
                socket = new Socket(dstAddress, dstPort);
                SocketHandler.setSocket(socket);

                // Here we can unserstand that connection is esablish.
                OutputStream oos = socket.getOutputStream();
                try {
                    JSONObject json = new JSONObject();
                    JSONObject data = new JSONObject();

                    json.put("type", "connection-handsake");
                    data.put("connection_type", Device_Type);
                    data.put("user_id", Device_ID);
                    data.put("display_Name", Device_Name);
                    json.put("data", data);

                    byte[] buf = json.toString().getBytes("UTF-8");
                    oos.write(buf, 0, buf.length);
                    oos.flush();
                } catch (JSONException e) { e.printStackTrace();}

                while (true) {

                    // Each pass reads one chunk as a handshake. FileReceiveFrmIphone then reads
                    // from the same stream until it ends, and the thread ends with the stream.
                    InputStream is = socket.getInputStream();
                    byte[] bytes = new byte[1024];
                    int bytesRead = is.read(bytes);
                    // -1 means the server closed the stream, and the loop stops before any file
                    // reading.
                    if (bytesRead >= 0) {
                        byte[] byteVlu = Arrays.copyOfRange(bytes, 0, bytesRead);
                        String valuede = new String(byteVlu, "UTF-8");
                        final JSONObject json = new JSONObject(valuede);
                        if(json.get("type").toString().equalsIgnoreCase("connection-handsake")){
                            JSONObject data = json.getJSONObject("data");
                            final String connection_type = data.get("connection_type").toString();
                            final String user_id = data.get("user_id").toString();
                            final String display_Name = data.get("display_Name").toString();

                            AndroidListModel device = new AndroidListModel();
                            device.ConDeviceNAME = display_Name;
                            device.ConDeviceTYPE = connection_type;
                            device.ConDeviceID = user_id;
                            device.socket = socket;
                            Constants.AllConnectDevices.add(device);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(AndroidDevices.this, display_Name+" Connected", Toast.LENGTH_LONG).show();
                                    AndroidListArr.clear();
                                    AndroidListAdapter = new AndroidListAdapter(getApplicationContext(), Constants.AllConnectDevices);
                                    AndroidListAdapter.notifyDataSetChanged();
                                    AndDeviceList.setAdapter(AndroidListAdapter);
                                    if(Constants.AllConnectDevices.size() >= 1){
                                        AndDeviceList.setVisibility(View.VISIBLE);
                                        findView.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }

                    }
                    else break;

                    FileReceiveFrmIphone();
                }
            }
            catch (final IOException e) {
                e.printStackTrace();
                // The IOException message is shown to the user in a toast, posted to the UI thread
                // because this runs on the client thread.
                final String eMsg = "Something wrong: " + e.getMessage();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AndroidListAdapter.notifyDataSetChanged();
                        Toast.makeText(AndroidDevices.this, eMsg, Toast.LENGTH_LONG).show();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
            finally {
                System.out.print("Creash Device");
            }
        }
    }
}
