/*
 * Manages a SQLite history of shared files; the database ships as an asset and is copied into the
 * app's database folder rather than being built by onCreate. checkDatabase reports whether that
 * copy can be opened, createDatabase copies the asset over it, and openDatabase stores a
 * read-write connection in the static sdb. insertDB and both fetch methods use that connection, so
 * openDatabase must succeed before they are called. The fetch methods put their rows into static
 * lists in Constants and FrndHistoryDetail and return only the last row read.
 */
package com.dordeNex.sharefile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DBAdapter extends SQLiteOpenHelper {
    static String name = "shareFileDB.sqlite";
    /**
     * Folder of the database file, set by each constructor; the file path in checkDatabase,
     * createDatabase and openDatabase is built from it.
     */
    static String path = "";
    /**
     * Shared read-write connection, null until openDatabase succeeds.
     */
    static SQLiteDatabase sdb;

    static ArrayList<DataBaseFatch> dataBaseFatchList;


    /**
     * Creates no tables; the History table is read from the copied asset file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private DBAdapter(Context context) {
        super(context, name, null, 1);
        path = context.getApplicationContext().getDatabasePath(name).getParent();
    }


    /**
     * Returns true only if the file opens read-only. Any exception, such as a missing file, is
     * swallowed and yields false, and a probe connection that did open is closed at once.
     */
    public boolean checkDatabase() {
        SQLiteDatabase db  = null;
        try {
            db =  SQLiteDatabase.openDatabase(path + "/" + name, null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
        }
        if (db == null) {
            return false;
        } else {
            db.close();
            return true;
        }
    }


    /**
     * Builds a new helper on every call; synchronized only serializes that construction.
     */
    public static synchronized DBAdapter getDBAdapter (Context context)
    {
        return new DBAdapter (context);
    }

    public void createDatabase(Context context) {

        // Opening through the helper first creates the database folder, so the FileOutputStream
        // below can open its target path.
        this.getReadableDatabase();
        try {
            InputStream myInput = context.getAssets().open(name);
            String outFileName = path + "/" + name;
            // Overwrites any existing file, copying in 1024-byte chunks until read stops returning
            // data at the end of the asset.
            OutputStream myOutput = new FileOutputStream(outFileName);
            byte[] arr = new byte[1024];
            int length;
            while ((length = myInput.read(arr)) > 0) {
                myOutput.write(arr, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch (IOException e) {
            System.out.println(e);
        }
    }

    public void openDatabase() {
        try {
            // On failure the exception is printed and sdb keeps its earlier value, which may be
            // null.
            sdb = SQLiteDatabase.openDatabase(path + "/" + name, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * The receive_id argument is stored in the receiver_id column; sdb must already be open.
     */
    public void insertDB(String device_type,String filePath, String friend_name,String media_type,String receive_id,String sender_id,String timestamp) {
        ContentValues cv = new ContentValues();

        cv.put("device_type",device_type);
        cv.put("filePath",filePath);
        cv.put("friend_name", friend_name);
        cv.put("media_type", media_type);
        cv.put("receiver_id", receive_id);
        cv.put("sender_id", sender_id);
        cv.put("timestamp", timestamp);

        sdb.insert("History", null, cv);
    }

    /**
     * On the "Send" tab it reads the rows this device sent; otherwise it reads the rows whose
     * sender is some other device. Columns are read by index 0 to 6, so the History table must
     * keep the order device_type, filePath, friend_name, media_type, receiver_id, sender_id,
     * timestamp.
     */
    public DataBaseFatch FatchDB() {
        Cursor cursor;

        if (Constants.HistoryTabSelect.equalsIgnoreCase("Send")) {
            cursor = sdb.rawQuery("SELECT * FROM History where sender_id==?", new String[]{String.valueOf(SplashActivity.device_UDID)});
        } else {
            cursor = sdb.rawQuery("SELECT * FROM History where sender_id!=?", new String[]{String.valueOf(SplashActivity.device_UDID)});
        }
        DataBaseFatch row = null;

        while (cursor.moveToNext()) {
            row = new DataBaseFatch();

            row.setDevice_type(cursor.getString(0));
            row.setFilePath(cursor.getString(1));
            row.setFriend_name(cursor.getString(2));
            row.setMedia_type(cursor.getString(3));
            row.setReceiver_id(cursor.getString(4));
            row.setSender_id(cursor.getString(5));
            row.setTimestamp(cursor.getString(6));

            // Keeps only the first row per friend: on Send it keys by receiver_id (index 4) in
            // SenderArr, otherwise by sender_id (index 5) in ReceiverArr. For example, three rows
            // sent to one receiver add a single entry to dataBaseObj.
            if (Constants.HistoryTabSelect.equalsIgnoreCase("Send")) {
                    if(!Constants.SenderArr.contains(cursor.getString(4))) {
                        Constants.SenderArr.add(cursor.getString(4));
                        Constants.dataBaseObj.add(row);
                    }
            } else {
                if(!Constants.ReceiverArr.contains(cursor.getString(5))) {
                    Constants.ReceiverArr.add(cursor.getString(5));
                    Constants.dataBaseObj.add(row);
                }
            }

        }
        cursor.close();

        // Returns the last row read, whether or not it was added, or null when no row matched.
        return row;
    }

    /**
     * Matches receiver_id to ID when TYPE is "RECEIVE" in any case, and sender_id otherwise. Every
     * matching row is appended to FrndHistoryDetail.frndDtailObj with no de-duplication, so
     * repeated calls keep adding to that list. Returns the last row, or null when none matched.
     */
    public DataBaseFatch HistoryDetailFatch(String ID, String TYPE) {
        Cursor cursor;

        if (TYPE.equalsIgnoreCase("RECEIVE")) {
            cursor = sdb.rawQuery("SELECT * FROM History where receiver_id==?", new String[]{String.valueOf(ID)});
        } else {
            cursor = sdb.rawQuery("SELECT * FROM History where sender_id==?", new String[]{String.valueOf(ID)});
        }
        DataBaseFatch row = null;

        while (cursor.moveToNext()) {
            row = new DataBaseFatch();

            row.setDevice_type(cursor.getString(0));
            row.setFilePath(cursor.getString(1));
            row.setFriend_name(cursor.getString(2));
            row.setMedia_type(cursor.getString(3));
            row.setReceiver_id(cursor.getString(4));
            row.setSender_id(cursor.getString(5));
            row.setTimestamp(cursor.getString(6));

            FrndHistoryDetail.frndDtailObj.add(row);

        }
        cursor.close();

        return row;
    }
}
