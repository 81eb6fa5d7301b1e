package com.dordeNex.sharefile.utils;

import android.database.Cursor;
import android.provider.MediaStore;

import com.dordeNex.sharefile.model.MediaObject;

import java.util.ArrayList;
import java.util.List;

public class Utils {

    /**
     * One MediaObject per row of a media store cursor, from its DATA column, in cursor order.
     */
    public static List<MediaObject> extractMediaList(Cursor cursor, MediaType mediaType) {
        List<MediaObject> list = new ArrayList<>();
        int dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            list.add(new MediaObject(cursor.getString(dataColumn)));
        }
        return list;
    }
}
