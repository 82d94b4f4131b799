/*
 * Shows one history item picked by intent extras: an image decoded into an ImageView, a video in
 * ExoPlayer with custom controls, a PDF in PDFView, or audio played by MediaPlayerService behind a
 * dialog with its own controls. Each extra is checked on its own in onCreate, so several can be
 * set together. A runnable on progressHandler runs right away and then every second, creating a
 * player if none exists and syncing the video seek bar. onDestroy removes that runnable, tears
 * down the audio dialog, handler and service binding when an audio extra was given, and then
 * releases ExoPlayer.
 */
package com.welberia.shareall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import static com.welberia.shareall.MediaPlayerService.mediaPlayer;
import static com.welberia.shareall.MediaPlayerService.transportControls;

public class History_Viewer_Activity extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener {

    public PDFView pdfView;
    public File pdfFile;
    /**
     * Passed to defaultPage() when the PDF loads; 0 opens the first page.
     */
    public Integer defaultPage = 0;
    public String imagePath;
    public LinearLayout topLayout, videoControlLayout;
    public String videoPath;
    public Bitmap bitmap;
    public ImageView viewerImage,nextVideoButton,previousVideoButton;
    /**
     * Static and bound to the same views as forwardSeekBar and rewindSeekBar, so they refer to the
     * views of the most recently created instance.
     */
    public static ImageView nextSeekBar, previousSeekBar;
    public PlayerView playerView;
    public SimpleExoPlayer exoPlayer;
    /**
     * Static like the seek buttons. playVideo shows while playing and pauses on click; pauseVideo
     * shows while paused and resumes on click.
     */
    public static ImageView playVideo, pauseVideo;
    public SeekBar bottomSeekBar;
    /**
     * audioExtra holds the same "audio" extra as audiopath; onDestroy reads it to decide whether
     * audio teardown is needed.
     */
    public String audioExtra, audioName;

    /**
     * Reassigned from the "audio" extra on every onCreate; a non-null value opens the music
     * dialog.
     */
    public static String audiopath;

    public ImageView rewindSeekBar, forwardSeekBar;
    /**
     * Reposts the video progress runnable every second; its callbacks are cleared first in
     * onDestroy.
     */
    public Handler progressHandler;

    /**
     * Created in showMusicDialog; onDestroy only clears it when audioExtra is set, matching the
     * case where the dialog was shown.
     */
    public static Handler musicHandler;
    public RelativeLayout cancelLayout;

    /**
     * Static, so showMusicDialog can dismiss a dialog left by an earlier call before it builds a
     * new one.
     */
    public static ProgressDialog progressDialog;

    /**
     * Bound to the same view id as pdfView.
     */
    public PDFView pdfViewSecond;

    /**
     * Set when the binding connects; stays set after disconnection because only serviceBound is
     * reset.
     */
    public static MediaPlayerService playerService;

    public static String playclick = "Mira";

    /**
     * This connection is static, so playerService and serviceBound are shared by every instance of
     * this activity and stay set after it is destroyed until the service disconnects.
     */
    public static ServiceConnection serviceConnection =new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Cast the IBinder and get the MediaPlayerService instance
            MediaPlayerService.LocalBinder binder =(MediaPlayerService.LocalBinder) service;
            // The local binder hands back the running service instance itself, with no IPC proxy.
            playerService = binder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

    public static boolean serviceBound = false;




    public static int getScreenHeight(Activity context) {
        Point size = new Point();
        context.getWindowManager().getDefaultDisplay().getSize(size);
        return size.y;
    }

