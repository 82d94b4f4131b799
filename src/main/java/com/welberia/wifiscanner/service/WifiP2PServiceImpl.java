package com.welberia.wifiscanner.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Log;

import com.welberia.shareall.R;
import com.welberia.wifiscanner.listener.WifiP2PConnectionCallback;
import com.welberia.wifiscanner.receiver.WiFiDirectBroadcastReceiver;
import com.welberia.wifiscanner.server.ServerDataService;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

/**
 * Wi-Fi Direct transfer service of a screen. The screen opened with "filesToBeSent" sends: it
 * connects to the first available peer, asking not to be group owner, and once connected sends
 * the files through ServerDataService to the group owner. The other screen receives: as group
 * owner it listens on port and saves what comes in under the app_name folder.
 */
public class WifiP2PServiceImpl implements WifiP2PService {

    /**
     * The activity this service works for. Its intent decides the side: with "filesToBeSent" it
     * sends, otherwise it receives.
     */
    public Activity receiver;
    public WifiP2PConnectionCallback wifiP2PConnectionCallback;
    public WifiP2pManager manager;
    public WifiP2pManager.Channel channel;
    public WiFiDirectBroadcastReceiver broadcastReceiver;
    public IntentFilter intentFilter;
    /**
     * Volatile because both the main thread and the accepting thread set and clear it. The
     * accepting thread compares it to tell a stop from a failure.
     */
    public volatile ServerSocket serverSocket;
    public String groupOwnerAddress;
    /**
     * The receiver listens on this port and the sender connects to it. QR transfers use 8080
     * instead.
     */
    public int port = 8988;

    public static class Builder {
        public Activity receiver;
        public WifiP2PConnectionCallback wifiP2PConnectionCallback;

        public Builder setReceiver(Activity receiver) {
            this.receiver = receiver;
            return this;
        }

        public Builder setWifiP2PConnectionCallback(WifiP2PConnectionCallback wifiP2PConnectionCallback) {
            this.wifiP2PConnectionCallback = wifiP2PConnectionCallback;
            return this;
        }

        /**
         * Both fields are copied as given, with no null check.
         */
        public WifiP2PServiceImpl build() {
            WifiP2PServiceImpl service = new WifiP2PServiceImpl();
            service.receiver = receiver;
            service.wifiP2PConnectionCallback = wifiP2PConnectionCallback;
            return service;
        }
    }

