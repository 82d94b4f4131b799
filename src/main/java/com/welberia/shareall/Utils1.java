/*
 * Reads audio rows from the Android MediaStore into SongsModel objects and provides helpers for
 * album-art URIs, dp-to-pixel conversion and Universal Image Loader setup. getSongList queries one
 * audio table with its matching projection and builds each SongsModel from cursor columns by
 * position, so the projection arrays and the indices read in its loop must stay aligned.
 * initImageLoader configures the shared ImageLoader instance with default_art as the fallback
 * image.
 */
package com.welberia.shareall;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.TypedValue;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class Utils1 {
    /**
     * getSongList reads columns by index: 0 to 5 are id, title, artist, duration, album and path,
     * 6 to 8 are the ringtone, alarm and notification flags, and 10 is the album id. The last
     * entry is a quoted literal, so each row carries the URI text as a constant column that is
     * never read.
     */
    public static final String[] internalSongProjection = {
            MediaStore.Audio.AudioColumns._ID,
            MediaStore.Audio.AudioColumns.TITLE,
            MediaStore.Audio.AudioColumns.ARTIST,
            MediaStore.Audio.AudioColumns.DURATION,
            MediaStore.Audio.AudioColumns.ALBUM,
            MediaStore.Audio.AudioColumns.DATA,
            MediaStore.Audio.AudioColumns.IS_RINGTONE,
            MediaStore.Audio.AudioColumns.IS_ALARM,
            MediaStore.Audio.AudioColumns.IS_NOTIFICATION,
            MediaStore.Audio.AudioColumns.IS_MUSIC,
            MediaStore.Audio.AudioColumns.ALBUM_ID,
            "\"" + MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "\""
    };
    /**
     * Same layout as internalSongProjection, except that the constant last column names the
     * external URI.
     */
    public static final String[] externalSongProjection = {
            MediaStore.Audio.AudioColumns._ID,
            MediaStore.Audio.AudioColumns.TITLE,
            MediaStore.Audio.AudioColumns.ARTIST,
            MediaStore.Audio.AudioColumns.DURATION,
            MediaStore.Audio.AudioColumns.ALBUM,
            MediaStore.Audio.AudioColumns.DATA,
            MediaStore.Audio.AudioColumns.IS_RINGTONE,
            MediaStore.Audio.AudioColumns.IS_ALARM,
            MediaStore.Audio.AudioColumns.IS_NOTIFICATION,
            MediaStore.Audio.AudioColumns.IS_MUSIC,
            MediaStore.Audio.AudioColumns.ALBUM_ID,
            "\"" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\""
    };

    /**
     * Appends the id to the fixed album-art path, so id 42 yields that path ending in /42; whether
     * art exists for the id is not checked.
     */
    public static Uri getAlbumArtUri(long albumId) {
        Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
        return ContentUris.withAppendedId(sArtworkUri, albumId);
    }

    /**
     * Scales dp by the display density: 16 gives 32 at density 2.
     */
    public static int getDimensionInPixel(Context context, int dp) {
        // The cast truncates, so 7 dp at density 1.5 gives 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Passing true selects the internal audio URI and projection, false the external ones; a null
     * cursor or a query with no rows yields an empty list.
     */
    public static ArrayList<SongsModel> getSongList(Context c, boolean getSDCardSong, String searchedText) {
        String where = null;
        String whereVal[] = null;
        // Null or empty text means no filter; otherwise the text is bound between % wildcards, so
        // love matches any title containing it.
        if (searchedText != null && searchedText.length() > 0) {
            where = MediaStore.Audio.Media.TITLE+" LIKE ?";
            whereVal = new String[]{"%"+searchedText+"%"};
        }
        ArrayList<SongsModel> list = new ArrayList<>();
        Uri uri = null;
        String[] projection = null;
        if (getSDCardSong) {
            uri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
            projection = internalSongProjection;
        } else {
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            projection = externalSongProjection;
        }
        Cursor cursor = c.getContentResolver().query(
                uri,        //Uri
                projection, //Projection
                where,      //Selection
                whereVal,                //Selection args
                MediaStore.Audio.Media.TITLE_KEY    //Sort order.
        );
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // A null flag column counts as not flagged.
                    String kind = Constants.IS_RINGTONE;
                    // If reading a flag throws, kind keeps IS_RINGTONE. Flags are checked in the
                    // order ringtone, alarm, notification, so the first one set wins and none set
                    // gives IS_MUSIC.
                    try {
                        kind = "1".equalsIgnoreCase(cursor.getString(6)) ? Constants.IS_RINGTONE : "1".equalsIgnoreCase(cursor.getString(7)) ? Constants.IS_ALARM : "1".equalsIgnoreCase(cursor.getString(8)) ? Constants.IS_NOTIFICATION : Constants.IS_MUSIC;
                    } catch (Exception e) {
                    }

                    list.add(new SongsModel(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(10),
                            kind));

                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }
    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one, such as the main thread; loaded images fade in over 500 ms.
     */
    public static void initImageLoader(Context context) {

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_art) // resource or drawable
                .showImageForEmptyUri(R.drawable.default_art) // resource or drawable
                .showImageOnFail(R.drawable.default_art) // resource or drawable
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new FadeInBitmapDisplayer(500))
                .handler(new Handler())
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCacheSizePercentage(13)
                .build();

        ImageLoader.getInstance()
                .init(config);
    }
}
