/*
 * Receiving side of Wi-Fi Direct. It builds a WifiP2PServiceImpl with itself as both the activity
 * and the callback, and forwards its lifecycle to that service: onCreate sets it up, onResume
 * registers and discovers, onStop unregisters and onDestroy leaves the group. Because the service
 * only sends when the intent carries "filesToBeSent", this screen listens as group owner. The
 * ripple stays up until a sender connects, a progress layout is shown while data arrives, and the
 * saved paths go to Receive_List_Activity.
 */
package com.welberia.extra.sender;

import android.content.Intent;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.skyfishjy.library.RippleBackground;
import com.welberia.extra.base.BaseActivity;
import com.welberia.shareall.R;
import com.welberia.shareall.Receive_List_Activity;
import com.welberia.wifiscanner.listener.WifiP2PConnectionCallback;
import com.welberia.wifiscanner.service.WifiP2PService;
import com.welberia.wifiscanner.service.WifiP2PServiceImpl;

import java.util.ArrayList;

/**
 * The receive screen: shows a ripple while it waits for a sender over Wi-Fi P2P, receives its
 * files and then lists them in Receive_List_Activity.
 */
public class SenderActivity extends BaseActivity implements WifiP2PConnectionCallback {
    public WifiP2PService wifiP2PService;
    public RippleBackground rippleBackground;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        initToolBar();
        updateTitle(getString(R.string.title_receiver));
        // The layout is shared with the sending screen; its link to QR sending has no use here.
        findViewById(R.id.sanlayout).setVisibility(View.GONE);
        rippleBackground = findViewById(R.id.content1);
        rippleBackground.setVisibility(View.VISIBLE);
        rippleBackground.startRippleAnimation();

        wifiP2PService = new WifiP2PServiceImpl.Builder()
                .setReceiver(this)
                .setWifiP2PConnectionCallback(this)
                .build();
        // This must run before onResume, because it creates the manager, channel and broadcast
        // receiver that onResume registers.
        wifiP2PService.onCreate();
    }

    @Override
    public void onDataReceiving() {
        // Called on the UI thread once a sender's socket is accepted. The ripple is swapped for
        // the progress layout.
        rippleBackground.stopRippleAnimation();
        rippleBackground.setVisibility(View.GONE);
        findViewById(R.id.proglayout).setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataReceivedSuccess(ArrayList<String> list) {
        Intent intent = new Intent(this, Receive_List_Activity.class);
        intent.putExtra("filesToBeReceived", list);
        startActivity(intent);
        // Finishing here means back does not return to the waiting screen, and onDestroy then
        // leaves the Wi-Fi Direct group.
        finish();
    }

    @Override
    public void onDataReceivedFailure() {
        // Only a toast, and the screen stays open. The listening socket has been closed by this
        // point, so a later connection broadcast can make the service listen again.
        Toast.makeText(this, "Receiving failed", Toast.LENGTH_SHORT).show();
    }

    /**
     * The discovery, peer, connection and sending events below have nothing to show on the
     * receiving screen, so they are left empty.
     */
    @Override
    public void onInitiateDiscovery() {

    }

    @Override
    public void onDiscoverySuccess() {

    }

    @Override
    public void onDiscoveryFailure() {

    }

    @Override
    public void onPeerAvailable(WifiP2pDeviceList wifiP2pDeviceList) {

    }

    @Override
    public void onPeerStatusChanged(WifiP2pDevice wifiP2pDevice) {

    }

    @Override
    public void onPeerConnectionSuccess() {

    }

    @Override
    public void onPeerConnectionFailure() {

    }

    @Override
    public void onPeerDisconnectionSuccess() {

    }

    @Override
    public void onPeerDisconnectionFailure() {

    }

    @Override
    public void onDataTransferring() {

    }

    @Override
    public void onDataTransferredSuccess() {

    }

    @Override
    public void onDataTransferredFailure() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here pairs with unregistration in onStop. It also starts peer discovery
        // again each time the screen comes back.
        wifiP2PService.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        wifiP2PService.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        wifiP2PService.onDestroy();
    }
}
