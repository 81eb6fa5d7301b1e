/*
 * Lets the user pick installed user apps and send them to connected devices. onCreate clears the
 * shared selection lists and loads the apps on a background AsyncTask, which fills the ListView
 * when it finishes. The send button requires a selection in Constants.selectApkArr and at least
 * one connected device. AlertBox then lists Constants.AllConnectDevices so the user can choose
 * targets. Its Send button starts GlobleObj's FileTxThread on the socket from SocketHandler and
 * closes the screen.
 */
package com.dordeNex.sharefile;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class ApkList extends AppCompatActivity {

    ListView AppList;
    private PackageManager packageManager = null;
    private ArrayList<ApplicationInfo> applist = new ArrayList<>();
    private apkAdapter listadaptor = null;
    public TextView ErorMidTxt;
    public GlobleClass GlobleObj;
    AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apk_list);

        // Clearing every selection list, including the other media types, starts each visit with
        // nothing of any kind selected.
        Constants.selectPhotoArr.clear();
        Constants.selectVideoArr.clear();
        Constants.selectContactArr.clear();
        Constants.selectContactIDArr.clear();
        Constants.selectSongArr.clear();
        Constants.selectOtherArr.clear();

        Constants.selectApkArr.clear();

        ErorMidTxt = findViewById(R.id.ErorMidTxt);
        GlobleObj = new GlobleClass(this);
        AppList = findViewById(R.id.Applist);
        packageManager = getPackageManager();

        // The adapter is built in the background and attached in onPostExecute, so the list stays
        // empty until loading ends.
        new LoadApplications().execute();


        mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new AdListener() {
                                  @Override
                                  public void onAdLoaded() {
                                  }

                                  @Override
                                  public void onAdFailedToLoad(int errorCode) {
                                      // Collapse the banner when no ad could be loaded.
                                      mAdView.getLayoutParams().height = 0;

                                  }

                                  @Override
                                  public void onAdOpened() {
                                      super.onAdOpened();
                                  }

                                  @Override
                                  public void onAdLeftApplication() {
                                  }

                                  @Override
                                  public void onAdClosed() {
                                  }
                              });

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);

        Button backClickEvent = findViewById(R.id.backClickEvent);
        backClickEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        RelativeLayout sendToDevice = findViewById(R.id.sendToDevice);
        sendToDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: with nothing selected the user sees "Please select
                // items." even when no device is connected; a connection is only checked after
                // that.
                if (Constants.selectApkArr.size() > 0) {

                    if (Constants.AllConnectDevices.size() > 0) {
                        AlertBox();
                    } else {
                        showAlertDialog("Error!", "Connect with your friends first.");
                    }

                } else {
                    showAlertDialog("Error!", "Please select items.");

                }
            }
        });

    }

    /**
     * Builds a dialog listing every connected device and resets the target selection, so each send
     * starts with no device ticked. Row i of Constants.AlertListArr comes from
     * Constants.AllConnectDevices.get(i), which keeps the index alignment AlertListAdapter relies
     * on. Constants.alertListVw is stored in a shared field so the Select All handler can replace
     * its adapter.
     */
    public void AlertBox() {

        final Dialog dialog = new Dialog(this);
        // The window feature has to be requested before setContentView adds content; Android
        // rejects feature requests made after that.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_custom);

        Constants.AlertListArr.clear();
        Constants.sendFileDevices.clear();
        Constants.selectFileSendDevices.clear();


        Constants.alertListVw = dialog.findViewById(R.id.alertListVw);

        if (Constants.AllConnectDevices.size() > 0) {

            for (int i = 0; i < Constants.AllConnectDevices.size(); i++) {

                AlertModel alertRow = new AlertModel();
                alertRow.deviceName = Constants.AllConnectDevices.get(i).ConDeviceNAME;
                Constants.AlertListArr.add(alertRow);

            }
        }


        final AlertListAdapter adapter = new AlertListAdapter(getApplicationContext(), Constants.AlertListArr);
        Constants.alertListVw.setAdapter(adapter);


        RelativeLayout sendBtn = dialog.findViewById(R.id.sendBtn);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sending needs at least one ticked device. The transfer thread then runs on the
                // SocketHandler socket, and the activity finishes at once without waiting for it.
                // The dialog is dismissed in either branch.
                if (Constants.sendFileDevices.size() > 0) {
                    GlobleObj.new FileTxThread(SocketHandler.getSocket()).start();

                    finish();

                } else {
                    showAlertDialog("Error!", "Please select connection to share files.");
                }

                dialog.dismiss();

            }
        });

        final TextView slctAllTxt = dialog.findViewById(R.id.slctAllTxt);

        RelativeLayout selectAllBtn = dialog.findViewById(R.id.selectAllBtn);
        selectAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button's label holds the toggle state. "Select All" adds every device's
                // object and ID and flips the label; any other label clears both lists. A new
                // adapter is set afterwards so every visible circle is redrawn from the updated
                // set.
                if (slctAllTxt.getText().toString().equalsIgnoreCase("Select All")) {
                    slctAllTxt.setText("Deselect All");

                    for (int i = 0; i < Constants.AllConnectDevices.size(); i++) {
                        Constants.sendFileDevices.add(Constants.AllConnectDevices.get(i));
                        Constants.selectFileSendDevices.add(Constants.AllConnectDevices.get(i).ConDeviceID);
                    }

                } else {
                    slctAllTxt.setText("Select All");
                    Constants.sendFileDevices.clear();
                    Constants.selectFileSendDevices.clear();
                }

                final AlertListAdapter adapter = new AlertListAdapter(getApplicationContext(), Constants.AlertListArr);
                Constants.alertListVw.setAdapter(adapter);

            }
        });

        dialog.show();
    }


    /**
     * Shows a titled message that cancels itself after 1300 ms. The no-argument Handler binds to
     * the calling thread's Looper, so this must be called from a thread that has one, such as the
     * UI thread.
     */
    public void showAlertDialog(String mTitle, String mBody) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(mTitle);
        builder.setMessage(mBody);
        final android.support.v7.app.AlertDialog diag = builder.create();
        diag.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                diag.cancel();
            }
        }, 1300);
    }


    /**
     * Queries the installed packages off the UI thread: doInBackground fills applist and builds
     * listadaptor, and onPostExecute attaches the adapter back on the UI thread.
     */
    private class LoadApplications extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progress = null;

        @Override
        protected Void doInBackground(Void... params) {
            List<ApplicationInfo> apps = getPackageManager().getInstalledApplications(0);
            List<ApplicationInfo> installedApps = new ArrayList<ApplicationInfo>();

            for (ApplicationInfo app : apps) {
                // Keep only user-installed apps, skipping system apps and their updates.
                if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && (app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                    installedApps.add(app);
                    applist.add(app);
                }
            }

            // Views may only change on the UI thread, so the empty-list message is posted with
            // runOnUiThread. An adapter is still built over the empty list and attached
            // afterwards.
            if (applist.size() <= 0) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ErorMidTxt.setText("No Application Found!");
                        ErorMidTxt.setVisibility(View.VISIBLE);
                    }
                });

            }


            listadaptor = new apkAdapter(getApplicationContext(), applist);

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {

            // onPostExecute runs on the UI thread after doInBackground has assigned listadaptor,
            // so the adapter is ready to set here.
            AppList.setAdapter(listadaptor);

            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

    }
}