    /**
     * Reads what ServerDataService and Qrsend_activity write: an int count, that many UTF names,
     * then per file a boolean zipped, a long size and exactly size bytes. Each file is saved into
     * folder; a zipped one (a sent folder) is expanded there and its zip deleted. Returns the
     * paths of what was saved.
     */
    public static ArrayList<String> receiveFiles(InputStream stream, File folder) throws IOException {
        // Buffered because the header arrives as small pieces: an int, names and flags.
        DataInputStream input = new DataInputStream(new BufferedInputStream(stream));
        // A count of zero or less reads no names, so nothing is saved.
        int count = input.readInt();
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // readUTF reads a two-byte length and then modified UTF-8, as
            // DataOutputStream.writeUTF writes it.
            names.add(input.readUTF());
        }
        // mkdirs returns false when the folder already exists, and its result is not needed.
        folder.mkdirs();
        ArrayList<String> paths = new ArrayList<>();
        byte[] buf = new byte[8192];
        for (String name : names) {
            boolean zipped = input.readBoolean();
            File file = new File(folder, zipped ? name + ".zip" : name);
            FileOutputStream output = new FileOutputStream(file);
            try {
                // Reads exactly the stated size, so the next file's flag starts right after it. A
                // size of 0 or less gives an empty file. For example, 20000 bytes take at most
                // three reads: 8192, 8192 and 3616.
                for (long left = input.readLong(); left > 0; ) {
                    // The min is at most 8192, so the cast to int keeps the value.
                    int len = input.read(buf, 0, (int) Math.min(buf.length, left));
                    if (len < 0) {
                        // read returns -1 when the stream closes early. Whatever was written so
                        // far stays on disk.
                        throw new EOFException("Stream ended inside " + name);
                    }
                    output.write(buf, 0, len);
                    left -= len;
                }
            } finally {
                // Closed before unzip, so every byte is on disk first.
                output.close();
            }
            if (zipped) {
                // The zip is expanded into folder and then deleted; the path listed is
                // folder/name.
                ServerDataService.unzip(file, folder);
                file.delete();
                file = new File(folder, name);
            }
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    @Override
    public void onCreate() {
        manager = (WifiP2pManager) receiver.getSystemService(Context.WIFI_P2P_SERVICE);
        // Callbacks arrive on the activity's main looper. With a null listener, loss of the
        // channel is not reported.
        channel = manager.initialize(receiver, receiver.getMainLooper(), null);
        broadcastReceiver = new WiFiDirectBroadcastReceiver(this);
        intentFilter = new IntentFilter();
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
    }

    @Override
    public void onResume() {
        // Paired with the unregister in onStop; unregistering a receiver that isn't registered
        // throws.
        receiver.registerReceiver(broadcastReceiver, intentFilter);
        wifiP2PConnectionCallback.onInitiateDiscovery();
        // Discovery restarts on every resume, and peer changes arrive as broadcasts.
        manager.discoverPeers(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                wifiP2PConnectionCallback.onDiscoverySuccess();
            }

            @Override
            public void onFailure(int reason) {
                wifiP2PConnectionCallback.onDiscoveryFailure();
            }
        });
    }

    @Override
    public void onStop() {
        receiver.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Leaves the group and stops listening.
     */
    @Override
    public void onDestroy() {
        // Asynchronous; the result comes back through the callback later.
        manager.removeGroup(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                wifiP2PConnectionCallback.onPeerDisconnectionSuccess();
            }

            @Override
            public void onFailure(int reason) {
                wifiP2PConnectionCallback.onPeerDisconnectionFailure();
            }
        });
        // Read once into a local, because the accepting thread may clear the field at the same
        // time.
        ServerSocket listening = serverSocket;
        if (listening != null) {
            // Cleared first, so the waiting thread knows it was stopped rather than failed.
            serverSocket = null;
            try {
                listening.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts ServerDataService on the files; its statuses come back through the ResultReceiver:
     * 2 started, 1 finished, 3 failed.
     */
    @Override
    public void startDataTransfer(ArrayList<File> files) {
        Intent intent = new Intent(receiver, ServerDataService.class);
        intent.setAction("com.an.wifi.scanner.SEND_FILE");
        // ArrayList and File are Serializable, so the list travels as a serializable extra.
        intent.putExtra("osta_data", files);
        intent.putExtra("go_port", port);
        intent.putExtra("go_host", groupOwnerAddress);
        // Results are delivered on the main looper, so the callbacks run on the UI thread.
        intent.putExtra("result_receiver", new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                // Statuses other than 1, 2 and 3 are ignored. A missing status is null, and a
                // switch on null throws.
                switch (resultData.getString("status_message")) {
                    case "2":
                        wifiP2PConnectionCallback.onDataTransferring();
                        break;
                    case "1":
                        wifiP2PConnectionCallback.onDataTransferredSuccess();
                        break;
                    case "3":
                        wifiP2PConnectionCallback.onDataTransferredFailure();
                        break;
                }
            }
        });
        receiver.startService(intent);
    }

    /**
     * Wi-Fi Direct turned off (or a state that can't be read) ends discovery.
     */
    public void handleOnWifiStateChanged(int state) {
        Log.d("p2pstate", "handleOnWifiStateChanged: " + state);
        // Any state other than enabled counts, including one that can't be read.
        if (state != WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
            wifiP2PConnectionCallback.onDiscoveryFailure();
        }
    }

    /**
     * Asks for the new peer list; the sending side connects to the first available peer.
     */
    public void handleOnPeersChangedResponse() {
        manager.requestPeers(channel, new WifiP2pManager.PeerListListener() {
            @Override
            public void onPeersAvailable(WifiP2pDeviceList peers) {
                wifiP2PConnectionCallback.onPeerAvailable(peers);
                // The receiving side only reports peers and waits to be connected to.
                if (!receiver.getIntent().hasExtra("filesToBeSent")) {
                    return;
                }
                for (WifiP2pDevice device : peers.getDeviceList()) {
                    // Only AVAILABLE peers are tried; connected, invited, failed and unavailable
                    // ones are skipped.
                    if (device.status == WifiP2pDevice.AVAILABLE) {
                        WifiP2pConfig config = new WifiP2pConfig();
                        config.deviceAddress = device.deviceAddress;
                        // The receiving side is to be the group owner, since it listens.
                        config.groupOwnerIntent = 0;
                        manager.connect(channel, config, new WifiP2pManager.ActionListener() {
                            // Success only means the request was accepted. The connection itself
                            // arrives as a broadcast that leads to handleOnPeerConnected.
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFailure(int reason) {
                                wifiP2PConnectionCallback.onPeerConnectionFailure();
                            }
                        });
                        // One connect request per peer list; later peers in the list are not
                        // tried.
                        return;
                    }
                }
            }
        });
    }

    public void handleOnDeviceStatusChanged(WifiP2pDevice device) {
        wifiP2PConnectionCallback.onPeerStatusChanged(device);
    }

    /**
     * The sending side learns the group owner's address and reports the connection once; the
     * receiving side starts listening.
     */
    public void handleOnPeerConnected() {
        manager.requestConnectionInfo(channel, new WifiP2pManager.ConnectionInfoListener() {
            @Override
            public void onConnectionInfoAvailable(WifiP2pInfo info) {
                if (!receiver.getIntent().hasExtra("filesToBeSent")) {
                    // Returns at once while a listener is waiting, so repeated announcements start
                    // only one.
                    receiveData();
                } else if (groupOwnerAddress == null) {
                    // The connection is announced again (e.g. when the screen resumes): the files
                    // go out once.
                    groupOwnerAddress = info.groupOwnerAddress.getHostAddress();
                    wifiP2PConnectionCallback.onPeerConnectionSuccess();
                }
            }
        });
    }

    public void handleOnPeerDisconnected() {
        wifiP2PConnectionCallback.onPeerDisconnectionSuccess();
    }

    /**
     * Listens on port for one sender, off the main thread, and saves what it sends under the
     * app_name folder in external storage, where the received history reads.
     */
    public void receiveData() {
        // Only one listener at a time; a call while one is waiting does nothing.
        if (serverSocket != null) {
            return;
        }
        try {
            // Fails if the port is already taken, and that is reported as a receive failure.
            serverSocket = new ServerSocket(port);
        } catch (IOException e) {
            e.printStackTrace();
            wifiP2PConnectionCallback.onDataReceivedFailure();
            return;
        }
        final File folder = new File(Environment.getExternalStorageDirectory(), receiver.getString(R.string.app_name));
        // The thread keeps its own reference, because onDestroy may clear the field.
        final ServerSocket listening = serverSocket;
        new Thread() {
            @Override
            public void run() {
                // accept blocks until a sender connects. Each listener takes only one connection.
                try (Socket socket = listening.accept()) {
                    receiver.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            wifiP2PConnectionCallback.onDataReceiving();
                        }
                    });
                    final ArrayList<String> list = receiveFiles(socket.getInputStream(), folder);
                    receiver.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            wifiP2PConnectionCallback.onDataReceivedSuccess(list);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    // onDestroy clears the field before closing the socket, so a stop reports no
                    // failure.
                    if (serverSocket == listening) {
                        receiver.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                wifiP2PConnectionCallback.onDataReceivedFailure();
                            }
                        });
                    }
                } finally {
                    try {
                        listening.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Cleared so a later connection announcement can listen again.
                    serverSocket = null;
                }
            }
        }.start();
    }
}
