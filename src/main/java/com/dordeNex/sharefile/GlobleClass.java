/*
 * Reports this phone's Wi-Fi name and browser address, runs a small HTTP/1.0 server over
 * ConnectPC.AllDevicePhoto, and sends picked files to a connected phone over a socket. Both inner
 * threads need an enclosing instance because they use mContext. The server uses it to open
 * ConnectPcSuccess on the main thread. The sender uses it to read contacts, write VCards into the
 * cache directory and log each sent file through DBAdapter. FileTxThread's constructor copies and
 * empties the shared Constants selections, so it has to be built at the moment of sending. Its run
 * method then writes a stream in a fixed order that the receiver depends on.
 */
package com.dordeNex.sharefile;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.format.Formatter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Wi-Fi details of this phone, the small HTTP server that shows its photos to a PC's browser, and
 * the thread that sends the selected files to a connected phone.
 */
public class GlobleClass {

    /**
     * Port of the HTTP server a PC's browser opens.
     */
    public static final int HTTP_PORT = 8080;
    /**
     * Used for system services, for startActivity from the server thread (hence
     * FLAG_ACTIVITY_NEW_TASK), for the ContentResolver and for the cache directory.
     */
    Context mContext;

    public GlobleClass(Context context) {
        mContext = context;
    }

    /**
     * The SSID as Android gives it, in double quotes when it is valid UTF-8.
     */
    public String GetDeviceWifiName(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getSSID();
    }

    /**
     * The address to type in a browser: http://<Wi-Fi IP>:<HTTP_PORT>.
     */
    public String GetDeviceIPAddress() {
        WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ip = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
        return "http://" + ip + ":" + HTTP_PORT;
    }

    /**
     * Serves a page of every photo in ConnectPC.AllDevicePhoto and each photo's bytes at
     * /photo/<index>. A PC's first request adds its address to ConnectPC.ConnectedPC and opens
     * ConnectPcSuccess.
     */
    public class HttpServerThread extends Thread {

        @Override
        public void run() {
            // The port stays bound for as long as the loop runs. The loop only ends when accept
            // throws. If the port is already taken, the bind fails here and the error is printed
            // below.
            try (ServerSocket serverSocket = new ServerSocket(HTTP_PORT)) {
                while (true) {
                    // One request per connection: the client socket closes after each response,
                    // which matches the Connection: close header.
                    try (Socket client = serverSocket.accept()) {
                        String pc = client.getInetAddress().getHostAddress();
                        // Only a new address opens ConnectPcSuccess. The browser's later requests
                        // for the page and for each photo come from the same address, so they do
                        // not reopen it.
                        if (!ConnectPC.ConnectedPC.contains(pc)) {
                            ConnectPC.ConnectedPC.add(pc);
                            // This runs on the server thread, so the activity start is posted to
                            // the main looper.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    mContext.startActivity(new Intent(mContext, ConnectPcSuccess.class)
                                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                }
                            });
                        }
                        // Only the request line is read. Headers and any body are ignored.
                        String request = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8")).readLine();
                        // The path is the second space-separated part, so "GET /photo/3 HTTP/1.1"
                        // gives "/photo/3". A connection closed before sending a line gives "",
                        // which leads to 404. A line without a space throws here, is caught below,
                        // and that client gets no response.
                        String path = request == null ? "" : request.split(" ")[1];
                        respond(client.getOutputStream(), path);
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        private void respond(OutputStream out, String path) throws IOException {
            if (path.equals("/")) {
                StringBuilder page = new StringBuilder("<html><body>");
                // The index in each img src is the photo's position in AllDevicePhoto. A later
                // /photo/<index> request looks it up again by that position, so if the list
                // changes between the two requests, the browser gets a different photo or a 404.
                for (int i = 0; i < ConnectPC.AllDevicePhoto.size(); i++) {
                    String name = new File(ConnectPC.AllDevicePhoto.get(i).getPath()).getName();
                    // The file name is HTML-escaped because it goes into the page as text.
                    page.append("<div><img src=\"/photo/").append(i).append("\" width=\"200\"><p>")
                            .append(Html.escapeHtml(name)).append("</p></div>");
                }
                writeResponse(out, "200 OK", "text/html; charset=utf-8", page.append("</body></html>").toString().getBytes("UTF-8"));
                return;
            }
            if (path.startsWith("/photo/")) {
                try {
                    // substring(7) drops the seven characters of "/photo/", so "/photo/12" gives
                    // index 12. A non-number (including a trailing query string), an index that
                    // get rejects, or an unreadable file all fall through to the 404 below.
                    File photo = new File(ConnectPC.AllDevicePhoto.get(Integer.parseInt(path.substring(7))).getPath());
                    // guessContentTypeFromName returns null for unknown extensions, and
                    // writeResponse then sends application/octet-stream.
                    writeResponse(out, "200 OK", URLConnection.guessContentTypeFromName(photo.getName()), readAll(photo));
                    return;
                } catch (NumberFormatException | IndexOutOfBoundsException | IOException e) {
                    // falls through to Not Found
                }
            }
            // Every other path, such as /favicon.ico, ends here.
            writeResponse(out, "404 Not Found", "text/plain", "Not Found".getBytes("UTF-8"));
        }

        private void writeResponse(OutputStream out, String status, String type, byte[] body) throws IOException {
            // Content-Length is the body's byte count. For the 404 body "Not Found" it is 9.
            String head = "HTTP/1.0 " + status + "\r\nContent-Type: " + (type == null ? "application/octet-stream" : type)
                    + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
            out.write(head.getBytes("UTF-8"));
            out.write(body);
            out.flush();
        }
    }

