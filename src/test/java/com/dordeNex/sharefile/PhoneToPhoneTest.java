/*
 * Robolectric tests that run two of the app's device screens in one process and link them over the
 * loopback port 8788, then check the results in the shared History table, on external storage, in
 * the static Constants lists and in notifications. Most tests drive the real UI by clicks and wait
 * on background threads with await. Some play a peer by hand, writing protocol messages to a raw
 * Socket through send. Because both phones share one process, a device record, the database and
 * SocketHandler's socket are seen by both sides, and a test sets SocketHandler's socket before it
 * sends.
 */
package com.dordeNex.sharefile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Two phones in one sandbox, linked over 127.0.0.1:8788 by the app's own hotspot server and
 * client.
 */
public class PhoneToPhoneTest extends AppTestBase {

    @Test
    public void sendingAndReceivingPhonesConnectAndListEachOther() throws Exception {
        MainActivity main = startApp();
        // A hotspot opened on a screen that was left: the next screen's server takes the port.
        openHotspot(main);
        goBack(sender);
        // Polls every live thread until none has the class name ServerSocketThread, so the
        // listener left on the old screen has let go of 8788 before connectTwoPhones needs the
        // port again.
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getSimpleName().equals("ServerSocketThread")));
        connectTwoPhones(main);

        // The names and type checked here are the ones each peer announced, stored on the shared
        // device records.
        assertEquals("Acme One", device("phone-one").ConDeviceNAME);
        assertEquals("Acme Two", device("phone-two").ConDeviceNAME);
        assertEquals("Android", device("phone-two").ConDeviceTYPE);
        ListView senderList = sender.findViewById(R.id.android_Listvw);
        ListView receiverList = receiver.findViewById(R.id.android_Listvw);
        // Both lists read the same shared device list, so each shows two rows, one per phone.
        assertEquals(2, senderList.getAdapter().getCount());
        assertEquals(2, receiverList.getAdapter().getCount());
        // With two entries, 1 - two is the other index: if phone two sits at 0, phone one is at 1,
        // and the reverse, so each list is checked for the row of the opposite phone.
        int two = Constants.AllConnectDevices.indexOf(device("phone-two"));
        assertEquals("Acme Two", ((android.widget.TextView) row(senderList, two).findViewById(R.id.AdeviceName)).getText().toString());
        assertEquals("Acme One", ((android.widget.TextView) row(receiverList, 1 - two).findViewById(R.id.AdeviceName)).getText().toString());
    }

    @Test
    public void eachSendCarriesWhatWasPickedForItAndArrivesWhole() throws Exception {
        // Auto-save is off so received files stay under the ShareFileO folders that the asserts
        // below read.
        context.getSharedPreferences("sharedPrefName", Context.MODE_PRIVATE).edit().putString("Auto-Save to Camera Roll", "off").commit();
        // The app's bytes hold "type" in many 1024-byte chunks, as a PDF's "/Subtype" does.
        StringBuilder apk = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            apk.append(i).append(" 0 obj << /Subtype /Image /Content-type >>\n");
        }
        // Flags 0 installs the app as a user app, so it shows on the apps screen.
        installApp("com.example.notes", externalFile("apps/notes.apk", apk.toString()).getPath(), 0);
        StringBuilder big = new StringBuilder();
        // 500 lines make the photo span several chunks too.
        for (int i = 0; i < 500; i++) {
            big.append("pixel row ").append(i).append('\n');
        }
        addPhoto("Camera", externalFile("DCIM/Camera/beach.jpg", big.toString()), 1);
        addContact("7", "Ann Lee", "555-0101");
        MainActivity main = startApp();
        connectTwoPhones(main);
        // The send path uses the socket held in SocketHandler, so it is pointed at phone two's
        // link first.
        SocketHandler.setSocket(device("phone-two").socket);
        java.text.SimpleDateFormat clock = new java.text.SimpleDateFormat("hh:mma");
        String sentAt = clock.format(new java.util.Date());

        main.selectTab("Send");
        main.findViewById(R.id.fileTab).performClick();
        // Row 4 of the Files list is the one that opens ApkList.
        row(main.findViewById(R.id.fileList), 4).performClick();
        ApkList apps = opened(main, ApkList.class);
        ListView appList = apps.findViewById(R.id.Applist);
        await(() -> appList.getAdapter() != null);
        row(appList, rowWith(appList, R.id.app_name, "notes")).performClick();
        apps.findViewById(R.id.sendToDevice).performClick();
        pickAndSend("phone-two");
        // One file yields two History rows in the shared database, so 2 means the app has gone
        // through before the next batch starts.
        await(() -> count("SELECT * FROM History") == 2);

        main.findViewById(R.id.photoTab).performClick();
        ListView albums = main.findViewById(R.id.lvPhotoAlbum);
        // Opening album 0 fills the grid whose first cell is then picked, the only photo added
        // here.
        albums.performItemClick(row(albums, 0), 0, 0);
        android.widget.GridView grid = main.findViewById(R.id.gridView);
        row(grid, 0).performClick();
        main.findViewById(R.id.contactTab).performClick();
        row(main.findViewById(R.id.ContactList), 0).performClick();
        // One press sends the picked photo and the picked contact together.
        main.findViewById(R.id.selectSendVw).performClick();
        pickAndSend("phone-two");

        File home = new File(Environment.getExternalStorageDirectory(), "ShareFileO");
        // Three files at two rows each give 6.
        await(() -> count("SELECT * FROM History") == 6);
        assertEquals(apk.toString(), read(new File(home, "Other/notes.apk")));
        assertEquals(big.toString(), read(new File(home, "Photo/beach.jpg")));
        // The contact arrives as vCard 3.0 text with CRLF line ends, named after the contact.
        assertEquals("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Ann Lee\r\nTEL:555-0101\r\nEND:VCARD\r\n", read(new File(home, "VCard/Ann Lee.vcf")));
        // Three of the six rows carry this sandbox's device_UDID as receiver, and only one of
        // those has media type Other.
        assertEquals(1, count("SELECT * FROM History WHERE receiver_id = ? AND media_type = 'Other'", SplashActivity.device_UDID));
        assertEquals(3, count("SELECT * FROM History WHERE receiver_id = ?", SplashActivity.device_UDID));
        // The badge counts the three received files.
        assertEquals("3", Constants.redVwLbl.getText().toString());
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Three received files still leave exactly one notification.
        assertEquals(1, shadowOf(notifications).size());
        main.findViewById(R.id.photoTab).performClick();
        // After the send the photo cell shows the unselected circle again, and the next press of
        // send finds nothing picked.
        assertEquals(R.mipmap.circle, shadowOf(((android.widget.ImageView) row(grid, 0).findViewById(R.id.selectCicle)).getDrawable()).getCreatedFromResId());
        main.findViewById(R.id.selectSendVw).performClick();
        assertEquals("Please select items.", dialogMessage());

        String[] arrivedAt = {sentAt, clock.format(new java.util.Date())};
        // The same checks run on the sent tab and the received tab of History.
        for (int tab : new int[]{R.id.historySend, R.id.historyReceive}) {
            main.selectTab("History");
            main.findViewById(tab).performClick();
            ListView friends = main.findViewById(R.id.historyList);
            // All files went to one peer, so each tab lists one friend row.
            assertEquals(1, friends.getAdapter().getCount());
            String time = ((android.widget.TextView) row(friends, 0).findViewById(R.id.timeAgo)).getText().toString();
            assertTrue(time, java.util.Arrays.asList(arrivedAt).contains(time));
            row(friends, 0).performClick();
            FrndHistoryDetail files = opened(main, FrndHistoryDetail.class);
            ListView detail = files.findViewById(R.id.detailList);
            // The friend's detail lists all three files.
            assertEquals(3, detail.getAdapter().getCount());
            // The name shown keeps the dot but drops the extension.
            assertEquals("notes.", ((android.widget.TextView) row(detail, 0).findViewById(R.id.mediaName)).getText().toString());
        }
    }

    @Test
    public void receivingPhoneSendsBackToCameraRoll() throws Exception {
        File doc = externalFile("ShareFileO/Other/notes.pdf", "%PDF-1.4 notes");
        MainActivity main = startApp();
        // Phone one answers on 8788 with its own handshake and receive code; only phone two's
        // client thread can hand a socket to SocketHandler.
        sender = openPhone(main, "phone-one", "One");
        // The test holds 8788 itself, so phone one's socket comes from this accept, not from a
        // hotspot server.
        java.net.ServerSocket hotspot = new java.net.ServerSocket(8788);
        toClose.add(hotspot);
        receiver = openPhone(main, "phone-two", "Two");
        joinHotspot(receiver);
        // accept blocks until phone two's client, started by joinHotspot, has connected.
        sender.socket = hotspot.accept();
        sender.GetJsonObject();
        // The receive loop runs on its own thread so this thread stays free to drive the UI.
        new Thread(sender::FileReceiveFrmIphone).start();
        // Both devices must be known and a socket handed to SocketHandler before a send can pick
        // phone one.
        await(() -> Constants.AllConnectDevices.size() == 2 && SocketHandler.getSocket() != null);

        main.selectTab("Send");
        main.findViewById(R.id.fileTab).performClick();
        // Row 3 of the Files list opens the other-files screen.
        row(main.findViewById(R.id.fileList), 3).performClick();
        FileMusicOther others = opened(main, FileMusicOther.class);
        row(others.findViewById(R.id.FileList), 0).performClick();
        others.findViewById(R.id.sendToDevice).performClick();
        pickAndSend("phone-one");

        // Auto-save is not turned off in this test, and the file is expected under Pictures/Share
        // File.
        File arrived = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Share File/notes.pdf");
        await(() -> count("SELECT * FROM History WHERE media_type = 'Other'") == 2);
        assertEquals("%PDF-1.4 notes", read(arrived));
        // Sending leaves the source file in place.
        assertTrue(doc.exists());
    }

    @Test
    public void sendScreensSayWhatIsMissing() throws Exception {
        externalFile("ShareFileO/Photo/cat.jpg", "cat");
        MainActivity main = startApp();
        main.selectTab("Send");
        // With nothing picked, send asks for items first.
        main.findViewById(R.id.selectSendVw).performClick();
        assertEquals("Please select items.", dialogMessage());

        main.findViewById(R.id.fileTab).performClick();
        row(main.findViewById(R.id.fileList), 0).performClick();
        FilePV photos = opened(main, FilePV.class);
        await(() -> photos.adapter.getCount() == 1);
        row(photos.findViewById(R.id.filePVview), 0).performClick();
        photos.findViewById(R.id.sendToDevice).performClick();
        // A photo is picked but no device is connected yet.
        assertEquals("Connect with your friends first.", dialogMessage());

        AndroidListModel friend = new AndroidListModel();
        friend.ConDeviceID = "x";
        friend.ConDeviceNAME = "Friend";
        // An unconnected Socket is enough to make the device list non-empty.
        friend.socket = new Socket();
        Constants.AllConnectDevices.add(friend);
        photos.findViewById(R.id.sendToDevice).performClick();
        // Pressing send in the device dialog with no device checked gives the third message.
        ShadowDialog.getLatestDialog().findViewById(R.id.sendBtn).performClick();
        assertEquals("Please select connection to share files.", dialogMessage());
    }

    @Test
    public void receiverRefusesNameOutsideItsFolderAndKeepsShortChunks() throws Exception {
        context.getSharedPreferences("sharedPrefName", Context.MODE_PRIVATE).edit().putString("Auto-Save to Camera Roll", "off").commit();
        openHotspot(startApp());

        // A peer speaking the protocol by hand: the first file ends in a 3-byte chunk.
        File home = new File(Environment.getExternalStorageDirectory(), "ShareFileO");
        // Each name goes over a new connection. The second name tries to leave the Other folder
        // with "../".
        for (String name : new String[]{"abc.txt", "../escape.txt"}) {
            Socket peer = new Socket("127.0.0.1", 8788);
            toClose.add(peer);
            OutputStream out = peer.getOutputStream();
            send(out, "{\"type\":\"connection-handsake\",\"data\":{\"connection_type\":\"Android\",\"user_id\":\"p\",\"display_Name\":\"P\"}}");
            // Waiting for the reply keeps the handshake answered before the file messages start.
            peer.getInputStream().read(new byte[1024]);
            send(out, "{\"type\":\"recievefile_count\",\"data\":1}");
            // The header announces 3 bytes, and the data below is exactly those 3 bytes, less than
            // one 1024-byte chunk.
            send(out, new JSONObject().put("type", "Other").put("size", 3).put("data", name).toString());
            send(out, "xyz");
            send(out, "success");
            peer.close();
            // For the second name the count is already 1, so this wait returns at once; the sleep
            // below gives that connection time to finish before the checks.
            await(() -> count("SELECT * FROM History") >= 1);
        }
        Thread.sleep(300);
        assertEquals("xyz", read(new File(home, "Other/abc.txt")));
        // Nothing is written one level up in ShareFileO, and the refused file adds no History row.
        assertFalse(new File(home, "escape.txt").exists());
        assertEquals(1, count("SELECT * FROM History"));
    }

    /**
     * Writes one message as UTF-8 and flushes it. The 150 ms pause keeps one message apart in time
     * from the next.
     */
    private static void send(OutputStream out, String message) throws Exception {
        out.write(message.getBytes("UTF-8"));
        out.flush();
        Thread.sleep(150);
    }

    @Test
    public void disconnectFromAReopenedScreenEndsTheLinkAndThePhonesConnectAgain() throws Exception {
        context.getSharedPreferences("sharedPrefName", Context.MODE_PRIVATE).edit().putString("Auto-Save to Camera Roll", "off").commit();
        addContact("7", "Ann Lee", "555-0101");
        MainActivity main = startApp();
        connectTwoPhones(main);
        SocketHandler.setSocket(device("phone-two").socket);
        java.util.List<Thread> clients = new java.util.ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getSimpleName().equals("ClientRxThread")) {
                clients.add(thread);
            }
        }
        assertFalse(clients.isEmpty());

        // Leaving and reopening gives a new AndroidDevices screen that did not start the link.
        goBack(sender);
        AndroidDevices again = openPhone(main, "phone-one", "One");
        again.findViewById(R.id.MoreTab).performClick();
        again.findViewById(R.id.DiscntVw).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(again.isFinishing());
        // The disconnect closes the static server socket, not just the screen.
        assertTrue(AndroidDevices.serverSocket.isClosed());
        await(() -> clients.stream().noneMatch(Thread::isAlive));
        assertEquals(0, Constants.AllConnectDevices.size());
        AndroidDevices fresh = openPhone(main, "phone-one", "One");
        // The fresh screen is back in its idle state, with send clickable and receive fully
        // opaque.
        assertTrue(fresh.findViewById(R.id.sendBtnClick).isClickable());
        assertEquals(1f, fresh.findViewById(R.id.receiveBtnClick).getAlpha(), 0);
        main.selectTab("Send");
        main.findViewById(R.id.contactTab).performClick();
        row(main.findViewById(R.id.ContactList), 0).performClick();
        main.findViewById(R.id.selectSendVw).performClick();
        // The shared device list is empty, so a picked contact cannot be sent.
        assertEquals("Connect with your friends first.", dialogMessage());

        // The same two phones connect again on 8788 and the contact goes through, writing two
        // History rows.
        connectTwoPhones(main);
        SocketHandler.setSocket(device("phone-two").socket);
        main.findViewById(R.id.selectSendVw).performClick();
        pickAndSend("phone-two");
        File card = new File(Environment.getExternalStorageDirectory(), "ShareFileO/VCard/Ann Lee.vcf");
        await(() -> card.exists() && count("SELECT * FROM History") == 2);
    }

    @Test
    public void rowDisconnectClosesThatPhonesLinkAndTheServerAnswersANewPhone() throws Exception {
        MainActivity main = startApp();
        connectTwoPhones(main);
        Socket two = device("phone-two").socket;
        ListView list = sender.findViewById(R.id.android_Listvw);
        // The disconnect button on phone two's row in the sender's list.
        row(list, Constants.AllConnectDevices.indexOf(device("phone-two"))).findViewById(R.id.connBtn).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // Only phone two's socket is closed, and its record is removed, leaving one device.
        assertTrue(two.isClosed());
        assertEquals(1, Constants.AllConnectDevices.size());

        Socket peer = new Socket("127.0.0.1", 8788);
        toClose.add(peer);
        // The 5 s timeout makes the read fail instead of hanging if the server no longer answers.
        peer.setSoTimeout(5000);
        send(peer.getOutputStream(), "{\"type\":\"connection-handsake\",\"data\":{\"connection_type\":\"Android\",\"user_id\":\"p\",\"display_Name\":\"P\"}}");
        byte[] reply = new byte[1024];
        int n = peer.getInputStream().read(reply);
        // The reply is JSON whose data.display_Name is phone one's name, so the server still
        // answers new peers after a row disconnect.
        assertEquals("Acme One", new JSONObject(new String(reply, 0, n, "UTF-8")).getJSONObject("data").getString("display_Name"));
        await(() -> Constants.AllConnectDevices.size() == 2);
    }
}
