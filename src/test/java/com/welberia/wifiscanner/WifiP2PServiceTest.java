package com.welberia.wifiscanner;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.os.Environment;
import android.os.Looper;

import com.welberia.wifiscanner.listener.WifiP2PConnectionCallback;
import com.welberia.wifiscanner.server.ServerDataService;
import com.welberia.wifiscanner.service.WifiP2PServiceImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static android.net.wifi.p2p.WifiP2pManager.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowP2pRadio.class)
public class WifiP2PServiceTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    final File storage = Environment.getExternalStorageDirectory();
    /**
     * These are LinkedHashMaps, so the order of callback names can be asserted. A repeated
     * callback only replaces its argument and keeps its first position.
     */
    final Map<String, Object> sent = new LinkedHashMap<>(), got = new LinkedHashMap<>();

    @Test
    public void sendsAFileAndAFolderToTheReceivingSide() throws Exception {
        // The folder is created before its files because write does not create parent folders.
        File file = write("a.txt"), folder = temp.newFolder("dir"), one = write("dir/one.txt"), two = write("dir/two.txt");
        // Both instances share one free port so the sender reaches the receiver.
        int port = freePort();
        // On the receiving side handleOnPeerConnected starts listening on the port, which the
        // cut-stream test also relies on; the receiver is therefore set up before the sender.
        service(false, got, port).handleOnPeerConnected();
        WifiP2PServiceImpl sender = service(true, sent, port);
        sender.handleOnPeerConnected();
        idle();
        // startDataTransfer only starts ServerDataService, so the transfer itself happens in
        // runStartedService.
        sender.startDataTransfer(new ArrayList<>(Arrays.asList(file, folder)));
        runStartedService();
        await(() -> got.containsKey("onDataReceivedSuccess"));

        File in = new File(storage, "ShareAll");
        // Received paths are the ShareAll folder plus each name, and the folder is listed as a
        // single entry.
        assertEquals(Arrays.asList(in + "/a.txt", in + "/dir"), got.get("onDataReceivedSuccess"));
        assertArrayEquals(bytes(file), bytes(new File(in, "a.txt")));
        for (File part : new File[]{one, two}) {
            assertArrayEquals(bytes(part), bytes(new File(in, "dir/" + part.getName())));
            // The sender also leaves a copy of each sent folder under .Sendfolder/Folders in
            // external storage.
            assertArrayEquals(bytes(part), bytes(new File(storage, ".Sendfolder/Folders/dir/" + part.getName())));
        }
        assertEquals(Arrays.asList("onPeerConnectionSuccess", "onDataTransferring", "onDataTransferredSuccess"), new ArrayList<>(sent.keySet()));
    }

    @Test
    public void sendingWhereNobodyListensFails() throws Exception {
        // Nothing listens on a freshly freed port, so the sender's connection is refused.
        WifiP2PServiceImpl sender = service(true, sent, freePort());
        sender.handleOnPeerConnected();
        idle();
        sender.startDataTransfer(new ArrayList<>(Arrays.asList(write("a.txt"))));
        runStartedService();
        // No await is needed, because the failure is already reported when runStartedService
        // returns.
        assertEquals(Arrays.asList("onPeerConnectionSuccess", "onDataTransferring", "onDataTransferredFailure"), new ArrayList<>(sent.keySet()));
    }

    /** A sender that stops inside a file ends in a failure; a screen closed while waiting reports none. */
    @Test
    public void receivingSideFailsOnACutStreamOnly() throws Exception {
        WifiP2PServiceImpl receiver = service(false, got, freePort());
        receiver.handleOnPeerConnected();
        idle();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(stream);
        // Writes a count of 1, a name, false, and a length of 10, followed by only 3 bytes, so the
        // stream ends inside the file.
        out.writeInt(1);
        out.writeUTF("cut.txt");
        out.writeBoolean(false);
        out.writeLong(10);
        out.write("abc".getBytes());
        // Closing the socket ends the stream right after the three bytes.
        try (Socket socket = new Socket("127.0.0.1", receiver.port)) {
            socket.getOutputStream().write(stream.toByteArray());
        }
        await(() -> got.containsKey("onDataReceivedFailure"));
        assertFalse(got.containsKey("onDataReceivedSuccess"));

        // The second part listens again and destroys the service while it is still waiting for a
        // sender.
        got.clear();
        receiver.handleOnPeerConnected();
        idle();
        receiver.onDestroy();
        // Gives any failure from the background time to be posted before the check.
        Thread.sleep(200);
        idle();
        assertFalse(got.containsKey("onDataReceivedFailure"));
    }

    @Test
    public void eachBroadcastReachesItsHandler() throws Exception {
        // Port 1 is never connected to in this test.
        WifiP2PServiceImpl service = service(true, got, 1);
        // onResume starts discovery, and the shadow always reports success for it.
        service.onResume();
        assertTrue(got.containsKey("onDiscoverySuccess"));

        send(service, new Intent(WIFI_P2P_STATE_CHANGED_ACTION).putExtra(EXTRA_WIFI_STATE, WIFI_P2P_STATE_ENABLED));
        assertFalse(got.containsKey("onDiscoveryFailure"));
        send(service, new Intent(WIFI_P2P_STATE_CHANGED_ACTION).putExtra(EXTRA_WIFI_STATE, WIFI_P2P_STATE_DISABLED));
        assertTrue(got.containsKey("onDiscoveryFailure"));

        // The first peer is CONNECTED and is returned as busy; the second is AVAILABLE at
        // 02:00:00:00:00:01.
        WifiP2pDevice busy = ShadowP2pRadio.peers(WifiP2pDevice.CONNECTED, WifiP2pDevice.AVAILABLE);
        send(service, new Intent(WIFI_P2P_PEERS_CHANGED_ACTION));
        assertEquals(ShadowP2pRadio.peers, got.get("onPeerAvailable"));
        // Exactly one connect is made, to the available peer only, with groupOwnerIntent 0.
        assertEquals(1, ShadowP2pRadio.connects.size());
        assertEquals("02:00:00:00:00:01", ShadowP2pRadio.connects.get(0).deviceAddress);
        assertEquals(0, ShadowP2pRadio.connects.get(0).groupOwnerIntent);

        send(service, new Intent(WIFI_P2P_THIS_DEVICE_CHANGED_ACTION).putExtra(EXTRA_WIFI_P2P_DEVICE, busy));
        assertEquals(busy, got.get("onPeerStatusChanged"));

        send(service, new Intent(WIFI_P2P_CONNECTION_CHANGED_ACTION).putExtra(EXTRA_NETWORK_INFO, network(true)));
        assertTrue(got.containsKey("onPeerConnectionSuccess"));
        // The address comes from the connection info that ShadowP2pRadio.group set.
        assertEquals("127.0.0.1", service.groupOwnerAddress);
        got.remove("onPeerConnectionSuccess");
        // A repeated connected broadcast must not raise onPeerConnectionSuccess a second time.
        send(service, new Intent(WIFI_P2P_CONNECTION_CHANGED_ACTION).putExtra(EXTRA_NETWORK_INFO, network(true)));
        assertFalse(got.containsKey("onPeerConnectionSuccess"));
        send(service, new Intent(WIFI_P2P_CONNECTION_CHANGED_ACTION).putExtra(EXTRA_NETWORK_INFO, network(false)));
        assertTrue(got.containsKey("onPeerDisconnectionSuccess"));
    }

    /** A service hosted as the screens host it: sending when the screen's intent has "filesToBeSent". */
    static WifiP2PServiceImpl service(boolean sending, Map<String, Object> calls, int port) throws Exception {
        // An empty list is enough, because the key's presence is what marks a sending host.
        Intent intent = sending ? new Intent().putExtra("filesToBeSent", new ArrayList<File>()) : new Intent();
        WifiP2PServiceImpl service = new WifiP2PServiceImpl.Builder()
                .setReceiver(Robolectric.buildActivity(Activity.class, intent).setup().get())
                .setWifiP2PConnectionCallback((WifiP2PConnectionCallback) Proxy.newProxyInstance(WifiP2PConnectionCallback.class.getClassLoader(),
                        new Class<?>[]{WifiP2PConnectionCallback.class}, (p, method, args) -> calls.put(method.getName(), args == null ? "" : args[0])))
                .build();
        // onCreate runs by hand before group, because group reads the service's manager and
        // channel.
        service.onCreate();
        ShadowP2pRadio.group(service, port);
        return service;
    }

    /** Runs the ServerDataService a screen started, as Android would. */
    public static void runStartedService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ServerDataService.class.getName(), intent.getComponent().getClassName());
        // buildIntentService only creates the service. onHandleIntent is called directly so the
        // transfer runs to its end on this thread.
        Robolectric.buildIntentService(ServerDataService.class, intent).create().get().onHandleIntent(intent);
        idle();
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms, idling the looper each time, and fails with "timed out" after ten
        // seconds.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static int freePort() throws Exception {
        // Port 0 asks the system for any free port, and the socket is closed again before the
        // number is returned.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    public static NetworkInfo network(boolean connected) {
        // Builds peer-to-peer network info that is available and either connected or disconnected.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI_P2P, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    static void send(WifiP2PServiceImpl service, Intent broadcast) {
        // Broadcasts through the host activity and idles so the service's receiver has run before
        // the asserts.
        service.receiver.sendBroadcast(broadcast);
        idle();
    }

    File write(String name) throws Exception {
        File file = new File(temp.getRoot(), name);
        // The content is "bytes of " plus the name, so every file differs. Parent folders must
        // already exist.
        Files.write(file.toPath(), ("bytes of " + name).getBytes());
        return file;
    }

    static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }
}