    /**
     * The whole file is read into memory, into an array sized by file.length() taken before
     * reading. read may return fewer bytes than asked, so the loop continues until the array is
     * full. If the stream ends early, an IOException is thrown. An empty file gives a zero-length
     * array without entering the loop.
     */
    private static byte[] readAll(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    throw new IOException("Short file: " + file);
                }
                read += n;
            }
        }
        return bytes;
    }

    /**
     * Sends the files selected when it was made (and empties those selections, so that a later
     * send carries only what is picked for it) in the stream AndroidDevices.FileReceiveFrmIphone
     * reads: a recievefile_count message, then per file a header, its bytes and the text
     * "success". The receiver reads 1024-byte chunks and takes any chunk holding "type" as a
     * header, so each header and each marker is flushed and followed by a pause.
     */
    public class FileTxThread extends Thread {

        /**
         * There is one pause after the count message and three per file: after the header, after
         * the body and after "success". Two files therefore take 7 pauses, which is 1.4 s.
         */
        private static final long PAUSE_MS = 200;
        Socket socket;
        /**
         * Each entry is {type, path}. The constructor fills it with picked files, and run appends
         * VCards after them.
         */
        final ArrayList<String[]> files = new ArrayList<>();
        /**
         * Field initialisers run before the constructor body, so this copy is taken before
         * selectContactIDArr is cleared there.
         */
        final ArrayList<String> contactIds = new ArrayList<>(Constants.selectContactIDArr);
        final ArrayList<AndroidListModel> devices = new ArrayList<>(Constants.sendFileDevices);

        public FileTxThread(Socket socket) {
            this.socket = socket;
            // The order decides the send order: photos, videos, songs, others, then apks (also
            // sent as "Other"), with VCards last.
            add("Photo", Constants.selectPhotoArr);
            add("Video", Constants.selectVideoArr);
            add("Song", Constants.selectSongArr);
            add("Other", Constants.selectOtherArr);
            add("Other", Constants.selectApkArr);
            Constants.selectContactIDArr.clear();
            Constants.selectContactArr.clear();
        }

        /**
         * The source list is cleared after copying, so a later FileTxThread does not send these
         * paths again.
         */
        private void add(String type, ArrayList<String> paths) {
            for (String path : paths) {
                files.add(new String[]{type, path});
            }
            paths.clear();
        }

        @Override
        public void run() {
            try {
                // VCards are built here on the background thread because building them queries
                // contacts and writes files.
                for (String id : contactIds) {
                    files.add(new String[]{"VCard", writeVCard(id).getPath()});
                }
                OutputStream os = socket.getOutputStream();
                // The count already includes the VCards. For example, 2 photos and 1 contact give
                // "data":3.
                send(os, new JSONObject().put("type", "recievefile_count").put("data", files.size()).toString().getBytes("UTF-8"));
                // The first picked device is the fallback when none holds this exact socket
                // object. The comparison is by reference. An empty device list throws here and
                // ends the run in the catch below.
                AndroidListModel to = devices.get(0);
                for (AndroidListModel device : devices) {
                    if (device.socket == socket) {
                        to = device;
                    }
                }
                // One timestamp in 12-hour form, such as 03:07PM, is taken once and logged for
                // every file in this send.
                String time = new SimpleDateFormat("hh:mma").format(new Date());
                for (String[] typeAndPath : files) {
                    File file = new File(typeAndPath[1]);
                    // For example {"type":"Photo","size":24576,"data":"a.jpg"}. size is
                    // file.length(), so the receiver knows how many body bytes follow.
                    JSONObject header = new JSONObject().put("type", typeAndPath[0]).put("size", file.length()).put("data", file.getName());
                    send(os, header.toString().getBytes("UTF-8"));
                    // The body is written raw with no framing of its own. The pause before
                    // "success" keeps the marker out of the body's last chunk.
                    os.write(readAll(file));
                    os.flush();
                    Thread.sleep(PAUSE_MS);
                    send(os, "success".getBytes("UTF-8"));
                    // A row is logged only after its file is fully sent. If one file fails, the
                    // earlier files are already logged and the later ones are neither sent nor
                    // logged.
                    DBAdapter.getDBAdapter(mContext).insertDB(to.ConDeviceTYPE, file.getPath(), to.ConDeviceNAME,
                            typeAndPath[0], to.ConDeviceID, SplashActivity.device_UDID, time);
                }
            } catch (IOException | JSONException | InterruptedException | RuntimeException e) {
                e.printStackTrace();
            }
        }

        private void send(OutputStream os, byte[] message) throws IOException, InterruptedException {
            os.write(message);
            os.flush();
            Thread.sleep(PAUSE_MS);
        }

        /**
         * Writes the contact's name and numbers, read from the phone's contacts by its id, to a
         * VCard file named after the contact.
         */
        private File writeVCard(String contactId) throws IOException {
            // The card uses VCard 3.0, with CRLF line ends.
            StringBuilder card = new StringBuilder("BEGIN:VCARD\r\nVERSION:3.0\r\n");
            // If the contact has no phone rows, the card has neither FN nor TEL, and the file is
            // named after the id.
            String name = contactId;
            try (Cursor cursor = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null)) {
                while (cursor.moveToNext()) {
                    // The first row supplies the name. Every row, including the first, adds one
                    // TEL line, so a contact with three numbers gives three TEL lines.
                    if (cursor.isFirst()) {
                        name = cursor.getString(0);
                        card.append("FN:").append(name).append("\r\n");
                    }
                    card.append("TEL:").append(cursor.getString(1)).append("\r\n");
                }
            }
            // Any character other than a word character, a space, a dot or a hyphen becomes "_".
            // For example, "A/B Team" becomes "A_B Team.vcf". A file of the same name from an
            // earlier send is overwritten.
            File vcard = new File(mContext.getCacheDir(), name.replaceAll("[^\\w .-]", "_") + ".vcf");
            try (OutputStream out = new FileOutputStream(vcard)) {
                out.write(card.append("END:VCARD\r\n").toString().getBytes("UTF-8"));
            }
            return vcard;
        }
    }
}
