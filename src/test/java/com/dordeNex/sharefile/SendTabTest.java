/*
 * Robolectric tests for the Send tab: photo albums and their large preview, contact search, the
 * Files screens for photos, videos, songs, other files and apps, and the audio player. Each test
 * puts media, contacts or apps on the phone, drives the screens by clicks and long presses, and
 * checks selections in the static Constants lists or the intents the screens start. openFiles
 * opens a Files row by position. In these tests 0 is photos, 1 videos, 2 songs, 3 other files and
 * 4 apps. openScannedLate holds back the background folder scan until the screen is on display.
 */
package com.dordeNex.sharefile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.media.MediaMetadataRetriever;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

/**
 * The Send tab's photos and contacts, the Files screens and the audio player, on media and
 * contacts the test puts on the phone.
 */
public class SendTabTest extends AppTestBase {

    @Test
    public void albumPhotosAreSelectedAndPreviewed() throws Exception {
        File a = externalFile("DCIM/Camera/a.jpg", "a");
        File b = externalFile("DCIM/Camera/b.jpg", "b");
        addPhoto("Camera", a, 2);
        addPhoto("Camera", b, 1);
        // Three photos in two folders give two albums. Screenshots lists first and Camera second,
        // with a before b in Camera's grid.
        addPhoto("Screenshots", externalFile("Pictures/Screenshots/s.png", "s"), 3);
        MainActivity main = startApp();

        ListView albums = main.findViewById(R.id.lvPhotoAlbum);
        assertEquals(2, albums.getAdapter().getCount());
        assertEquals("Screenshots", ((TextView) row(albums, 0).findViewById(R.id.DirectoryName)).getText().toString());
        // Opening Camera switches the gallery flipper to child 1, the grid.
        albums.performItemClick(row(albums, 1), 1, 1);
        GridView grid = main.findViewById(R.id.gridView);
        assertEquals(1, Constants.viewFlipperGallery.getDisplayedChild());
        assertEquals(2, grid.getAdapter().getCount());
        row(grid, 0).performClick();
        row(grid, 1).performClick();
        // The selection list keeps click order.
        assertEquals(java.util.Arrays.asList(a.getPath(), b.getPath()), Constants.selectPhotoArr);

        row(grid, 1).performLongClick();
        Intent preview = shadowOf(main).getNextStartedActivity();
        // The captured intent is built into a real LargeImage here, since Robolectric only records
        // the start.
        LargeImage large = org.robolectric.Robolectric.buildActivity(LargeImage.class, preview).setup().get();
        android.support.v4.view.ViewPager pager = large.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The preview opened on b, so the circle toggles b: removing it leaves only a, and the
        // next press adds it back.
        large.findViewById(R.id.large_circle).performClick();
        assertEquals(java.util.Arrays.asList(a.getPath()), Constants.selectPhotoArr);
        large.findViewById(R.id.large_circle).performClick();
        assertTrue(Constants.selectPhotoArr.contains(b.getPath()));
        // On page 0 the circle toggles a, leaving only b.
        pager.setCurrentItem(0);
        large.findViewById(R.id.large_circle).performClick();
        assertEquals(java.util.Arrays.asList(b.getPath()), Constants.selectPhotoArr);
    }

    @Test
    public void contactsListAndSearchByNameOrNumber() throws Exception {
        addContact("1", "Ann Lee", "555-0101");
        addContact("2", "Bob Stone", "555-0202");
        addContact("3", "Dana Cruz", "777-0303");
        MainActivity main = startApp();
        main.findViewById(R.id.contactTab).performClick();
        ListView contacts = main.findViewById(R.id.ContactList);
        assertEquals(3, contacts.getAdapter().getCount());
        assertEquals("555-0202", ((TextView) row(contacts, 1).findViewById(R.id.userNumber)).getText().toString());

        EditText search = main.findViewById(R.id.contactSearch);
        // "an" matches Ann Lee and Dana Cruz but not Bob Stone, so the name match ignores case.
        search.setText("an");
        await(() -> contacts.getAdapter().getCount() == 2);
        // "777" matches only Dana's number, so search also covers numbers.
        search.setText("777");
        await(() -> contacts.getAdapter().getCount() == 1);
        assertEquals("Dana Cruz", ((TextView) row(contacts, 0).findViewById(R.id.username)).getText().toString());
        row(contacts, 0).performClick();
        // The selection holds the contact's id, "3", not its name.
        assertEquals("3", Constants.selectContactIDArr.get(0));
    }

