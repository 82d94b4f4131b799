/*
 * Drives History_activity over files made in the external storage folders ShareAll (the "Received
 * Files" tab, index 1) and .Sendfolder (the "Sent Files" tab, index 0). Tapping a row opens
 * History_Viewer_Activity with an extra chosen by the file's extension. Ticking a row's checkbox
 * and pressing the static send button starts ReceiverActivity with the picked files. Missing
 * folders leave both pages showing their empty text. Send first refuses with Wi-Fi off, then with
 * nothing picked.
 */
package com.welberia.shareall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.welberia.extra.receiver.ReceiverActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File storage = Environment.getExternalStorageDirectory();

    @Before
    public void allowSending() throws Exception {
        // Runs before every test, so each test's screens see the same device state.
        TestDevice.set(true, true, true, false);
    }

    /** Opens History_activity with the intent MainActivity builds. */
    private History_activity open() {
        // Idling after setup lets both pages build and fill their lists before they are read.
        History_activity activity = Robolectric.buildActivity(History_activity.class, new Intent(app, History_activity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The page under tab {@code tab}, checking the tab's title. */
    private Received_files_history_fragment page(History_activity activity, int tab, String title) {
        assertEquals(title, activity.tabLayout.getTabAt(tab).getText().toString());
        // Returns the fragment the pager holds for that position, the same one shown on screen.
        return (Received_files_history_fragment) activity.viewPager.getAdapter().instantiateItem(activity.viewPager, tab);
    }

    /**
     * Searches only the children already laid out, and throws AssertionError when no row has that
     * name. Calling it alone therefore works as an assertion.
     */
    private View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.filename)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + name);
    }

    private static File touch(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        // Fails the test if the file already existed.
        assertTrue(file.createNewFile());
        return file;
    }

    @Test
    public void listsBothFolders_opensPdf_sendsCheckedJpg() throws Exception {
        File jpg = touch(new File(storage, "ShareAll"), "photo.jpg");
        File pdf = touch(new File(storage, "ShareAll"), "doc.pdf");
        touch(new File(storage, ".Sendfolder"), "sent.txt");
        History_activity activity = open();

        RecyclerView received = page(activity, 1, "Received Files").fileList;
        RecyclerView sent = page(activity, 0, "Sent Files").fileList;
        // Two files in ShareAll and one in .Sendfolder show that each page lists only its own
        // folder.
        assertEquals(2, received.getAdapter().getItemCount());
        assertEquals(1, sent.getAdapter().getItemCount());
        row(sent, "sent.txt");
        // A page whose view is made again lists each file once.
        Received_files_history_fragment page = page(activity, 0, "Sent Files");
        // Detaching and then attaching rebuilds the page's view. A count of 1 rather than 2 shows
        // that the list is not filled a second time.
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        assertEquals(1, page.fileList.getAdapter().getItemCount());

        // Tapping a row body opens the viewer, and the "pdf" key carries the path because of the
        // .pdf extension.
        row(received, "doc.pdf").performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(History_Viewer_Activity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(pdf.getPath(), viewer.getStringExtra("pdf"));

        // Ticking the checkbox, not the row, picks the file, and the static counter shows 1.
        row(received, "photo.jpg").findViewById(R.id.cbToBeSent).performClick();
        assertEquals("1", History_activity.counting.getText().toString());
        History_activity.bSend.performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReceiverActivity.class.getName(), send.getComponent().getClassName());
        assertEquals(new ArrayList<>(Arrays.asList(jpg)), send.getSerializableExtra("filesToBeSent"));
        assertEquals("snding", send.getStringExtra("snding"));
    }

    @Test
    public void rowsOpenByExtension_andOtherKindsOpenNothing() throws Exception {
        File dir = new File(storage, "ShareAll");
        // The upper-case .MP4 still opens as a video, so extension matching ignores case.
        File video = touch(dir, "clip.MP4");
        File song = touch(dir, "song.mp3");
        touch(dir, "notes.txt");
        // This file is named just "pdf", with no extension, so it must not be taken for a PDF.
        touch(dir, "pdf");
        History_activity activity = open();
        RecyclerView received = page(activity, 1, "Received Files").fileList;

        row(received, "clip.MP4").performClick();
        assertEquals(video.getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("video"));
        row(received, "song.mp3").performClick();
        Intent audio = shadowOf(activity).getNextStartedActivity();
        assertEquals(song.getPath(), audio.getStringExtra("audio"));
        assertEquals("song.mp3", audio.getStringExtra("audioname"));
        row(received, "notes.txt").performClick();
        row(received, "pdf").performClick();
        // getNextStartedActivity takes one intent per call, so a single null here means neither of
        // the last two taps started anything.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutFolders_bothPagesShowTheEmptyText() {
        // No folder is created, so both pages find nothing to list.
        History_activity activity = open();
        assertEquals(View.VISIBLE, page(activity, 1, "Received Files").emptyView.getVisibility());
        assertEquals(View.VISIBLE, page(activity, 0, "Sent Files").emptyView.getVisibility());
    }

    @Test
    public void send_withNothingPicked_toasts_andWithWifiOff_asksToEnableSettings() {
        History_activity activity = open();
        Button send = History_activity.bSend;
        // Wi-Fi is still on and nothing is picked, so send only toasts.
        send.performClick();
        assertEquals("Please Select file", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // Nothing is picked yet a dialog appears, so the Wi-Fi check runs before the selection
        // check.
        send.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button leads to Settings_activity, and idling runs what it posts.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings_activity.class.getName(), settings.getComponent().getClassName());
        // The "history" extra tells settings which screen sent the user there.
        assertEquals("history", settings.getStringExtra("history"));
    }
}
