/*
 * QR receive flow. It launches the ZXing scanner as soon as the screen opens. The scanned text is
 * used as a host, and a socket to it on port 8080 is opened on a background thread. The incoming
 * stream is read with WifiP2PServiceImpl.receiveFiles into the app_name folder in external
 * storage. The saved paths then go to Receive_List_Activity. Whatever the outcome, the screen
 * finishes once the attempt ends.
 */
package com.welberia.shareall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.welberia.wifiscanner.service.WifiP2PServiceImpl;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;

/**
 * Scans the QR code that Qrsend_activity shows, connects to the address it holds on the port
 * Qrsend_activity listens on, saves the files into the app_name folder and lists them.
 */
public class Qrreceiver_acitivity extends AppCompatActivity {

    public String senderAddress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The scan result comes back through onActivityResult.
        new IntentIntegrator(this).initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // A null result means the activity result was not the scanner's, so it is ignored.
        if (result == null) {
            return;
        }
        // Back from the scanner gives null contents. An empty code is treated the same way, and
        // the screen closes.
        if (result.getContents() == null || result.getContents().isEmpty()) {
            Toast.makeText(this, "Scan cancelled", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        senderAddress = result.getContents();
        final File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        // Network I/O is not allowed on Android's main thread, so connecting and reading happen
        // here.
        new Thread() {
            @Override
            public void run() {
                Intent listIntent = null;
                // Try-with-resources closes the socket after the read, whether it succeeded or
                // failed.
                try (Socket socket = new Socket(senderAddress, 8080)) {
                    ArrayList<String> received = WifiP2PServiceImpl.receiveFiles(socket.getInputStream(), folder);
                    listIntent = new Intent(Qrreceiver_acitivity.this, Receive_List_Activity.class);
                    listIntent.putExtra("filesToBeReceived", received);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // listIntent stays null on any IOException, including a stream that breaks partway
                // through. The UI thread then shows the failure instead of opening the list.
                final Intent intent = listIntent;
                // The toast and startActivity must run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (intent == null) {
                            Toast.makeText(Qrreceiver_acitivity.this, "Connection failed", Toast.LENGTH_SHORT).show();
                        } else {
                            startActivity(intent);
                        }
                        finish();
                    }
                });
            }
        }.start();
    }
}
