/*
 * Shows the photo entries of FrndHistoryDetail.frndDtailObj in a swipeable pager. On creation it
 * keeps the filePath of each entry whose media_type is "Photo", in any case, and hands those paths
 * to a HistoryViewPager; the back area closes the screen.
 */
package com.dordeNex.sharefile;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class HistoryLargeImage extends AppCompatActivity {

    ArrayList<String> allPicture = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_large_image);

        RelativeLayout large_back = findViewById(R.id.large_back);
        large_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The static list is read once here, so FrndHistoryDetail must have filled it before this
        // screen starts; other media types are skipped, and the pager opens on the first photo.
        for (int i = 0; i < FrndHistoryDetail.frndDtailObj.size(); i++) {
            if (FrndHistoryDetail.frndDtailObj.get(i).media_type.equalsIgnoreCase("Photo")) {
                allPicture.add(FrndHistoryDetail.frndDtailObj.get(i).filePath);
            }
        }
        ViewPager viewPager = findViewById(R.id.pager);
        HistoryViewPager adapter = new HistoryViewPager( HistoryLargeImage.this, allPicture);
        viewPager.setAdapter(adapter);
    }
}
