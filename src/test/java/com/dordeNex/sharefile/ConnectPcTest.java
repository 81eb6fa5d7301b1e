package com.dordeNex.sharefile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;

/**
 * A PC's browser sees the phone's photos through ConnectPC's server, and SearchDevice lists
 * the hosts of the ARP table.
 */
public class ConnectPcTest extends AppTestBase {

    private MainActivity startWithWifi(boolean on) throws Exception {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The radio state chooses which path ConnectPC takes: on shows the network and URL, off
        // shows the alert checked in wifiOffShowsTheAlertAndCancelCloses.
        wifi.setWifiEnabled(on);
        WifiInfo info = Shadow.newInstanceOf(WifiInfo.class);
        shadowOf(info).setSSID("HomeNet");
        // Loopback, so that the HTTP requests below reach the server running inside this test
        // process.
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wifi).setConnectionInfo(info);
        MainActivity main = startApp();
        main.selectTab("Connect");
        main.findViewById(R.id.connectPc).performClick();
        return main;
    }

    @Test
    public void browserGetsEveryPhotoAndThePcIsListed() throws Exception {
        // Two photos in different albums, taken at times 1 and 2; each file holds its own name as
        // text, so the bytes the server returns can be matched.
        addPhoto("Camera", externalFile("DCIM/Camera/a.jpg", "photo a"), 1);
        addPhoto("Trips", externalFile("Pictures/Trips/b.jpg", "photo b"), 2);
        MainActivity main = startWithWifi(true);
        ConnectPC pc = opened(main, ConnectPC.class);
        // Back from the Wi-Fi settings, the screen lists the same photos once.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(pc);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(pc);
        assertEquals("HomeNet", ((TextView) pc.findViewById(R.id.WifiName)).getText().toString());
        // The expected URL is the connection's address with port 8080.
        assertEquals("http://127.0.0.1:8080", ((TextView) pc.findViewById(R.id.webUrl)).getText().toString());

        // The index page must name both files.
        String page = get("/");
        assertTrue(page, page.contains("a.jpg") && page.contains("b.jpg"));
        ArrayList<String> photos = new ArrayList<>();
        // Photos are fetched by index from 0 up to size minus 1; their order is not asserted, only
        // that both contents come back.
        for (int i = 0; i < ConnectPC.AllDevicePhoto.size(); i++) {
            photos.add(get("/photo/" + i));
        }
        assertEquals(2, photos.size());
        assertTrue(photos.contains("photo a") && photos.contains("photo b"));
        // Index 7 lies past the two photos and must give 404; getResponseCode is used here because
        // getInputStream throws on an error status.
        HttpURLConnection missing = (HttpURLConnection) new URL("http://127.0.0.1:8080/photo/7").openConnection();
        assertEquals(404, missing.getResponseCode());

        // Waits until the server has recorded one client, the loopback address that made the
        // requests above.
        await(() -> ConnectPC.ConnectedPC.size() == 1);
        // ConnectPC itself starts the success screen, so it is read from ConnectPC's started
        // intents.
        ConnectPcSuccess success = opened(pc, ConnectPcSuccess.class);
        ListView list = success.findViewById(R.id.PCListView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("127.0.0.1", ((TextView) row(list, 0).findViewById(R.id.webUrlTxt)).getText().toString());
    }

    private static String get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8080" + path).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void wifiOffShowsTheAlertAndCancelCloses() throws Exception {
        MainActivity main = startWithWifi(false);
        ConnectPC pc = opened(main, ConnectPC.class);
        assertEquals("Please check your wifi network.", dialogMessage());
        // Cancel is the negative button, and pressing it must finish ConnectPC.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(pc.isFinishing());
    }

    @Test
    public void searchDevicesListsTheArpTableHosts() throws Exception {
        ArrayList<String> hosts = new ArrayList<>();
        try (BufferedReader arp = new BufferedReader(new FileReader(new File("/proc/net/arp")))) {
            for (String line = arp.readLine(); line != null; line = arp.readLine()) {
                // Columns are split on runs of spaces and column 3 is the hardware address; the
                // header line fails the pattern, so only MAC-shaped entries count, and their first
                // column is the host.
                String[] columns = line.split(" +");
                if (columns[3].matches("..:..:..:..:..:..")) {
                    hosts.add(columns[0]);
                }
            }
        }
        MainActivity main = startApp();
        main.selectTab("Connect");
        main.findViewById(R.id.searchDevice).performClick();
        SearchDevice search = opened(main, SearchDevice.class);
        ListView list = search.findViewById(R.id.searchListView);
        // The list must hold the same hosts as the ARP file, in the same order.
        assertEquals(hosts.size(), list.getAdapter().getCount());
        for (int i = 0; i < hosts.size(); i++) {
            assertEquals(hosts.get(i), ((TextView) row(list, i).findViewById(R.id.deviceName)).getText().toString());
        }
    }
}
