/*
 * Opens History_Viewer_Activity once for each kind of extra a history row sends (image, video,
 * audio and pdf) and checks which view it shows. The audio tests first build MediaPlayerService
 * and register its binder, so the viewer's bind reaches it. They then start it with the intent the
 * viewer sent and read the song dialog. Static player and dialog fields on both classes outlive a
 * test, so they are cleared around each test together with any live activity and service. Legacy
 * graphics make shadow bitmaps record where they came from.
 */
package com.welberia.shareall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class HistoryViewerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<History_Viewer_Activity> controller;
    private ServiceController<MediaPlayerService> service;

    /**
     * Runs both before and after every test, so static state left by an earlier test in the same
     * process cannot reach the next one.
     */
    @Before
    @After
    public void resetStatics() {
        // The activity is torn down in lifecycle order before its statics are cleared.
        if (controller != null) controller.pause().stop().destroy();
        if (service != null) service.destroy();
        MediaPlayerService.mediaPlayer = null;
        MediaPlayerService.transportControls = null;
        History_Viewer_Activity.audiopath = null;
        History_Viewer_Activity.progressDialog = null;
    }

    /** A file in the received folder, as Recevinghistory_Adapter lists it. */
    private static File file(String name, byte[] bytes) throws Exception {
        // This is the same ShareAll folder the received-files page lists.
        File dir = new File(Environment.getExternalStorageDirectory(), "ShareAll");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** Opens the viewer with the intent Recevinghistory_Adapter builds for a tapped row. */
    private History_Viewer_Activity open(String kind, File file) {
        Intent intent = new Intent(app, History_Viewer_Activity.class).putExtra(kind, file.getPath());
        // Audio also needs the display name that the song dialog shows.
        if (kind.equals("audio")) intent.putExtra("audioname", file.getName());
        // The controller is kept so that teardown can finish the activity's lifecycle.
        controller = Robolectric.buildActivity(History_Viewer_Activity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void image_showsItsBitmap() throws Exception {
        // The 64 zero bytes are never decoded, because the legacy shadow bitmap only records its
        // source Uri.
        File image = file("photo.png", new byte[64]);
        History_Viewer_Activity activity = open("image", image);

        assertEquals(View.VISIBLE, activity.viewerImage.getVisibility());
        // MediaStore.Images.Media.getBitmap is shadowed: the legacy bitmap records the Uri it came from.
        Bitmap shown = ((BitmapDrawable) activity.viewerImage.getDrawable()).getBitmap();
        assertEquals("Bitmap for " + Uri.fromFile(image), shadowOf(shown).getDescription());
    }

    @Test
    public void video_playsInThePlayerView_andPlayPauseSwap() throws Exception {
        File video = file("clip.mp4", new byte[64]);
        History_Viewer_Activity activity = open("video", video);

        assertEquals(View.VISIBLE, activity.playerView.getVisibility());
        assertSame(activity.exoPlayer, activity.playerView.getPlayer());
        assertEquals(video.getPath(), activity.exoPlayer.getCurrentMediaItem().playbackProperties.uri.getPath());
        // Playback is requested as soon as the viewer opens.
        assertTrue(activity.exoPlayer.getPlayWhenReady());

        // Tapping playVideo stops playback and hides itself while showing pauseVideo. Tapping
        // pauseVideo undoes both.
        History_Viewer_Activity.playVideo.performClick();
        assertFalse(activity.exoPlayer.getPlayWhenReady());
        assertEquals(View.GONE, History_Viewer_Activity.playVideo.getVisibility());
        assertEquals(View.VISIBLE, History_Viewer_Activity.pauseVideo.getVisibility());
        History_Viewer_Activity.pauseVideo.performClick();
        assertTrue(activity.exoPlayer.getPlayWhenReady());
        assertEquals(View.VISIBLE, History_Viewer_Activity.playVideo.getVisibility());
        assertEquals(View.GONE, History_Viewer_Activity.pauseVideo.getVisibility());
    }

    /** Opens a song as its row does, and runs the MediaPlayerService the viewer starts and binds. */
    private Dialog playSong(File song) {
        // The service must exist before open, so its binder is registered when the viewer binds
        // during setup.
        service = Robolectric.buildService(MediaPlayerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class), service.get().binder);
        open("audio", song);
        // The viewer both starts and binds the service, and this is the start intent it sent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MediaPlayerService.class.getName(), started.getComponent().getClassName());
        // Delivers that intent with flags 0 and start id 1, which is when the service begins
        // playing.
        service.withIntent(started).startCommand(0, 1);
        // The latest dialog is the song dialog the viewer showed.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void audio_showsTheSong_andTheServicePlaysIt_untilPlayIsTapped() throws Exception {
        File song = file("song.mp3", new byte[64]);
        // The song is 200 000 ms long with no prepare delay, so playback starts at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(200000, 0));
        Dialog dialog = playSong(song);

        assertEquals("song.mp3", ((TextView) dialog.findViewById(R.id.songname)).getText().toString());
        assertTrue(MediaPlayerService.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(song.getPath()), shadowOf(MediaPlayerService.mediaPlayer).getDataSource());
        // Refreshed once a second, the bar last showed a position from 150 s to 151 s of 200 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(151));
        // The bar shows a percentage of the 200 s duration. 150 s gives 75, and 151 s gives 75.5,
        // cut to 75.
        assertEquals(75, ((SeekBar) dialog.findViewById(R.id.mseekwar)).getProgress());

        dialog.findViewById(R.id.play).performClick();
        // Idling lets the service act on the tap before isPlaying is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MediaPlayerService.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.pause).getVisibility());
    }

    @Test
    public void closingTheSong_dismissesTheDialog_andStopsBothRefreshLoops() throws Exception {
        File song = file("song.mp3", new byte[64]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(200000, 0));
        Dialog dialog = playSong(song);
        History_Viewer_Activity activity = controller.get();

        dialog.findViewById(R.id.canclelayout).performClick();
        // Both fields are nulled after their teardown, so resetStatics does not destroy them a
        // second time.
        controller.pause().stop().destroy();
        controller = null;
        service.destroy();
        service = null;
        // One more second gives any pending refresh the chance to run after teardown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        // Neither loop runs on to make a new player.
        assertNull(activity.exoPlayer);
        assertNull(MediaPlayerService.mediaPlayer);
    }

    @Test
    public void unreadableSong_stopsTheService() throws Exception {
        File song = file("bad.mp3", new byte[0]);
        // The empty file is paired with an IOException that setting this data source throws.
        ShadowMediaPlayer.addException(DataSource.toDataSource(song.getPath()), new IOException("unreadable"));
        playSong(song);
        // The service stops itself when the song cannot be read.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void pdf_showsThePdfView() throws Exception {
        // A file starting with a PDF header is enough to make the pdf view visible.
        History_Viewer_Activity activity = open("pdf", file("doc.pdf", "%PDF-1.4\n".getBytes()));
        assertEquals(View.VISIBLE, activity.pdfView.getVisibility());
    }
}
