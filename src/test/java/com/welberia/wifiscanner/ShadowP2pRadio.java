package com.welberia.wifiscanner;

import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

import com.welberia.wifiscanner.service.WifiP2PServiceImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiP2pManager;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Wi-Fi Direct radio, a device: discovery succeeds, the peers are the ones a test sets,
 * connects are remembered, and a formed group is reached on loopback.
 */
@Implements(WifiP2pManager.class)
public class ShadowP2pRadio extends ShadowWifiP2pManager {
    /**
     * Static and shared: set it through peers() before requestPeers, or listeners get null.
     */
    public static WifiP2pDeviceList peers;
    /**
     * Cleared only by peers(), so it counts the connects made since the peers were last set.
     */
    public static List<WifiP2pConfig> connects = new ArrayList<>();

    @Implementation
    protected void discoverPeers(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        // Succeeds at once, on the calling thread.
        listener.onSuccess();
    }

    @Implementation
    protected void requestPeers(WifiP2pManager.Channel channel, WifiP2pManager.PeerListListener listener) {
        listener.onPeersAvailable(peers);
    }

    @Implementation
    @Override
    protected void connect(WifiP2pManager.Channel channel, WifiP2pConfig config, WifiP2pManager.ActionListener listener) {
        connects.add(config);
        // The base shadow still handles the connect and its listener.
        super.connect(channel, config, listener);
    }

    /** Peers 02:00:00:00:00:0i with the given statuses; returns the first. */
    public static WifiP2pDevice peers(int... statuses) {
        ArrayList<WifiP2pDevice> list = new ArrayList<>();
        for (int status : statuses) {
            WifiP2pDevice device = new WifiP2pDevice();
            device.deviceAddress = "02:00:00:00:00:0" + list.size();
            device.status = status;
            list.add(device);
        }
        peers = new WifiP2pDeviceList(list);
        connects.clear();
        return list.get(0);
    }

    /** The service's channel reports a group whose owner listens on 127.0.0.1:port. */
    public static void group(WifiP2PServiceImpl service, int port) throws Exception {
        WifiP2pInfo info = new WifiP2pInfo();
        info.groupFormed = true;
        info.groupOwnerAddress = InetAddress.getByName("127.0.0.1");
        // Reported on the service's own manager and channel.
        shadowOf(service.manager).setConnectionInfo(service.channel, info);
        // The given port replaces the one the service would use.
        service.port = port;
    }
}
