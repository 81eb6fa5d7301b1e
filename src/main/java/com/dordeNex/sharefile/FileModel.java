/*
 * Holds a title, subtitle and image view for one list row.
 */
package com.dordeNex.sharefile;

import android.widget.ImageView;

public class FileModel {

    String DicTitle,DicSubTitle;

    ImageView DicImage;
}