    /**
     * Same display query as getScreenHeight, returning the x size in pixels.
     */
    public static int getScreenWidth(Activity context) {
        Point size = new Point();
        context.getWindowManager().getDefaultDisplay().getSize(size);
        return size.x;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout holds every viewer; each one is made visible only when its extra is present.
        setContentView(R.layout.activity_history__viewer_);


        viewerImage = findViewById(R.id.viewer);
        playerView = findViewById(R.id.videoFullScreenPlayer);
        playVideo = findViewById(R.id.bottom_play);
        pauseVideo = findViewById(R.id.bottom_pause);
        bottomSeekBar = findViewById(R.id.bottom_seekbr);
        rewindSeekBar = findViewById(R.id.back_seek_bar);
        forwardSeekBar = findViewById(R.id.next_seek_bar);
        topLayout = findViewById(R.id.top2);
        videoControlLayout = findViewById(R.id.video_control);
        pdfView = findViewById(R.id.pdfView);
        audioExtra = getIntent().getStringExtra("audio");
        Log.d("audiii", "onCreate: "+audioExtra);

        nextVideoButton = findViewById(R.id.nextVideo);
        previousVideoButton = findViewById(R.id.previousvideo);
        cancelLayout = findViewById(R.id.canclelayout);
        // Same ids as forwardSeekBar and rewindSeekBar, so these statics point at those buttons.
        nextSeekBar = findViewById(R.id.next_seek_bar);
        previousSeekBar = findViewById(R.id.back_seek_bar);





        imagePath = getIntent().getStringExtra("image");
        videoPath = getIntent().getStringExtra("video");
        audiopath = getIntent().getStringExtra("audio");
        audioName = getIntent().getStringExtra("audioname");
        pdfViewSecond = findViewById(R.id.pdfView);

        Log.d("videouri", "onCreate: " + videoPath);

        Log.d("imagecoming", "onCreate: "+imagePath);

        // getBitmap decodes the whole file at full size. On IOException bitmap stays null and a
        // toast is shown instead.
        if (imagePath != null){

            viewerImage.setVisibility(View.VISIBLE);
            Uri uri = Uri.fromFile(new File(imagePath));
            try {
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bitmap != null){
                Log.d("uribatao", "onCreate: "+bitmap);
                viewerImage.setImageBitmap(bitmap);
            }else {
                Toast.makeText(this, "image is not available", Toast.LENGTH_SHORT).show();
            }


        }
        // This URI is only logged; startVideoPlayback builds its own with Uri.parse(videoPath).
        if (videoPath != null){
            playerView.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            videoControlLayout.setVisibility(View.VISIBLE);
            Uri uri = Uri.fromFile(new File(videoPath));
            Log.d("uriiiiii", "onCreate: "+videoPath);
            Log.d("uristatus", "onCreate: "+uri);
            startVideoPlayback();


        }


        String pdfPath = getIntent().getStringExtra("pdf");
        Log.d("pdffile", "onCreate: "+pdfPath);
        if (pdfPath != null) {
            pdfFile =  new File(pdfPath);
            pdfView.setVisibility(View.VISIBLE);
            Log.d("pdfkapath", "onCreate: "+pdfFile);

            Log.d("pdfpath", "onCreate: "+pdfFile);
            // Vertical scrolling with swipe, annotations and a scroll handle; this activity is the
            // page-change and load listener, and both callbacks are empty.
            pdfView.fromFile(pdfFile)
                    .defaultPage(defaultPage)
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .onPageChange(this)
                    .enableAnnotationRendering(true)
                    .onLoad(this)
                    .scrollHandle(new DefaultScrollHandle(this))
                    .load();


        }
        if (audiopath != null){
            showMusicDialog();
        }

        // The icons swap so the visible button always shows the opposite action next.
        playVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausePlayer();
                pauseVideo.setVisibility(View.VISIBLE);
                playVideo.setVisibility(View.GONE);


            }
        });

        pauseVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                resumePlayer();
                pauseVideo.setVisibility(View.GONE);
                playVideo.setVisibility(View.VISIBLE);


            }
        });
        bottomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
                if (exoPlayer != null) {
                    if (fromUser) {
                        // The progress is read as a percentage, matching updateDisplayedTime,
                        // which writes 0..100. Example: a duration of 200000 ms and a value of 25
                        // give 200000*25/100 = 50000 ms.
                        float ms = exoPlayer.getDuration() * value / 100L;
                        exoPlayer.seekTo((int) ms);
                    }
                }
            }

            /** Called when the user starts dragging to change the seek bar */
            @Override
            public void onStartTrackingTouch(SeekBar bar) { }

            /** Called when the user stops moving the seek bar */
            @Override
            public void onStopTrackingTouch(SeekBar bar) { }
        });
        rewindSeekBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // exoPlayer is not null-checked here. The progress runnable below runs at once
                // inside onCreate, because runOnUiThread runs immediately on the UI thread, and it
                // creates the player if none exists.
                long position = exoPlayer.getCurrentPosition();
                // Steps back 10 s; at 4000 ms the requested position would be -6000.
                exoPlayer.seekTo(position - 10000);
            }
        });
        forwardSeekBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long position = exoPlayer.getCurrentPosition();
                exoPlayer.seekTo(position + 10000);
            }
        });
        progressHandler = new Handler();
        // The first run happens synchronously, then the runnable reposts itself through
        // progressHandler.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (exoPlayer != null) {

                    // Writes elapsed seconds to the bar, but updateDisplayedTime right after
                    // overwrites it with a percentage.
                    long mediaMax = exoPlayer.getCurrentPosition() / 1000;
                    bottomSeekBar.setProgress((int) mediaMax);
                    updateDisplayedTime();
                } else {
                    Log.d("ldklld", "run: outer");

                    // Creates a player with no media for image, PDF or audio views, so the calls
                    // below have a player to read.
                    initPlayer();

                    long mediaMax = exoPlayer.getCurrentPosition() / 1000;
                    bottomSeekBar.setProgress((int) mediaMax);
                    updateDisplayedTime();
                }
                // Reposting keeps the loop alive until onDestroy removes callbacks.
                progressHandler.postDelayed(this, 1000);

            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removed before releasePlayer so no queued tick touches a released player.
        progressHandler.removeCallbacksAndMessages(null);
        // musicHandler and progressDialog exist only if showMusicDialog ran, which happens when
        // the "audio" extra was set.
        if (audioExtra != null) {
            musicHandler.removeCallbacksAndMessages(null);
            progressDialog.dismiss();
            // The service was also started with startService, so unbinding does not by itself stop
            // it.
            unbindService(serviceConnection);
        }
        releasePlayer();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Resumes video when the activity comes back from being stopped; does nothing if no player
        // exists.
        resumePlayer();
    }




    /** Logs the remaining playback time and updates the seek bar progress. */
    public final void updateDisplayedTime() {
        if (exoPlayer == null) {
            return;
        }
    if (exoPlayer != null) {
        // The remaining time is formatted only for the log.
        String displayedTime = formatDuration(
                exoPlayer.getDuration() - exoPlayer.getCurrentPosition());
        Log.d("jshdjshdjs", "displayCurrentTime: "+displayedTime);

        // Example: 30000 ms played of 120000 ms gives 0.25, so progress 25.
        float percent = (float) exoPlayer.getCurrentPosition() / (float) exoPlayer.getDuration();
        int musicPercent = (int) (percent * 100);

        bottomSeekBar.setProgress(musicPercent);

    }

    }








    /** Formats the given duration (in milliseconds) as hours:minutes:seconds. */
    public final String formatDuration(long durationMs) {
        // Example: 3725000 ms is 3725 s, giving 5 s, 2 min and 1 h, so "1:02:05". 65000 ms gives
        // "01:05".
        long totalSeconds = durationMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 60 / 60;
        // The hour part is left out when it is zero; Locale.US keeps ASCII digits.
        return (hours == 0 ? "" : hours + ":") + String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public final void initPlayer() {

        // Creates the player only once, so later calls do nothing. Attaching it to playerView lets
        // that view render its video.
        if(exoPlayer == null){
            exoPlayer = ExoPlayerFactory.newSimpleInstance(
                    new DefaultRenderersFactory(History_Viewer_Activity.this),
                    new DefaultTrackSelector(), new DefaultLoadControl());
            playerView.setPlayer(exoPlayer);
        }





    }


    /**
     * Requires exoPlayer to exist, which startVideoPlayback ensures by calling initPlayer first.
     * The data source factory tags requests with a user agent built from the app name.
     */
    public final void prepareMediaSource(Uri filePath) {

        // Measures bandwidth during playback.
        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        // Produces DataSource instances through which media data is loaded.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this,getString(R.string.app_name)), defaultBandwidthMeter);
        // This is the MediaSource representing the media to be played.
        MediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(filePath);





        // Prepare the player with the source.
        exoPlayer.prepare(videoSource);
        Log.d("Bennnn12", "buildMediaSource: "+videoSource);
        // Playback starts as soon as the source is ready.
        exoPlayer.setPlayWhenReady(true);

    }

    public final void pausePlayer(){

        if (exoPlayer != null){
            // Pausing through playWhenReady keeps the current position and buffered data.
            exoPlayer.setPlayWhenReady(false);
        }
    }



    /**
     * Builds the music controls inside a ProgressDialog, starts and binds MediaPlayerService, and
     * starts a one-second refresh loop. Any exception is printed and swallowed, so a failure can
     * leave the dialog partly set up.
     */
    public final void showMusicDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Empty title and message; the content is replaced right after by the music layout.
            progressDialog = ProgressDialog.show(History_Viewer_Activity.this, "", "",
                    true);

            // The dialog can't be dismissed by back or an outside touch; only the cancel layout
            // leaves it.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);



            progressDialog.setContentView(R.layout.music_dialoge);

            ImageView playButton, pauseButton;
            TextView songName;
            playButton = progressDialog.findViewById(R.id.play);
            pauseButton = progressDialog.findViewById(R.id.pause);
            songName = progressDialog.findViewById(R.id.songname);
           final SeekBar mSeekBar = progressDialog.findViewById(R.id.mseekwar);
            RelativeLayout dialogCancelLayout = progressDialog.findViewById(R.id.canclelayout);
            Intent playerIntent = new Intent(this, MediaPlayerService.class);
            // Started before binding so the service keeps running after onDestroy unbinds it.
            startService(playerIntent);
            bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);

            // The service's static player may not exist yet; if it does and is idle, playback
            // starts.
            if (mediaPlayer != null) {
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    Log.d("pause1234", "onCreate: pauseworking354");
                }
            }


            songName.setText(audioName);







            // Stops the audio, then calls AppCompatActivity's onBackPressed directly, skipping
            // this class's override. Finishing the activity leads to onDestroy and its audio
            // teardown.
            dialogCancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                            pauseButton.setVisibility(View.VISIBLE);
                            Log.d("fgfgfgg123", "onClick: Lenasasas");
                        }
                    }
                    History_Viewer_Activity.super.onBackPressed();

                }
            });

            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
                    if (mediaPlayer != null) {
                        if (fromUser) {
                            // Integer math on the int duration. Example: 180000 ms at 50 gives
                            // 90000 ms.
                            float ms = mediaPlayer.getDuration() * value / 100;
                            mediaPlayer.seekTo((int) ms);
                        }
                    }
                }

                /** Called when the user starts dragging to change the seek bar */
                @Override
                public void onStartTrackingTouch(SeekBar bar) {

                }

                /** Called when the user stops moving the seek bar */
                @Override
                public void onStopTrackingTouch(SeekBar bar) {

                }
            });


            // Pauses the player directly and through the service's transport controls; mediaPlayer
            // is not null-checked here.
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.d("miraholt", "onClick: "+playclick);
                    Log.d("Tomas", "onClick: thisclick");

                    mediaPlayer.pause();
                    playButton.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                    transportControls.pause();





                }
            });

            // Restarts the player only if it is idle, then also signals play through the transport
            // controls.
            pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mediaPlayer != null) {
                        if (!mediaPlayer.isPlaying()) {
                            mediaPlayer.start();
                            Log.d("pause1234", "onCreate: pauseworking354");
                        }
                    }

                    pauseButton.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                    transportControls.play();


                }
            });





            musicHandler = new Handler();
            // Refreshes the dialog seek bar once per second through musicHandler; the runnable keeps
            // posting itself after each run.
            History_Viewer_Activity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (mediaPlayer != null) {

                        Log.d("ldklld", "run: inner");
                       // Example: 45000 ms played of 180000 ms gives 25. updateDisplayedTime also
                       // refreshes the video bar.
                       mSeekBar.setProgress((int) (mediaPlayer.getCurrentPosition() * 100f / mediaPlayer.getDuration()));

                        updateDisplayedTime();
                    } else {
                        Log.d("ldklld123", "run: outer");

                        // Assigns a new, unprepared player to the service's static field through
                        // the static import. Later ticks then take the first branch.
                        mediaPlayer = new MediaPlayer();
                        int mediaMax = mediaPlayer.getCurrentPosition() / 1000;

                        mSeekBar.setProgress(mediaMax);

                        updateDisplayedTime();



                    }
                    // Keeps the audio refresh running until onDestroy clears musicHandler.
                    musicHandler.postDelayed(this, 1000);

                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }



    }





    /**
     * Setting the field to null makes pause, resume and display updates no-ops, and lets
     * initPlayer build a new player.
     */
    public final void releasePlayer() {
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
    }


    public final void resumePlayer(){
        if (exoPlayer != null){
            exoPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * The player is created even when there is no video path, and media is prepared only if a path
     * is present.
     */
    public final void startVideoPlayback() {
        initPlayer();

        if (videoPath == null) {
            return;
        }
        prepareMediaSource(Uri.parse(videoPath));
    }


    /**
     * Required by the PDFView listeners registered in onCreate; both callbacks do nothing.
     */
    @Override
    public void onPageChanged(int page, int pageCount) {

    }

    @Override
    public void loadComplete(int nbPages) {

    }
}
