/*
 * Puts two DCIM images and one video row into an installed media store, then drives First_activity
 * as a user would. Checking gallery rows updates the static counter and enables the static send
 * button. Send starts ReceiverActivity with the picked files in the order they were checked, and
 * unchecking every row disables send again. Other tests cover an empty videos tab and QR mode,
 * where send goes to Settings_activity to turn the hotspot on.
 */
package com.welberia.shareall;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.welberia.First_activity;
import com.welberia.extra.receiver.ReceiverActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {
    public File first, second;
    public MediaStoreProvider store;

    @Before
    public void mediaStoreHoldsTwoImagesAndAVideo() throws Exception {
        // The rows inserted into store.db are what the picker counts. Two image rows give the two
        // gallery items asserted below.
        store = MediaStoreProvider.install();
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        first = new File(dcim, "a.jpg");
        second = new File(dcim, "b.jpg");
        for (File file : Arrays.asList(first, second)) {
            // Each image row's _data path names a file that now exists on disk. The video row
            // below gets no file.
            file.createNewFile();
            store.db.execSQL("insert into images (_data, bucket_display_name) values (?, 'DCIM')", new Object[]{file.getPath()});
        }
        store.db.execSQL("insert into video (_data, _display_name) values (?, 'v.mp4')", new Object[]{new File(dcim, "v.mp4").getPath()});
    }

    /**
     * Finds the holder by adapter position and returns its checkbox. The holder is null, and this
     * fails, unless the looper has already been idled so the row is laid out.
     */
    public static CheckBox checkBox(First_activity picker, int position) {
        RecyclerView images = picker.findViewById(R.id.galryrecycler);
        return ((GalleryImages_Adapter.MyViewHolder) images.findViewHolderForAdapterPosition(position)).checkBox;
    }

    @Test
    public void picksImagesAndSendsThemOverWifiDirect() {
        First_activity picker = Robolectric.buildActivity(First_activity.class).setup().get();
        // Idling lets the gallery load and lay out before its size is checked and its rows are
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((RecyclerView) picker.findViewById(R.id.galryrecycler)).getAdapter().getItemCount());
        // bSend and counting are static, so they refer to the picker built most recently. Send
        // starts disabled while nothing is checked.
        assertFalse(First_activity.bSend.isEnabled());

        checkBox(picker, 0).performClick();
        checkBox(picker, 1).performClick();
        assertEquals("2", First_activity.counting.getText().toString());
        assertTrue(First_activity.bSend.isEnabled());
        First_activity.bSend.performClick();
        Intent intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(ReceiverActivity.class.getName(), intent.getComponent().getClassName());
        // Positions 0 and 1 hold a.jpg and b.jpg in insertion order, and the list keeps the order
        // of the clicks.
        assertEquals(new ArrayList<>(Arrays.asList(first, second)), intent.getSerializableExtra("filesToBeSent"));
        assertEquals("snding", intent.getStringExtra("snding"));

        // Unchecking one of two rows leaves one picked, so send stays enabled. Unchecking the last
        // row disables it and resets the count to 0.
        checkBox(picker, 0).performClick();
        assertTrue(First_activity.bSend.isEnabled());
        checkBox(picker, 1).performClick();
        assertFalse(First_activity.bSend.isEnabled());
        assertEquals("0", First_activity.counting.getText().toString());
    }

    @Test
    public void videosTab_withNoVideos_saysNoVideos() {
        // The rows are deleted before the activity is built, so the videos query finds nothing.
        store.db.execSQL("delete from video");
        First_activity picker = Robolectric.buildActivity(First_activity.class).setup().get();
        picker.tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Fragment index 1 is taken to be the videos page that tab 1 selected.
        Videoes_Fragment videos = (Videoes_Fragment) picker.getSupportFragmentManager().getFragments().get(1);
        assertEquals(View.VISIBLE, videos.empty.getVisibility());
        assertEquals("No videos", videos.empty.getText().toString());
    }

    @Test
    public void inQrModeWithTheHotspotOffSendGoesToTurnItOn() {
        // The qrsendData extra puts the picker in QR mode, and the hotspot is never turned on
        // here.
        Intent qr = new Intent().putExtra("qrsendData", "qrsendData");
        First_activity picker = Robolectric.buildActivity(First_activity.class, qr).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Only position 1 is checked, so only b.jpg is carried in filesToBeSent.
        checkBox(picker, 1).performClick();
        First_activity.bSend.performClick();
        Intent intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(Settings_activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("turnonhotspot", intent.getStringExtra("turnonhotspot"));
        assertEquals(new ArrayList<>(Arrays.asList(second)), intent.getSerializableExtra("filesToBeSent"));
    }
}
