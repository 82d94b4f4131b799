package com.welberia.wifiscanner.service;

import java.io.File;
import java.util.ArrayList;

/**
 * The Wi-Fi Direct transfer service a screen holds: it follows the screen's lifecycle and sends
 * files to the connected peer.
 */
public interface WifiP2PService {

    void onCreate();

    void onResume();

    void onStop();

    void onDestroy();

    /**
     * Call only after onPeerConnectionSuccess, once the group owner's address is known.
     */
    void startDataTransfer(ArrayList<File> files);
}
