/*
 * One list row: display name, size text, file path and thumbnail view.
 */
package com.dordeNex.sharefile;

import android.widget.ImageView;

public class FileMOModel {

    String FileName;
    String FileSize;
    String FileUrl;
    ImageView AlbumThumb;
}
