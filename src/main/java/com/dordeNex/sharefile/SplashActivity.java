package com.dordeNex.sharefile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

/**
 * Launcher: takes the phone's id, the one AndroidDevices sends peers as user_id, then opens
 * MainActivity.
 */
public class SplashActivity extends AppCompatActivity {

    public static String device_UDID;
    /**
     * Set to "0" when LargeImage is left.
     */
    public static String frmMain = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        device_UDID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        }, 1500);
    }
}
