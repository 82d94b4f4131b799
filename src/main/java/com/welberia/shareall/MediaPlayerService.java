/*
 * Background service for history audio. Each start resets the shared static player, loads
 * History_Viewer_Activity.audiopath and plays it from the beginning, so starting it again with a
 * new path switches tracks. A MediaSession made once per service instance routes play and pause
 * from its transport controls to that player. Destroying the service releases both.
 */
package com.welberia.shareall;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;

/**
 * Plays History_Viewer_Activity.audiopath for the music dialog, which starts and binds it. The
 * player and the media session's transport controls are static, so the dialog reaches them.
 */
public class MediaPlayerService extends Service {
    public static MediaPlayer mediaPlayer;
    public static MediaController.TransportControls transportControls;

    public MediaSession mediaSession;
    public final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The session is built only on the first start. Later starts reuse it and its controls.
        if (mediaSession == null) {
            mediaSession = new MediaSession(this, getString(R.string.app_name));
            mediaSession.setCallback(new MediaSession.Callback() {
                @Override
                public void onPlay() {
                    mediaPlayer.start();
                }

                @Override
                public void onPause() {
                    mediaPlayer.pause();
                }
            });
            transportControls = mediaSession.getController().getTransportControls();
        }
        // The dialog may have made an idle player before this service started; it is reused.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            // reset lets the same player take a new data source, whether it was idle, playing or
            // already finished.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(History_Viewer_Activity.audiopath);
            // prepare is synchronous and blocks the calling thread until the file is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            // If the file cannot be opened, the service stops, and onDestroy releases and clears
            // the player.
            stopSelf();
        }
        // If the system kills the service, it is not restarted; playback resumes only when the
        // dialog starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Setting the field to null lets the next start create a fresh player instead of
            // reusing a released one.
            mediaPlayer = null;
        }
        if (mediaSession != null) {
            mediaSession.release();
        }
    }
}
