package com.welberia.shareall;

/**
 * One song from the media store, as Utils1.getSongList reads it; kind is one of Constants' kinds.
 */
public class SongsModel {
    /**
     * Every field is a string, ids and duration included. kind holds one of the Constants values.
     */
    public String id, title, artist, duration, album, data, albumId, kind;

    public SongsModel(String id, String title, String artist, String duration, String album, String data, String albumId, String kind) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.duration = duration;
        this.album = album;
        this.data = data;
        this.albumId = albumId;
        this.kind = kind;
    }
}
