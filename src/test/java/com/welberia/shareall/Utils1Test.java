/*
 * Fills the test media store's audio table with four rows, one per kind flag. It then checks that
 * Utils1.getSongList maps each flag to its kind constant, copies the path and album id, and
 * narrows the list by a title fragment.
 */
package com.welberia.shareall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class Utils1Test {

    @Test
    public void songListTellsTheKindsApartAndKeepsTheSearchedTitles() {
        MediaStoreProvider store = MediaStoreProvider.install();
        // Each row is a title followed by is_ringtone, is_alarm and is_notification. The last row
        // has none set and is expected as music. The title is also the title_key and builds the
        // path, for example "Bell" -> "/music/Bell.mp3".
        String[][] rows = {{"Bell", "1", "0", "0"}, {"Clock", "0", "1", "0"}, {"Ding", "0", "0", "1"}, {"Evening", "0", "0", "0"}};
        for (String[] row : rows) {
            store.db.execSQL("insert into audio (title, artist, duration, album, _data, is_ringtone, is_alarm, is_notification, is_music, album_id, title_key)"
                    + " values (?, 'Artist', '1000', 'Album', ?, ?, ?, ?, '1', '7', ?)", new Object[]{row[0], "/music/" + row[0] + ".mp3", row[1], row[2], row[3], row[0]});
        }
        // With a null search all four rows come back, in the order the kinds are asserted below.
        ArrayList<SongsModel> songs = Utils1.getSongList(RuntimeEnvironment.getApplication(), false, null);
        ArrayList<String> kinds = new ArrayList<>();
        for (SongsModel song : songs) {
            kinds.add(song.kind);
        }
        assertEquals(Arrays.asList(Constants.IS_RINGTONE, Constants.IS_ALARM, Constants.IS_NOTIFICATION, Constants.IS_MUSIC), kinds);
        assertEquals("/music/Bell.mp3", songs.get(0).data);
        assertEquals("7", songs.get(0).albumId);

        // "ven" is contained only in "Evening", so exactly that song remains.
        songs = Utils1.getSongList(RuntimeEnvironment.getApplication(), false, "ven");
        assertEquals(1, songs.size());
        assertEquals("Evening", songs.get(0).title);
    }
}