    @Test
    public void photoFilesListSelectDeleteAndOpen() throws Exception {
        externalFile("ShareFileO/Photo/one.jpg", "1");
        externalFile("ShareFileO/Photo/two.jpg", "2");
        File kept = externalFile("ShareFileO/Photo/three.jpg", "3");
        FilePV photos = openScannedLate(0);
        await(() -> photos.adapter.getCount() == 3);
        GridView grid = photos.findViewById(R.id.filePVview);
        assertEquals(3, grid.getCount());
        View deleteItem = photos.findViewById(R.id.DeleteItem);
        // The scan order is not fixed, so the test finds the index of three.jpg and picks the
        // other two.
        int keep = FilePV.allMedia.get(0).Imageurl.equals(kept.getPath()) ? 0 : FilePV.allMedia.get(1).Imageurl.equals(kept.getPath()) ? 1 : 2;
        for (int i = 0; i < 3; i++) {
            if (i != keep) {
                row(grid, i).performClick();
            }
        }
        // The delete control shows once something is picked.
        assertEquals(View.VISIBLE, deleteItem.getVisibility());
        deleteItem.performClick();
        // Only the two picked files go, from the grid and from storage.
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(kept.exists());

        row(grid, 0).performLongClick();
        // The negative button opens the photo in LargeImage, marked as coming from File. The
        // positive button opens a share chooser.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        Intent open = shadowOf(photos.getApplication()).getNextStartedActivity();
        assertEquals(LargeImage.class.getName(), open.getComponent().getClassName());
        assertEquals("File", open.getStringExtra("FrmWhere"));
        row(grid, 0).performLongClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(photos.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void emptyFoldersSayNothingIsFound() throws Exception {
        for (String kind : new String[]{"Photo", "Video"}) {
            // Photos use position 0 and videos position 1, each with its scan held back until the
            // screen is shown.
            FilePV screen = openScannedLate(kind.equals("Photo") ? 0 : 1);
            assertEquals("No " + kind + " Found!", text(screen, R.id.ErorMidTxt));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.ErorMidTxt).getVisibility());
        }
        FileMusicOther songs = openFiles(2, FileMusicOther.class);
        assertEquals("No Song Found!", ((TextView) songs.findViewById(R.id.ErorMidTxt)).getText().toString());
        assertEquals(View.VISIBLE, songs.findViewById(R.id.ErorMidTxt).getVisibility());
    }

    @Test
    public void videoLongPressOpensTheViewer() throws Exception {
        File clip = externalFile("ShareFileO/Video/clip.mp4", "mp4");
        FilePV videos = openFiles(1, FilePV.class);
        await(() -> videos.adapter.getCount() == 1);
        View cell = row(videos.findViewById(R.id.filePVview), 0);
        // A touch down, 1 s of looper time, then an up at 1000 ms makes a long press. It opens the
        // viewer and picks nothing.
        cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(Duration.ofSeconds(1));
        cell.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(Duration.ZERO);
        assertTrue(Constants.selectVideoArr.isEmpty());
        Intent viewer = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("video/mp4", viewer.getType());
        assertEquals(android.net.Uri.fromFile(clip), viewer.getData());
    }

