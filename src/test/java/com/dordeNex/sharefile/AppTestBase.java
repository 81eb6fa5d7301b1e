package com.dordeNex.sharefile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Starts the app as Android would and resets the process-wide state the app keeps in statics, so
 * each test begins on a fresh phone.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** Rows of the phone's media store and contacts, served by TestProvider. */
    static SQLiteDatabase phoneData;
    final Context context = ApplicationProvider.getApplicationContext();
    final ArrayList<AutoCloseable> toClose = new ArrayList<>();

    @Before
    public void freshPhone() {
        for (ArrayList<?> list : new ArrayList<?>[]{Constants.AllConnectDevices, Constants.sendFileDevices, Constants.selectFileSendDevices,
                Constants.selectPhotoArr, Constants.selectVideoArr, Constants.selectSongArr, Constants.selectOtherArr, Constants.selectApkArr,
                Constants.selectContactArr, Constants.selectContactIDArr, Constants.historyListArr, AndroidDevices.AndroidListArr,
                ConnectPC.ConnectedPC, FrndHistoryDetail.frndDtailObj}) {
            list.clear();
        }
        SocketHandler.setSocket(null);
        Constants.mAdapter = null;
        Constants.HistoryTabSelect = "Send";
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-a");
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(185000, 0));
        phoneData = SQLiteDatabase.create(null);
        phoneData.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, bucket_id TEXT, bucket_display_name TEXT, datetaken INTEGER, _data TEXT)");
        phoneData.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id TEXT, display_name TEXT, data1 TEXT, photo_uri TEXT)");
        Robolectric.setupContentProvider(TestProvider.class, "media");
        Robolectric.setupContentProvider(TestProvider.class, "com.android.contacts");
    }

    @After
    public void hangUp() throws Exception {
        for (AutoCloseable closeable : toClose) {
            closeable.close();
        }
        for (AndroidListModel device : Constants.AllConnectDevices) {
            device.socket.close();
        }
    }

    /** SplashActivity as the launcher opens it, then MainActivity once the splash hands over. */
    MainActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** The activity that the last click asked for, created and shown. */
    static <T extends android.app.Activity> T opened(android.app.Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf((android.app.Application) from.getApplicationContext()).getNextStartedActivity();
        }
        org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Waits, running the main looper, until the condition holds (10 s at the most). */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File externalFile(String path, String content) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
        return file;
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    static void addPhoto(String album, File file, long taken) {
        ContentValues values = new ContentValues();
        values.put("bucket_id", album.hashCode());
        values.put("bucket_display_name", album);
        values.put("datetaken", taken);
        values.put("_data", file.getPath());
        phoneData.insert("images", null, values);
    }

    /** Installs an app whose APK is at this path; flags such as ApplicationInfo.FLAG_SYSTEM. */
    void installApp(String packageName, String apk, int flags) {
        android.content.pm.PackageInfo app = new android.content.pm.PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new android.content.pm.ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        app.applicationInfo.publicSourceDir = apk;
        app.applicationInfo.flags = flags;
        shadowOf(context.getPackageManager()).installPackage(app);
    }

    /** Position of the row whose view with this id shows text containing these words. */
    static int rowWith(ListView list, int id, String words) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((TextView) row(list, i).findViewById(id)).getText().toString().contains(words)) {
                return i;
            }
        }
        throw new AssertionError("no row with " + words);
    }

    static void addContact(String id, String name, String number) {
        ContentValues values = new ContentValues();
        values.put("contact_id", id);
        values.put("display_name", name);
        values.put("data1", number);
        phoneData.insert("phones", null, values);
    }

    /** The message of the dialog shown last. */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The row at this position, as the list shows it in its whole window on a 1080x1920 phone,
     * scrolled to as a finger would; null when the row does not show on the screen.
     */
    static View row(android.widget.AbsListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        layOut(list.getRootView());
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            layOut(list.getRootView());
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return row != null && row.getGlobalVisibleRect(new android.graphics.Rect()) ? row : null;
    }

    private static void layOut(View window) {
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
    }

    /** Presses a button of the alert dialog shown last. */
    static void answerDialog(int which) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int count(String sql, String... args) {
        try (Cursor cursor = DBAdapter.sdb.rawQuery(sql, args)) {
            return cursor.getCount();
        }
    }

    // ---------------- two phones ----------------

    /** AndroidDevices as the Connect tab opens it, on a phone with the given id and model. */
    AndroidDevices openPhone(MainActivity main, String id, String model) {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, id);
        org.robolectric.shadows.ShadowBuild.setManufacturer("Acme");
        org.robolectric.shadows.ShadowBuild.setModel("Acme " + model);
        main.selectTab("Connect");
        main.findViewById(R.id.connectPhone).performClick();
        return opened(main, AndroidDevices.class);
    }

    AndroidDevices sender, receiver;

    /**
     * Phone "one" sends (hotspot on, server on 8788), phone "two" receives and connects to the
     * hotspot's DHCP server, 127.0.0.1.
     */
    void connectTwoPhones(MainActivity main) throws Exception {
        openHotspot(main);
        receiver = openPhone(main, "phone-two", "Two");
        joinHotspot(receiver);
        await(() -> Constants.AllConnectDevices.size() == 2);
    }

    /** Phone "one" presses Send; once its hotspot reports it is on, its server listens on 8788. */
    void openHotspot(MainActivity main) throws Exception {
        java.net.ServerSocket earlier = AndroidDevices.serverSocket;
        sender = openPhone(main, "phone-one", "One");
        sender.findViewById(R.id.sendBtnClick).performClick();
        context.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 13));
        await(() -> AndroidDevices.serverSocket != earlier && !AndroidDevices.serverSocket.isClosed());
        toClose.add(AndroidDevices.serverSocket);
    }

    /**
     * Receive, then Connect on the first of the two ShareFile networks the scan found, which
     * alone shows its progress; DHCP gives 127.0.0.1.
     */
    void joinHotspot(AndroidDevices phone) {
        android.net.wifi.ScanResult hotspot = new android.net.wifi.ScanResult();
        hotspot.SSID = "ShareFileADabcd1234";
        android.net.wifi.ScanResult other = new android.net.wifi.ScanResult();
        other.SSID = "HomeNetwork";
        android.net.wifi.ScanResult second = new android.net.wifi.ScanResult();
        second.SSID = "ShareFileADwxyz5678";
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(java.util.Arrays.asList(other, hotspot, second));
        android.net.DhcpInfo dhcp = new android.net.DhcpInfo();
        dhcp.serverAddress = 0x0100007F;
        shadowOf(wifi).setDhcpInfo(dhcp);
        phone.findViewById(R.id.receiveBtnClick).performClick();
        idle(Duration.ofSeconds(5));
        ListView found = phone.findViewById(R.id.android_Listvw);
        org.junit.Assert.assertEquals(2, found.getAdapter().getCount());
        row(found, 0).findViewById(R.id.connBtn).performClick();
        org.junit.Assert.assertEquals(View.VISIBLE, row(found, 0).findViewById(R.id.DeviceConnPG).getVisibility());
        org.junit.Assert.assertEquals(View.GONE, row(found, 1).findViewById(R.id.DeviceConnPG).getVisibility());
        idle(Duration.ofSeconds(5));
    }

    /** Back from the Connect screen, which finishes and, as on a phone, is destroyed. */
    static void goBack(AndroidDevices screen) {
        screen.findViewById(R.id.backBtnpress).performClick();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
    }

    /** The connected device with this id, as Constants.AllConnectDevices lists it. */
    static AndroidListModel device(String id) {
        for (AndroidListModel device : Constants.AllConnectDevices) {
            if (device.ConDeviceID.equals(id)) {
                return device;
            }
        }
        throw new AssertionError("not connected: " + id);
    }

    /** The device picker of the last dialog: picks the named device and presses Send. */
    static void pickAndSend(String deviceId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView devices = dialog.findViewById(R.id.alertListVw);
        for (int i = 0; i < devices.getAdapter().getCount(); i++) {
            if (Constants.AllConnectDevices.get(i).ConDeviceID.equals(deviceId)) {
                row(devices, i).performClick();
            }
        }
        dialog.findViewById(R.id.sendBtn).performClick();
    }

    /** Serves the "images" (media) and "phones" (contacts) tables of phoneData. */
    public static class TestProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables(uri.getAuthority().equals("media") ? "images" : "phones");
            return builder.query(phoneData, projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
