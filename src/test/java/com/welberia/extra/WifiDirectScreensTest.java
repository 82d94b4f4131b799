/*
 * Runs a whole Wi-Fi Direct transfer between two screens in one Robolectric process, with
 * ShadowP2pRadio shadowing the radio. The main screen's bReceive button starts the activity held
 * in `receiving`, and a ReceiverActivity built with two temp files is held in `sending`. Both
 * screens' services are grouped on one free port, then peer and connection broadcasts are sent.
 * The test then checks for a single connect, runs the started service and waits until `receiving`
 * finishes. Last, it checks that both screens list the two file names in the order they were sent.
 */
package com.welberia.extra;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pDevice;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welberia.extra.receiver.ReceiverActivity;
import com.welberia.extra.sender.SenderActivity;
import com.welberia.shareall.MainActivity;
import com.welberia.shareall.R;
import com.welberia.shareall.Receive_List_Activity;
import com.welberia.shareall.TestDevice;
import com.welberia.wifiscanner.ShadowP2pRadio;
import com.welberia.wifiscanner.service.WifiP2PServiceImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.net.wifi.p2p.WifiP2pManager.*;
import static com.welberia.wifiscanner.WifiP2PServiceTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowP2pRadio.class)
public class WifiDirectScreensTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Both phones in one process: each screen gets the radio's broadcasts, as on its own phone. */
    @Test
    public void sendingScreenSendsTwoFilesToTheReceiveScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestDevice.set(true, true, true, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bReceive).performClick();
        SenderActivity receiving = Robolectric.buildActivity(SenderActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        ArrayList<File> files = new ArrayList<>(Arrays.asList(temp.newFile("one.jpg"), temp.newFile("two.mp4")));
        // These are the same extras the picker's send button puts on its intent (see
        // FirstActivityTest), so this screen starts as it does after a pick.
        Intent intent = new Intent(app, ReceiverActivity.class).putExtra("filesToBeSent", files).putExtra("snding", "snding");
        ReceiverActivity sending = Robolectric.buildActivity(ReceiverActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, sending.rippleBackground.getVisibility());

        int port = freePort();
        // Both services are grouped on the same port, so the two screens are set up against one
        // shared port.
        ShadowP2pRadio.group((WifiP2PServiceImpl) receiving.wifiP2PService, port);
        ShadowP2pRadio.group((WifiP2PServiceImpl) sending.wifiP2PService, port);
        ShadowP2pRadio.peers(WifiP2pDevice.AVAILABLE);
        // Broadcasts are sent to the whole application, so every registered screen receives them,
        // just as each would on its own phone.
        app.sendBroadcast(new Intent(WIFI_P2P_PEERS_CHANGED_ACTION));
        app.sendBroadcast(new Intent(WIFI_P2P_CONNECTION_CHANGED_ACTION).putExtra(EXTRA_NETWORK_INFO, network(true)));
        // Idling delivers the queued broadcasts before the connect count is read.
        idle();
        // Exactly one connect shows that only one of the two screens asks to connect.
        assertEquals(1, ShadowP2pRadio.connects.size());
        runStartedService();
        await(receiving::isFinishing);

        assertEquals("Sent Files", sending.toolbarTitle.getText().toString());
        assertEquals(Arrays.asList("one.jpg", "two.mp4"), rows(sending.sendingList));
        // This is the intent `receiving` started as it finished, carrying the received files into
        // Receive_List_Activity.
        Intent received = shadowOf(receiving).getNextStartedActivity();
        assertEquals(Arrays.asList("one.jpg", "two.mp4"), rows(Robolectric.buildActivity(Receive_List_Activity.class, received).setup().get().recyclerView));
    }

    /**
     * Measuring and laying out at 480x800 makes RecyclerView create its child views, and without
     * this getChildCount would be 0. Only rows that fit are read. Each row must be a TextView, or
     * the cast fails.
     */
    static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return names;
    }
}
