/*
 * Tests the settings screen that the home screen opens when a flow's requirements are unmet. open
 * builds Settings_activity with an extra whose key and value are the flow name, and that flow
 * decides which rows show and where Next leads. TestDevice.set fixes the device state beforehand.
 * Tests then read row visibility, click nextButton or a switch, feed permission or activity
 * results in by hand, and read the started intent or latest dialog from Robolectric's shadows.
 */
package com.welberia.shareall;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.welberia.extra.sender.SenderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Uses the same key-equals-value extra that MainActivity sends, for example "receiver" ->
     * "receiver".
     */
    public static Settings_activity open(String flow) {
        return Robolectric.buildActivity(Settings_activity.class, new Intent().putExtra(flow, flow)).setup().get();
    }

    /**
     * Returns visibilities in the order of ids; an id missing from the layout throws
     * NullPointerException.
     */
    public static int[] visibility(Activity activity, int... ids) {
        int[] result = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            result[i] = activity.findViewById(ids[i]).getVisibility();
        }
        return result;
    }

    @Test
    public void receiverFlowShowsWhatIsUnmetAndNextExplainsIt() throws Exception {
        TestDevice.set(false, false, false, false);
        Settings_activity settings = open("receiver");
        // rows and the expected array are parallel. With nothing on, the Wi-Fi, location and
        // storage rows show, and the hotspot, hotspot-off and Wi-Fi-off rows stay gone. The arrays
        // are compared as strings so a failure prints both readably.
        int[] rows = {R.id.wifilayout, R.id.locklayout, R.id.Storagelayout, R.id.hotspotlayout, R.id.offhotspotlayout, R.id.wifiofflayout};
        assertEquals(java.util.Arrays.toString(new int[]{View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE}),
                java.util.Arrays.toString(visibility(settings, rows)));

        // With requirements unmet, Next shows an explaining dialog instead of moving on. Its
        // negative button only dismisses the dialog, so no screen starts.
        settings.nextButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(null, shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void receiverFlowWithAllMetGoesToTheReceiveScreen() throws Exception {
        TestDevice.set(true, true, true, false);
        Settings_activity settings = open("receiver");
        // Permissions are granted, so the storage row is hidden.
        assertEquals(View.GONE, settings.storageLayout.getVisibility());
        settings.nextButton.performClick();
        assertEquals(SenderActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void turnOnHotspotFlowSendsTheSelectionByQr() throws Exception {
        TestDevice.set(true, false, true, true);
        // filesToBeSentSet is static, so it is set fresh here. Its contents must come through
        // unchanged as the "filesToBeSent" extra.
        MainActivity.filesToBeSentSet = new ArrayList<>();
        MainActivity.filesToBeSentSet.add(new File("/sdcard/DCIM/a.jpg"));
        Settings_activity settings = open("turnonhotspot");
        // With the hotspot on and Wi-Fi off, neither the hotspot row nor the Wi-Fi-off row is
        // needed.
        assertEquals(View.GONE, settings.hotspotLayout.getVisibility());
        assertEquals(View.GONE, settings.wifiOffLayout.getVisibility());
        settings.nextButton.performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(Qrsend_activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(MainActivity.filesToBeSentSet, intent.getSerializableExtra("filesToBeSent"));
    }

    @Test
    public void qrReceiveFlowWithAllMetAsksToScan() throws Exception {
        TestDevice.set(true, true, true, false);
        Settings_activity settings = open("qrReceive");
        settings.nextButton.performClick();
        // Next in the qrReceive flow shows the scan confirmation. Its positive button opens the
        // scanner once the looper is idled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Qrreceiver_acitivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void permissionSwitchIsCheckedOnlyWhenTheRequestIsGranted() throws Exception {
        TestDevice.set(false, true, true, false);
        Settings_activity settings = open("receiver");
        // Clicking the storage switch requests permissions with request code 0.
        settings.storageSwitch.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(settings).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        // A new int array is all zeros, and PERMISSION_GRANTED is 0, so the array starts fully
        // granted. Setting index 1 to denied checks that a single denial leaves the switch
        // unchecked.
        int[] results = new int[request.requestedPermissions.length];
        results[1] = PackageManager.PERMISSION_DENIED;
        settings.onRequestPermissionsResult(0, request.requestedPermissions, results);
        assertFalse(settings.storageSwitch.isChecked());
        // An all-zero array means every permission is granted, so the switch becomes checked.
        settings.onRequestPermissionsResult(0, request.requestedPermissions, new int[request.requestedPermissions.length]);
        assertTrue(settings.storageSwitch.isChecked());
        // An interrupted request brings no results.
        settings.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertFalse(settings.storageSwitch.isChecked());
    }

    @Test
    public void switchesActOnTheirSettings() throws Exception {
        // Permissions are granted, Wi-Fi and GPS are off, and the hotspot is reported on.
        TestDevice.set(true, false, false, true);
        Settings_activity settings = open("receiver");

        // Location: a cancelled resolution unchecks the switch; switching it off opens the system settings.
        settings.locationSwitch.performClick();
        // The switch stays checked until a result arrives; request code 1 is the one fed back for
        // the location resolution.
        assertTrue(settings.locationSwitch.isChecked());
        settings.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertFalse(settings.locationSwitch.isChecked());
        // The first click turns the switch on again, and the second turns it off, which opens the
        // system location settings.
        settings.locationSwitch.performClick();
        settings.locationSwitch.performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());

        // Wi-Fi on: the hotspot must go off first; in airplane mode the switch goes back.
        settings.wifiSwitch.performClick();
        Dialog hotspotOff = ShadowDialog.getLatestDialog();
        assertTrue(hotspotOff.isShowing());
        // The switch stays unchecked while the dialog shows, and the dialog closes through its ok
        // view.
        assertFalse(settings.wifiSwitch.isChecked());
        hotspotOff.findViewById(R.id.ok).performClick();
        assertFalse(hotspotOff.isShowing());
        // A value of 1 puts the device in airplane mode for the next click.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        settings.wifiSwitch.performClick();
        assertEquals("Please Disable Aeroplane Mode", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.wifiSwitch.isChecked());

        // Hotspot on: with Wi-Fi on the user is told to turn it off, else the tethering screen opens.
        SwitchCompat hotspot = settings.hotspotSwitch;
        // The Wi-Fi state is changed between clicks through the screen's own wifiManager field.
        settings.wifiManager.setWifiEnabled(true);
        hotspot.performClick();
        Dialog wifiOff = ShadowDialog.getLatestDialog();
        // assertNotSame proves a new dialog appeared, rather than the earlier hotspot dialog being
        // read again.
        assertNotSame(hotspotOff, wifiOff);
        assertTrue(wifiOff.isShowing());
        assertFalse(hotspot.isChecked());
        settings.wifiManager.setWifiEnabled(false);
        hotspot.performClick();
        // The tethering screen is opened by its explicit component name.
        assertEquals("com.android.settings.TetherSettings", shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(hotspot.isChecked());
    }
}
