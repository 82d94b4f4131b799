package com.welberia.wifiscanner.listener;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;

import java.util.ArrayList;

/**
 * What WifiP2PServiceImpl reports to the screen that uses it: discovery, peers, connection, and
 * the sending or receiving of files.
 */
public interface WifiP2PConnectionCallback {

    void onInitiateDiscovery();

    void onDiscoverySuccess();

    void onDiscoveryFailure();

    void onPeerAvailable(WifiP2pDeviceList wifiP2pDeviceList);

    void onPeerStatusChanged(WifiP2pDevice wifiP2pDevice);

    void onPeerConnectionSuccess();

    void onPeerConnectionFailure();

    void onPeerDisconnectionSuccess();

    void onPeerDisconnectionFailure();

    /**
     * These three follow ServerDataService's statuses 2, 1 and 3.
     */
    void onDataTransferring();

    void onDataTransferredSuccess();

    void onDataTransferredFailure();

    /**
     * WifiP2PServiceImpl calls the three receiving events on the main thread.
     * onDataReceivedSuccess gets the saved paths.
     */
    void onDataReceiving();

    void onDataReceivedSuccess(ArrayList<String> list);

    void onDataReceivedFailure();
}
