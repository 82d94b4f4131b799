/*
 * Forwards the four Wi-Fi Direct system broadcasts to the WifiP2PServiceImpl given at
 * construction, unpacking each action's extra and calling one matching handler; other actions fall
 * through the switch and are ignored.
 */
package com.welberia.wifiscanner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

import com.welberia.wifiscanner.service.WifiP2PServiceImpl;

public class WiFiDirectBroadcastReceiver extends BroadcastReceiver {

    public WifiP2PServiceImpl service;

    public WiFiDirectBroadcastReceiver(WifiP2PServiceImpl myService) {
        service = myService;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A switch on a String calls hashCode, so an intent with a null action throws
        // NullPointerException here.
        switch (action) {
            case WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION:
                Log.d("akfjakdsah", "onReceive: " + action);
                // The value -1 is passed on when the state extra is missing, so the handler sees
                // neither the enabled nor the disabled state.
                int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
                service.handleOnWifiStateChanged(state);
                break;

            case WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION:
                Log.d("akfjakdsah12", "onReceive: " + action);
                service.handleOnPeersChangedResponse();
                break;

            case WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION:
                Log.d("akfjakdsah13", "onReceive: " + action);
                WifiP2pDevice device = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
                service.handleOnDeviceStatusChanged(device);
                break;

            case WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION:
                Log.d("akfjakdsah14", "onReceive: " + action);
                NetworkInfo netInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
                // A connection-change broadcast is split into a connected or a disconnected call
                // by the network info's isConnected flag.
                if (netInfo.isConnected()) {
                    service.handleOnPeerConnected();

                } else {
                    service.handleOnPeerDisconnected();
                }

                break;
        }
    }
}