    @Test
    public void otherFilesShowNameSizeAndOpenAsPdf() throws Exception {
        // "%PDF-1.4 " is 9 bytes, so the file is 9 + 1991 = 2000 bytes.
        externalFile("ShareFileO/Other/report.pdf", "%PDF-1.4 " + "x".repeat(1991));
        externalFile("ShareFileO/Other/notes.txt", "notes");
        FileMusicOther others = openFiles(3, FileMusicOther.class);
        ListView list = others.findViewById(R.id.FileList);
        int pdfRow = FileMusicOther.AllFile.get(0).FileUrl.endsWith("report.pdf") ? 0 : 1;
        View first = row(list, pdfRow);
        assertEquals("report.", ((TextView) first.findViewById(R.id.fileName)).getText().toString());
        // 2000 bytes show as 2.00 KB, so the size is divided by 1000. Dividing by 1024 would give
        // 1.95.
        assertEquals("2.00 KB", ((TextView) first.findViewById(R.id.fileSize)).getText().toString());
        first.performLongClick();
        // Negative opens the file directly with its MIME type. Positive wraps the same typed
        // intent in a chooser.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        Intent pdf = shadowOf(others).getNextStartedActivity();
        assertEquals("application/pdf", pdf.getType());
        row(list, pdfRow).performLongClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(others.getApplication()).getNextStartedActivity();
        assertEquals("application/pdf", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        row(list, 1 - pdfRow).performLongClick();
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        // A .txt file opens as text/plain.
        assertEquals("text/plain", shadowOf(others).getNextStartedActivity().getType());
    }

    @Test
    public void songsOpenInThePlayerWhichPlaysPausesStepsAndSeeks() throws Exception {
        File first = externalFile("ShareFileO/Song/a.mp3", "a");
        File second = externalFile("ShareFileO/Song/b.mp3", "b");
        for (File song : new File[]{first, second}) {
            ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_TITLE, "Title " + song.getName());
            ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_ALBUM, "Album " + song.getName());
            ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_ARTIST, "Artist " + song.getName());
            // 185000 ms is 185 s, shown as 3:05.
            ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "185000");
        }
        FileMusicOther songs = openFiles(2, FileMusicOther.class);
        ListView list = songs.findViewById(R.id.FileList);
        assertEquals(2, list.getAdapter().getCount());
        int firstRow = FileMusicOther.AllFile.get(0).FileUrl.equals(first.getPath()) ? 0 : 1;
        row(list, firstRow).performLongClick();
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        CustomAudioPlayer player = opened(songs, CustomAudioPlayer.class);

        assertEquals("Album a.mp3", text(player, R.id.albumName));
        assertEquals("Artist a.mp3", text(player, R.id.artistName));
        assertEquals("3:05", text(player, R.id.endTime));
        assertTrue(player.mp.isPlaying());
        // 75.5 s of playback shows as 1:15, whole seconds only.
        idle(Duration.ofMillis(75500));
        assertEquals("1:15", text(player, R.id.statTime));
        Button play = player.findViewById(R.id.audio_play);
        play.performClick();
        assertFalse(player.mp.isPlaying());
        play.performClick();
        assertTrue(player.mp.isPlaying());

        SeekBar seek = player.findViewById(R.id.seekBar);
        seek.setProgress(120000);
        // The test calls the stop-tracking callback itself to stand in for the user letting go of
        // the thumb, and the position is then checked to within 1000 ms of 120000.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        idle(Duration.ZERO);
        assertEquals(120000, player.mp.getCurrentPosition(), 1000);

        Button next = player.findViewById(R.id.nextMusic);
        android.media.MediaPlayer firstPlayer = player.mp;
        // Next frees the first song's player, so it reaches END, and loads b.
        next.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(firstPlayer).getState());
        assertEquals("Artist b.mp3", text(player, R.id.artistName));
        // On the last song, next stays on b and does not wrap. Back returns to a.
        next.performClick();
        assertEquals("Artist b.mp3", text(player, R.id.artistName));
        player.findViewById(R.id.backMusic).performClick();
        assertEquals("Album a.mp3", text(player, R.id.albumName));

        // System back: once the player screen is destroyed its player is freed and its ticks stop.
        org.robolectric.android.controller.ActivityController<CustomAudioPlayer> closing =
                org.robolectric.Robolectric.buildActivity(CustomAudioPlayer.class, player.getIntent()).setup();
        // ASSERT makes any call on this player in a wrong state fail the test, so a tick that
        // touched it after release would show.
        shadowOf(closing.get().mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        closing.get().onBackPressed();
        closing.pause().stop().destroy();
        // Two seconds of looper time give any leftover ticks the chance to run after destroy.
        idle(Duration.ofSeconds(2));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(closing.get().mp).getState());

        // A song file that is not readable as media is listed by its file name, with the black image.
        File broken = externalFile("ShareFileO/Song/broken.mp3", "x");
        // The metadata retriever throws for this file, as for a song that cannot be read.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(broken.getPath()), new RuntimeException("setDataSource failed"));
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // art loads on this thread
        ListView again = openFiles(2, FileMusicOther.class).findViewById(R.id.FileList);
        View brokenRow = row(again, rowWith(again, R.id.fileName, "broken."));
        idle(Duration.ZERO);
        // The broken song gets the black image, and its row is found by file name.
        assertEquals(R.mipmap.black, shadowOf(((android.widget.ImageView) brokenRow.findViewById(R.id.FileThumb)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void userAppsAreListedAndSelected() throws Exception {
        installApp("com.example.notes", "/data/app/notes.apk", 0);
        // Only the app without FLAG_SYSTEM is listed, so every label is checked and none may name
        // the system app.
        installApp("com.example.system", "/data/app/system.apk", ApplicationInfo.FLAG_SYSTEM);

        ApkList apps = openFiles(4, ApkList.class);
        ListView list = apps.findViewById(R.id.Applist);
        await(() -> list.getAdapter() != null);
        int notes = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String label = ((TextView) row(list, i).findViewById(R.id.app_name)).getText().toString();
            assertFalse(label.contains("system"));
            if (label.contains("notes")) {
                notes = i;
            }
        }
        row(list, notes).performClick();
        // Picking an app stores its source path.
        assertEquals(java.util.Arrays.asList("/data/app/notes.apk"), Constants.selectApkArr);
    }

    /** The Files row at this position of the Send tab, opened. */
    private <T extends android.app.Activity> T openFiles(int position, Class<T> screen) {
        MainActivity main = startApp();
        main.findViewById(R.id.fileTab).performClick();
        row(main.findViewById(R.id.fileList), position).performClick();
        return opened(main, screen);
    }

    /** A photo (0) or video (1) Files screen whose folder scan, on its own thread, ends once the screen is shown. */
    private FilePV openScannedLate(int position) throws Exception {
        // The AsyncTask executor only collects tasks here, so the folder scan does not run while
        // the screen opens.
        java.util.ArrayList<Runnable> scan = new java.util.ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(scan::add);
        FilePV screen = openFiles(position, FilePV.class);
        // The default executor comes back before anything else starts a task.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // One second of looper time lets the screen finish showing with the scan still pending.
        idle(Duration.ofSeconds(1));
        // The first collected task is taken as the scan and run on another thread. The test waits
        // for it to end.
        java.util.concurrent.CompletableFuture.runAsync(scan.get(0)).get();
        // Running the looper delivers the scan's result to the screen.
        idle(Duration.ZERO);
        return screen;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
