package com.welberia.shareall;

/**
 * The kinds of sound that Utils1.getSongList tells apart.
 */
public class Constants {
    /**
     * These strings are stored in SongsModel.kind, so comparisons depend on their exact values.
     */
    public static final String IS_RINGTONE = "ringtone";
    public static final String IS_ALARM = "alarm";
    public static final String IS_NOTIFICATION = "notification";
    public static final String IS_MUSIC = "music";
}
