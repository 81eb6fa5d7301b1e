/*
 * Adds nothing to ViewPagerAdapter: its constructor hands the context and image paths straight to
 * it.
 */
package com.dordeNex.sharefile;

import android.content.Context;

import java.util.ArrayList;

/**
 * The history screen's name for ViewPagerAdapter.
 */
public class HistoryViewPager extends ViewPagerAdapter {

    public HistoryViewPager(Context mContext, ArrayList<String> imagePaths) {
        super(mContext, imagePaths);
    }
}
