/*
 * Backs the "media" content authority in tests with an in-memory SQLite database that has one
 * table each for images, video and audio. install registers the provider with Robolectric, which
 * calls onCreate to build the tables. Tests then insert rows straight through the public db field,
 * and the app's media queries are answered from those rows. Inserts, updates and deletes made
 * through the provider itself change nothing.
 */
package com.welberia.shareall;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * The host's media store, which Robolectric leaves empty: an in-memory database with a table per
 * kind (images, video, audio) that answers the app's queries as SQL.
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * Public so tests can insert rows directly; it stays null until onCreate runs.
     */
    public SQLiteDatabase db;

    public static MediaStoreProvider install() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    @Override
    public boolean onCreate() {
        // The null argument is the cursor factory; create always makes a database held in memory,
        // never written to disk.
        db = SQLiteDatabase.create(null);
        db.execSQL("create table images (_id integer primary key, _data text, bucket_display_name text)");
        db.execSQL("create table video (_id integer primary key, _data text, _display_name text)");
        db.execSQL("create table audio (_id integer primary key, title text, artist text, duration text, album text, _data text,"
                + " is_ringtone text, is_alarm text, is_notification text, is_music text, album_id text, title_key text)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(uri.getPathSegments().get(1), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
