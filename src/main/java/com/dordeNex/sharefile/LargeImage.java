/*
 * Full-screen photo pager opened at a given index, with a circle button that toggles the showing
 * photo in a shared selection. The intent's FrmWhere extra picks the source: "File" reads Imageurl
 * from FilePV.allMedia, and anything else reads paths from Constants.cursorData. Selection only
 * applies to the cursorData source and writes into the static Constants.selectPhotoArr.
 */
package com.dordeNex.sharefile;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class LargeImage extends AppCompatActivity {
    Context mContext;
    String Index;
    public ImageView circleIcon;

    ArrayList<String> allFillImage = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_image);

        mContext=this;

        // The position extra arrives as a String and is parsed with Integer.parseInt below, so it
        // must be a decimal integer; for example, "3" opens the fourth image.
        Index=getIntent().getStringExtra("position");

        circleIcon=findViewById(R.id.circleIcon);

        // FrmWhere must be present, because a missing extra gives null and the equalsIgnoreCase
        // call would throw.
        if(getIntent().getStringExtra("FrmWhere").equalsIgnoreCase("File"))
        {

            for (int i=0;i<FilePV.allMedia.size();i++)
            {
                allFillImage.add(FilePV.allMedia.get(i).Imageurl);
            }
        }
        else
        {
            for (int i=0;i<Constants.cursorData.size();i++)
            {
                allFillImage.add(Constants.cursorData.get(i).getPath());
            }
        }

        final ViewPager viewPager = findViewById(R.id.pager);
        ViewPagerAdapter adapter = new ViewPagerAdapter( LargeImage.this,allFillImage);
        viewPager.setAdapter(adapter);

        viewPager.setCurrentItem(Integer.parseInt(Index));

        RelativeLayout large_back=findViewById(R.id.large_back);
        large_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this back area resets the static flag; leaving with the system back key
                // does not run this code.
                SplashActivity.frmMain="0";
                finish();
            }
        });



        RelativeLayout large_circle=findViewById(R.id.large_circle);
        large_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For the "File" source a tap does nothing. The check reads the same intent extra
                // again at tap time, so it always matches the branch chosen in onCreate.
                if(getIntent().getStringExtra("FrmWhere").equalsIgnoreCase("File"))
                {

                }
                else {

                    // Toggles the photo's path in Constants.selectPhotoArr and swaps the icon. The
                    // photo is the page showing, which a swipe may have changed from the intent's
                    // position.
                    if (Constants.selectPhotoArr.contains(Constants.cursorData.get(viewPager.getCurrentItem()).getPath())) {
                        circleIcon.setImageResource(R.mipmap.circle);
                        Constants.selectPhotoArr.remove(Constants.cursorData.get(viewPager.getCurrentItem()).getPath());
                    }
                    else {
                        circleIcon.setImageResource(R.mipmap.selected_circle);
                        Constants.selectPhotoArr.add(Constants.cursorData.get(viewPager.getCurrentItem()).getPath());
                    }
                }

            }
        });

    }
}
