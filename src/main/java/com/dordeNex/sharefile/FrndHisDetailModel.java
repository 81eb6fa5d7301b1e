/*
 * Plain holder for a media entry's type, size, name, path and thumbnail view.
 */
package com.dordeNex.sharefile;

import android.widget.ImageView;

public class FrndHisDetailModel {
    String mediaType, mediaSize, mediaName, mediaPath;
    ImageView mediaThumb;
}
