/*
 * Plays a list of audio files one at a time, showing the album, artist, total time and cover art
 * of the current track, plus a seek bar and the elapsed time. onCreate builds the list from one of
 * two static sources, chosen by the "Frm" extra. It then opens the track at the "POSITION" extra
 * through FileSongOpen and wires buttons that pause or resume, step to the next or previous track,
 * and leave. FileSongOpen replaces the shared mp field with a new, prepared and started
 * MediaPlayer, so every listener and update loop acts on whichever player is current. Two Handler
 * loops refresh the seek bar: one starts in onCreate and runs every second, the other starts after
 * a drag and runs every 100 ms; onDestroy stops both.
 */
package com.dordeNex.sharefile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class CustomAudioPlayer extends AppCompatActivity {

    /**
     * Current player, replaced by FileSongOpen on each track change and read by every listener and
     * both update loops.
     */
    MediaPlayer mp;
    TextView albumName,artistName;
    TextView startT,endT;
    SeekBar seekBar;
    ImageView albumThumb;
    /**
     * Index into allMusic of the track being shown; the next and back buttons keep it within 0 to
     * size-1.
     */
    int position;
    /**
     * Main-thread handler that carries both self-reposting update loops; onDestroy removes
     * everything posted to it.
     */
    private Handler mHandler = new Handler();
    /**
     * File paths in play order, filled once in onCreate.
     */
    ArrayList<String> allMusic = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_audio_player);

        seekBar = findViewById(R.id.seekBar);
        final Button audio_play = findViewById(R.id.audio_play);
        Button nextMusic = findViewById(R.id.nextMusic);
        Button backMusic = findViewById(R.id.backMusic);
        albumName = findViewById(R.id.albumName);
        artistName = findViewById(R.id.artistName);
        startT = findViewById(R.id.statTime);
        endT = findViewById(R.id.endTime);
        albumThumb = findViewById(R.id.albumThumb);

        RelativeLayout back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops playback at once; onDestroy releases the player when the activity is
                // destroyed.
                mp.stop();
                finish();
            }
        });

        RelativeLayout close = findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp.stop();
                finish();
            }
        });



        audio_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses the action from the player's current state and swaps the button image to
                // show what the next tap will do.
                if (mp.isPlaying()) {
                    mp.pause();
                    audio_play.setBackgroundResource(R.mipmap.play_audio);
                } else {
                    mp.start();
                    audio_play.setBackgroundResource(R.mipmap.pause_audio);
                }
            }
        });

        // The "Frm" extra must be present, because equalsIgnoreCase is called on it. From history,
        // only entries whose media_type is "Song" are queued, so POSITION indexes that filtered
        // list; otherwise every entry of FileMusicOther.AllFile is queued in order.
        if(getIntent().getStringExtra("Frm").equalsIgnoreCase("History"))
        {
            for(int i=0;i<FrndHistoryDetail.frndDtailObj.size();i++)
            {
                if(FrndHistoryDetail.frndDtailObj.get(i).media_type.equalsIgnoreCase("Song")) {
                    allMusic.add(FrndHistoryDetail.frndDtailObj.get(i).filePath);
                }
            }
        }
        else {
            for (int i = 0; i < FileMusicOther.AllFile.size(); i++) {
                allMusic.add(FileMusicOther.AllFile.get(i).FileUrl);
            }
        }
        // The list must be non-empty, because FileSongOpen creates mp only for a non-empty list
        // and the lines below call it directly.
        position = getIntent().getExtras().getInt("POSITION");
        FileSongOpen(position);

        // Sizes the seek bar in milliseconds, so its progress can be passed straight to seekTo.
        int mediaPos = mp.getCurrentPosition();
        int mediaMax = mp.getDuration();
        seekBar.setMax(mediaMax);
        seekBar.setProgress(mediaPos);

        // onCreate runs on the main thread, so this runnable executes at once and then re-posts
        // itself every 1000 ms. It re-reads the duration each time because a track change replaces
        // mp. For example, 65,000 ms elapsed gives second 5 and minute 1, shown as "1:05".
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (mp != null) {
                    int mediaPos_new = mp.getCurrentPosition();
                    int mediaMax_new = mp.getDuration();

                    int second = (mediaPos_new/ 1000) % 60;
                    int minute = (mediaPos_new / (1000 * 60)) % 60;
                    if(second < 10)
                    {
                        startT.setText(minute+":0"+second);
                    }
                    else {
                        startT.setText(minute+":"+second);
                    }

                    seekBar.setMax(mediaMax_new);
                    seekBar.setProgress(mediaPos_new);
                }
                mHandler.postDelayed(this, 1000);
            }
        });


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // remove message Handler from updating progress bar
                mHandler.removeCallbacks(updateTimeTask);
                // Progress is in milliseconds because max is the duration, so the released thumb
                // position maps directly to a playback offset.
                mp.seekTo(seekBar.getProgress());

                // update timer progress again
                updateProgressBar();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                System.out.print("Start");
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        });


        nextMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing on the last track. Otherwise the old player is stopped and released
                // before FileSongOpen builds the next one, so only one player holds the audio
                // resources.
                if(allMusic.size() - 1 != position) {
                    mp.stop();
                    mp.release();
                    position = position + 1;
                    FileSongOpen(position);
                }
            }
        });

        backMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing on the first track; otherwise the player is swapped the same way as
                // for the next button.
                if(position != 0) {
                    mp.stop();
                    mp.release();
                    position = position - 1;
                    FileSongOpen(position);
                }
            }
        });

        // Sets the button back to the play image when the track ends on its own.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override public void onCompletion(MediaPlayer mp) {
                audio_play.setBackgroundResource(R.mipmap.play_audio);
            }
        });


        mp.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The screen is gone: stop the self-reposting time updates and free the player.
        mHandler.removeCallbacksAndMessages(null);
        mp.release();
    }


    /**
     * Returns the album tag. When the tag is missing or empty, it falls back to the file name cut
     * at its last dot. A name without a dot gives lastIndexOf -1, so substring(0, 0) is empty and
     * the method returns "Unknown".
     */
    public String getAlbumName(String path)
    {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(path);
        String albumN = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);

        if(albumN == null || albumN.equalsIgnoreCase(""))
        {
            File filePath = new File(path);
            String fileName = filePath.getName();
            albumN=fileName.substring(0,fileName.lastIndexOf(".")+1);

            if(albumN.equalsIgnoreCase(""))
            {
                albumN="Unknown";
            }
        }
        return albumN;
    }

    /**
     * Returns the artist tag as stored, which may be null when the file has none.
     */
    public String getArtistName(String path)
    {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(path);
        return mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
    }


    /**
     * The duration tag must be present and numeric, or Integer.valueOf throws. Seconds are
     * zero-padded like the elapsed time, so 185,000 ms shows "3:05", and minutes wrap at 60.
     */
    public  String getDuration(String path)
    {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(path);
        String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

        int millis = Integer.valueOf(duration);

        int second = (millis / 1000) % 60;
        int minute = (millis / (1000 * 60)) % 60;

        return minute+(second < 10 ? ":0" : ":")+second;
    }

    /**
     * Decodes the embedded picture; when there is none, or it fails to decode, the bundled default
     * cover is loaded instead.
     */
    public Bitmap getAlbumImage(String path)
    {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(path);

        byte[] art = mmr.getEmbeddedPicture();

        Bitmap songImage = null;
        if(art != null)
        {
            songImage = BitmapFactory.decodeByteArray(art, 0, art.length);
        }

        // fall back to the default cover when the file has no usable artwork
        if(songImage==null)
        {
            songImage = BitmapFactory.decodeResource(getResources(), R.mipmap.music_def);
        }

        return songImage;
    }


    /**
     * Update timer on seekbar
     * */
    private void updateProgressBar() {
        // Schedules the first run 100 ms out; updateTimeTask then re-posts itself until its
        // callbacks are removed.
        mHandler.postDelayed(updateTimeTask, 100);
    }


    /**
     * Keeps the seek bar in step with playback
     * */
    private Runnable updateTimeTask = new Runnable() {
        public void run() {
            seekBar.setProgress(mp.getCurrentPosition());
            seekBar.setMax(mp.getDuration());
            mHandler.postDelayed(this, 100);
        }
    };

    public void AudioOpenVC(String path)
    {

    }

    /**
     * Shows the metadata for allMusic at position, then creates a MediaPlayer on that path,
     * prepares it synchronously, starts it and stores it in mp. Any earlier player must already be
     * released, as the next and back buttons do. position must be a valid index. An empty list
     * leaves every view and mp unchanged. An IOException is printed, and mp keeps the new,
     * unprepared player.
     */
    public void FileSongOpen(int position)
    {
        if(allMusic.size() > 0) {

            albumName.setText(getAlbumName(allMusic.get(position)));
            artistName.setText(getArtistName(allMusic.get(position)));
            endT.setText(getDuration(allMusic.get(position)));
            albumThumb.setImageBitmap(getAlbumImage(allMusic.get(position)));

            try {
                mp = new MediaPlayer();
                mp.setDataSource(allMusic.get(position));
                mp.prepare();
                mp.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

}
