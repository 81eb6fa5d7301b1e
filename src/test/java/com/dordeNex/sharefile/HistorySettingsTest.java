/*
 * Checks the History tab's send and receive lists, the per-friend detail screen with its openers,
 * and the Settings toggles and purchase row. historyOf starts the app, writes history rows
 * directly through DBAdapter, and only then switches to History so the tab reads them. Each test
 * inspects rows through AppTestBase.row, as they would be laid out on a screen.
 */
package com.dordeNex.sharefile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

/**
 * The History tab over rows of the History table, and the Settings tab.
 */
public class HistorySettingsTest extends AppTestBase {

    /**
     * Rows come in groups of four: direction, friend, kind, path. A "sent" group puts "friend-"
     * plus the name in the fifth argument and phone-a, the id set by freshPhone, in the sixth; any
     * other word swaps the two. For example, "got", "Cy", "Other", "/x/4.pdf" stores phone-a fifth
     * and friend-Cy sixth.
     */
    private MainActivity historyOf(String... rows) {
        MainActivity main = startApp();
        DBAdapter db = DBAdapter.getDBAdapter(context);
        for (int i = 0; i < rows.length; i += 4) {
            db.insertDB("Android", rows[i + 3], rows[i + 1], rows[i + 2], rows[i].equals("sent") ? "friend-" + rows[i + 1] : "phone-a",
                    rows[i].equals("sent") ? "phone-a" : "friend-" + rows[i + 1], "10:00AM");
        }
        // The tab is opened only after the rows exist.
        main.selectTab("History");
        return main;
    }

    @Test
    public void sendAndReceiveListsShowOneRowPerFriend() throws Exception {
        MainActivity main = historyOf("sent", "Ann", "Photo", "/x/1.jpg", "sent", "Ann", "Song", "/x/2.mp3",
                "sent", "Bob", "Photo", "/x/3.jpg", "got", "Cy", "Other", "/x/4.pdf");
        ListView list = main.findViewById(R.id.historyList);
        // Three sent rows for two friends collapse to one row per friend: Ann's two rows and Bob's
        // one give 2.
        assertEquals(2, list.getAdapter().getCount());
        View ann = row(list, 0);
        assertEquals("Ann", ((TextView) ann.findViewById(R.id.title)).getText().toString());
        assertEquals("Android", ((TextView) ann.findViewById(R.id.subtitle)).getText().toString());
        assertEquals("10:00AM", ((TextView) ann.findViewById(R.id.timeAgo)).getText().toString());

        // The receive list holds only Cy's single row, and switching back to send restores the 2
        // rows.
        main.findViewById(R.id.historyReceive).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Cy", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
        main.findViewById(R.id.historySend).performClick();
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void detailListsFilesAndOpensEachKind() throws Exception {
        // "12345" is five bytes, which gives the "5.00 Bytes" expected below.
        File photo = externalFile("ShareFileO/Photo/p.jpg", "12345");
        File video = externalFile("ShareFileO/Video/v.mp4", "v");
        File song = externalFile("ShareFileO/Song/s.mp3", "s");
        // Gives the song a duration of 1000 ms.
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        MainActivity main = historyOf("sent", "Ann", "Photo", photo.getPath(), "sent", "Ann", "Video", video.getPath(),
                "sent", "Ann", "Song", song.getPath(), "sent", "Ann", "Photo", "/gone/q.jpg");
        ListView list = main.findViewById(R.id.historyList);
        row(list, 0).performClick();
        FrndHistoryDetail detail = opened(main, FrndHistoryDetail.class);
        assertEquals("Ann", ((TextView) detail.findViewById(R.id.DeviceName)).getText().toString());
        ListView files = detail.findViewById(R.id.detailList);
        assertEquals(4, files.getAdapter().getCount());
        View first = row(files, 0);
        // For p.jpg the shown name keeps the dot and drops the extension.
        assertEquals("p.", ((TextView) first.findViewById(R.id.mediaName)).getText().toString());
        assertEquals("5.00 Bytes", ((TextView) first.findViewById(R.id.mediaSize)).getText().toString());
        assertEquals("Not Found path", ((TextView) row(files, 3).findViewById(R.id.mediaName)).getText().toString());

        first.findViewById(R.id.openVw).performClick();
        HistoryLargeImage photos = opened(detail, HistoryLargeImage.class);
        // Two pages, one for each of Ann's Photo rows, including the one whose file is missing.
        assertEquals(2, ((android.support.v4.view.ViewPager) photos.findViewById(R.id.pager)).getAdapter().getCount());

        row(files, 1).findViewById(R.id.openVw).performClick();
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        // A video opens an outside viewer through an intent carrying its type and file Uri, not an
        // app screen.
        assertEquals("video/mp4", viewer.getType());
        assertEquals(Uri.fromFile(video), viewer.getData());

        row(files, 2).findViewById(R.id.openVw).performClick();
        CustomAudioPlayer player = opened(detail, CustomAudioPlayer.class);
        // The player starts as soon as it opens; freshPhone's MediaPlayer shadow reports a length
        // of 185000 ms.
        assertTrue(player.mp.isPlaying());
    }

    @Test
    public void toggleIsSavedUnderItsTitleAndStaysOff() throws Exception {
        MainActivity main = startApp();
        main.selectTab("Setting");
        ListView settings = main.findViewById(R.id.settingList);
        int autoSave = titled(settings, "Auto-Save to Camera Roll");
        ToggleButton toggle = row(settings, autoSave).findViewById(R.id.toggleButton);
        // Auto-save starts switched on.
        assertTrue(toggle.isChecked());
        toggle.performClick();
        // The preference is saved under the row's title, with the value "off".
        assertEquals("off", context.getSharedPreferences("sharedPrefName", Context.MODE_PRIVATE).getString("Auto-Save to Camera Roll", ""));

        // A new MainActivity must read the saved value back, at the same row position.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.selectTab("Setting");
        ListView reopened = again.findViewById(R.id.settingList);
        assertFalse(((ToggleButton) row(reopened, autoSave).findViewById(R.id.toggleButton)).isChecked());
        ToggleButton purchaseToggle = row(reopened, titled(reopened, "In-App Purchase")).findViewById(R.id.toggleButton);
        // The purchase row has no toggle to show.
        assertEquals(View.GONE, purchaseToggle.getVisibility());
    }

    @Test
    public void inAppPurchaseRowOpensItsScreen() throws Exception {
        MainActivity main = startApp();
        main.selectTab("Setting");
        ListView settings = main.findViewById(R.id.settingList);
        int purchase = titled(settings, "In-App Purchase");
        // performItemClick goes through the ListView's item listener, which is what opens the
        // screen for this row.
        settings.performItemClick(row(settings, purchase), purchase, purchase);
        In_App_Purchase screen = opened(main, In_App_Purchase.class);
        screen.findViewById(R.id.purchaseBack).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * Finds a row by the text of its Title view and skips rows that have none; it fails the test
     * when no title matches.
     */
    private static int titled(ListView settings, String title) {
        for (int i = 0; i < settings.getAdapter().getCount(); i++) {
            TextView name = row(settings, i).findViewById(R.id.Title);
            if (name != null && name.getText().toString().equals(title)) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }
}
