package com.welberia.extra.utils;

import android.app.Activity;
import android.content.Intent;

import com.welberia.extra.sender.SenderActivity;

/**
 * Moves between the Wi-Fi Direct screens.
 */
public class NavigatorUtils {

    /**
     * Opens the screen that waits for a sender and receives its files, and finishes the caller.
     */
    public static void redirectToSenderScreen(Activity activity) {
        // The caller is finished so that back from the receive screen does not return to it.
        activity.startActivity(new Intent(activity, SenderActivity.class));
        activity.finish();
    }
}
