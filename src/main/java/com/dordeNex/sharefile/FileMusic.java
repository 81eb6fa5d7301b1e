/*
 * Activity that only shows the activity_file_music layout and has no logic of its own.
 */
package com.dordeNex.sharefile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class FileMusic extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_music);
    }
}
