/*
 * Feeds a ViewPager one page per image path. When the pager asks for a position it inflates
 * largeimage_item, decodes that file into the page's ImageView and adds the page to the container;
 * when the pager drops the page, its view is removed. The pager keys each page by the View itself,
 * which is why instantiateItem returns the page and isViewFromObject compares by identity.
 */
package com.dordeNex.sharefile;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pages of full-size images, one per path, each page the largeimage_item layout.
 */
public class ViewPagerAdapter extends PagerAdapter {

    Context mContext;
    ArrayList<String> imagePaths;

    public ViewPagerAdapter(Context mContext, ArrayList<String> imagePaths) {
        this.mContext = mContext;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(mContext).inflate(R.layout.largeimage_item, container, false);
        ImageView fullImage = page.findViewById(R.id.fullImage);
        // Decoded at full size with no sampling, unlike the thumbnails in the album adapters; a
        // file that cannot be decoded gives a null bitmap, which leaves the page empty.
        fullImage.setImageBitmap(BitmapFactory.decodeFile(imagePaths.get(position)));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
