/*
 * Drives the home screen under Robolectric and checks where each button leads. Each test that
 * depends on the device first fixes permissions, Wi-Fi, GPS and hotspot with TestDevice.set, and
 * only then builds a MainActivity with start. It then clicks a view and reads the next started
 * intent, or the latest dialog, from Robolectric's shadows. nextScreen idles the main looper
 * before reading, which matters when the launch happens from a dialog button rather than directly
 * from the click.
 */
package com.welberia.shareall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.welberia.First_activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() runs create, start and resume, so the returned screen is ready to take clicks.
     */
    public MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Idles the main looper first so posted work, such as a launch from a dialog button, has run.
     * It then returns the class name of the next started intent, and throws NullPointerException
     * if no screen was started.
     */
    public static String nextScreen(android.app.Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void withEverythingOnSendOpensThePickerAndQrReceiveAsksToScan() throws Exception {
        // The arguments are, in order, granted permissions, Wi-Fi, GPS and hotspot; here every
        // flag except the hotspot is on.
        TestDevice.set(true, true, true, false);
        MainActivity home = start();
        home.findViewById(R.id.bSend).performClick();
        assertEquals(First_activity.class.getName(), nextScreen(home));
        // On the send path the home screen finishes itself after opening the picker.
        assertTrue(home.isFinishing());

        // A fresh screen is built because the first one is already finishing.
        home = start();
        home.findViewById(R.id.Qr_receive).performClick();
        // QR receive first shows a confirmation dialog. Only its positive button opens the scanner
        // screen, and nextScreen idles the looper so that launch is seen.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Make sure your Wifi is connected with sender hotspot !!", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Qrreceiver_acitivity.class.getName(), nextScreen(home));
    }

    @Test
    public void withNothingGrantedEachFlowOpensSettingsNamingIt() throws Exception {
        TestDevice.set(false, false, false, false);
        MainActivity home = start();
        // buttons and flows are parallel arrays. Button i must open Settings_activity with an
        // extra whose key and value are both flows[i]; for example, Qr_send gives "qrsendData" ->
        // "qrsendData".
        int[] buttons = {R.id.bReceive, R.id.Qr_receive, R.id.Qr_send};
        String[] flows = {"receiver", "qrReceive", "qrsendData"};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(Settings_activity.class.getName(), intent.getComponent().getClassName());
            assertEquals(flows[i], intent.getStringExtra(flows[i]));
        }
        // Redirecting to settings leaves the home screen open, unlike the send path.
        assertFalse(home.isFinishing());
    }

    @Test
    public void qrSendWithTheHotspotOnOpensThePickerInQrMode() throws Exception {
        // Only permissions and the hotspot are on; Wi-Fi and GPS are off.
        TestDevice.set(true, false, false, true);
        MainActivity home = start();
        home.findViewById(R.id.Qr_send).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(First_activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("qrsendData", intent.getStringExtra("qrsendData"));
    }

    @Test
    public void helpInviteAndRate() {
        // None of these three actions calls TestDevice.set, because they are checked regardless of
        // device state.
        MainActivity home = start();
        home.findViewById(R.id.help).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        // The help dialog is a custom layout that closes through its ok view.
        help.findViewById(R.id.ok).performClick();
        assertFalse(help.isShowing());

        home.findViewById(R.id.invitelayout).performClick();
        // Invite starts a chooser. The real share intent sits inside it as EXTRA_INTENT, and its
        // text must carry the store link for this package id.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.welberia.shareall"));

        home.findViewById(R.id.ratelayout).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.welberia.shareall", rate.getDataString());
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity home = start();
        // Back does not close the screen directly; it opens a confirmation screen.
        home.onBackPressed();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Welberia_BackPressActivity.class.getName(), intent.getComponent().getClassName());

        // The confirmation is built from the very intent that back produced. It shows an appcompat
        // AlertDialog, which explains the cast.
        Welberia_BackPressActivity ask = Robolectric.buildActivity(Welberia_BackPressActivity.class, intent).setup().get();
        Button no = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE);
        // "No" returns to the home screen and finishes the confirmation.
        no.performClick();
        assertEquals(MainActivity.class.getName(), nextScreen(ask));
        assertTrue(ask.isFinishing());

        // A second confirmation screen is built because the first one is finishing.
        ask = Robolectric.buildActivity(Welberia_BackPressActivity.class, intent).setup().get();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled so that any posted launch would be recorded. "Yes" must only finish
        // the screen and start nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ask.isFinishing());
        assertEquals(null, shadowOf(ask).getNextStartedActivity());
    }
}
