/*
 * Home screen that routes the user to the send, receive, QR send, QR receive and history screens,
 * and offers invite, rate and help actions alongside banner and interstitial ads. onCreate binds
 * the views and attaches all click listeners, then starts loading both ads. Each navigation
 * listener checks runtime permissions, and all but QR send also check that GPS and Wi-Fi are on.
 * When something is missing, the listener opens Settings_activity with an extra naming the
 * intended action. Four of the five navigation listeners then try to show the interstitial. The
 * static progressDialog is shared between showHelpDialog and its OK button through
 * getProgressDialog.
 */
package com.welberia.shareall;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.welberia.First_activity;
import com.welberia.extra.utils.NavigatorUtils;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    public static ArrayList<File> filesToBeSentSet;
    public static TextView counting;
    /**
     * Logged in onCreate; this class never assigns it, so it is null unless other code sets it
     * first.
     */
    public  static  String debugMessage;
    // Initializing all the resources //
    public Button sendButton, receiveButton;
    /**
     * Static, so it is shared by every instance and reached from listeners through
     * getProgressDialog; it holds the most recently shown help dialog.
     */
    public static ProgressDialog progressDialog;
    public LinearLayout historyLayout, inviteLayout, rateLayout,qrSendLayout;
    /**
     * Null until onCreate creates it; showInterstitialAd checks for that.
     */
    public InterstitialAd interstitialAd;
    public ImageView helpImage, qrReceiveImage;

    /**
     * Static forwarder used by the anonymous listeners; it only calls the instance method on the
     * given activity.
     */
    public static void showInterstitialFor(MainActivity mainActivity) {
        mainActivity.showInterstitialAd();
    }

    /**
     * Static forwarder to showHelpDialog on the given activity.
     */
    public static void showHelpDialogFor(MainActivity mainActivity) {
        mainActivity.showHelpDialog();
    }

    public static ProgressDialog getProgressDialog() {
        return progressDialog;
    }
/*Help Demo Layout*/
    public final void showHelpDialog() {
        // Any exception, such as a missing button id causing a null listener target, is printed
        // and swallowed, so the screen stays usable without the help dialog.
        try {
            // A dialog that is still showing is dismissed before the field is reassigned, so only
            // one help dialog is tracked at a time.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Shown as an indeterminate progress dialog with empty title and message, then its
            // content is replaced by the help layout.
            progressDialog = ProgressDialog.show(MainActivity.this, "", "", true);
            progressDialog.setCanceledOnTouchOutside(false);
            // Neither back nor an outside touch closes it, so the OK button is the only way out.
            progressDialog.setCancelable(false);
            progressDialog.setContentView(R.layout.help_dialoge);
            Button invitelayout = progressDialog.findViewById(R.id.invitelayout);
            Button ok = progressDialog.findViewById(R.id.ok);
            /*AppInviting*/
            invitelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    // Same share text as the invite listener in onCreate: a recommendation plus
                    // the store listing address built from this package name.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "\n I recommend you this application \n \n" + "http://play.google.com/store/apps/details?id=" + getPackageName() + "\n\nPlease install this App");
                    startActivity(Intent.createChooser(shareIntent, "Choose One"));
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses through the static field, which holds this dialog because
                    // showHelpDialog assigned it last.
                    MainActivity.getProgressDialog().dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
// Shows the interstitial ad once it has loaded //
    public final void showInterstitialAd() {
        // Does nothing until loading finishes; a tap before then shows no ad and nothing is
        // queued.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onBackPressed() {

        // Back opens Welberia_BackPressActivity and finishes this activity instead of the default
        // back behaviour.
        Intent intent=new Intent(this,Welberia_BackPressActivity.class);
        startActivity(intent);
        finish();
    }
// OnCreate for all the View of layout and OnClickListeners //
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A builder with no detections enabled is installed, so any earlier VM policy is replaced
        // by one that checks nothing.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Log.d("abcd1", "onCreate: "+debugMessage);

        sendButton = findViewById(R.id.bSend);
        receiveButton = findViewById(R.id.bReceive);
        historyLayout = findViewById(R.id.historylayout);
        inviteLayout = findViewById(R.id.invitelayout);
        rateLayout = findViewById(R.id.ratelayout);
        helpImage = findViewById(R.id.help);
        qrSendLayout = findViewById(R.id.Qr_send);
        qrReceiveImage = findViewById(R.id.Qr_receive);
      // --Qr send button Onclick------------------
        qrSendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QR send proceeds only when write-storage permission is granted and
                // Settings_activity.isApOn reports true; no location or Wi-Fi client check is made
                // here.
                Boolean apOn = Settings_activity.isApOn(MainActivity.this);
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && apOn == true) {
                    Intent intent_main = new Intent(MainActivity.this, First_activity.class);
                    // The same marker extra goes to whichever screen opens, so both can tell this
                    // came from the QR send path.
                    intent_main.putExtra("qrsendData", "qrsendData");
                    startActivity(intent_main);
                    finish();
                } else {

                    Intent enableintent = new Intent(MainActivity.this, Settings_activity.class);
                    enableintent.putExtra("qrsendData", "qrsendData");
                    startActivity(enableintent);
                }
                // Runs after either branch, including after finish() has been called.
                showInterstitialFor(MainActivity.this);
            }
        });
      // --Send button Onclick------------------
        sendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v)
            {
                WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

                // Sending needs seven conditions together: five runtime permissions, the GPS
                // provider enabled and Wi-Fi on. checkSelfPermission exists only from API 23, and
                // the lint warning about that is suppressed.
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && wifiManager.isWifiEnabled()) {
                    Intent intent_main = new Intent(MainActivity.this, First_activity.class);
                    startActivity(intent_main);
                    finish();
                } else {

                    // Any unmet condition opens Settings_activity tagged "sender"; this activity
                    // stays alive on this path.
                    Intent enableintent = new Intent(MainActivity.this, Settings_activity.class);
                    enableintent.putExtra("sender", "sender");
                    startActivity(enableintent);
                }
                showInterstitialFor(MainActivity.this);
            }
        });
      // --Recieve button Onclick------------------
        receiveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v){
                                     WifiManager wifiManager_menu = (WifiManager) getSystemService (Context.WIFI_SERVICE);
                        LocationManager locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);

                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED&& locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)&& wifiManager_menu.isWifiEnabled())
                {
                    // On success navigation is handed to NavigatorUtils, and unlike the other
                    // success paths this activity is not finished here.
                    NavigatorUtils.redirectToSenderScreen(MainActivity.this);
                } else {

                    Intent enableintent = new Intent(MainActivity.this, Settings_activity.class);
                    // Tagged "receiver" so Settings_activity gets the same marker pattern as the
                    // other paths.
                    enableintent.putExtra("receiver", "receiver");
                    startActivity(enableintent);
                }
                showInterstitialFor(MainActivity.this);
            }
        });

      // --Qr receive image Onclick------------------
        qrReceiveImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v)
            {
                WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

                // Same conditions as receiving; the scan dialog asks the user to join the
                // sender's hotspot first.
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && wifiManager.isWifiEnabled()) {
                    showWifiScanDialog();
                } else {
                    // No interstitial is shown on either QR receive path.
                    Intent enableintent = new Intent(MainActivity.this, Settings_activity.class);
                    enableintent.putExtra("qrReceive", "qrReceive");
                    startActivity(enableintent);
                }
            }
        });

       // --history button Onclick------------------
        historyLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                WifiManager wifiManager = (WifiManager) getSystemService (Context.WIFI_SERVICE);
                LocationManager locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);

                // History uses the same seven conditions as sending, even though it only opens
                // History_activity.
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED&& locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)&& wifiManager.isWifiEnabled()) {
                    Intent intent_main = new Intent(MainActivity.this, History_activity.class);
                    startActivity(intent_main);
                    finish();
                } else {
                    Intent enableintent = new Intent(MainActivity.this, Settings_activity.class);
                    // Tagged "history" for Settings_activity when a condition is unmet.
                    enableintent.putExtra("history", "history");
                    startActivity(enableintent);
                }
                showInterstitialFor(MainActivity.this);
            }
        });
        inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Builds a plain-text share intent and always wraps it in a chooser, so the user
                // picks the target app.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, "\n I recommend you this application \n \n"+"http://play.google.com/store/apps/details?id="+getPackageName()+"\n\nPlease install this App");
                startActivity(Intent.createChooser(shareIntent,"Choose One"));
            }
        });
   // -- Rate button Onclick------------------

        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    // Opens the store listing page for this package name through ACTION_VIEW.
                    startActivity((new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()))));
                }
            }
        });
        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Goes through the static forwarder, which calls showHelpDialog on this instance.
                showHelpDialogFor(MainActivity.this);
            }
        });
        // Banner and interstitial ads
        AdView mAdView = findViewById(R.id.adView);
        // The banner is requested once per onCreate.
        AdRequest adRequestBanner = new AdRequest.Builder().build();
        mAdView.loadAd(adRequestBanner);
        // Loading starts here; showInterstitialAd shows it only after loading has finished.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequestInterstitial = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequestInterstitial);
     }
/* Dialog asking to connect to the sender hotspot before scanning the QR code */
    public void showWifiScanDialog() {
        // A new dialog is built on each call and nothing keeps a reference to it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Make sure your Wifi is connected with sender hotspot !!");
        alertDialogBuilder.setPositiveButton("SCAN", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // SCAN opens the QR receiver screen and finishes this activity.
                Intent intent_main = new Intent(MainActivity.this, Qrreceiver_acitivity.class);
                startActivity(intent_main);
                finish();

            }

        });

        alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // CANCEL only closes the dialog and leaves the home screen as it was.
                dialog.cancel();
            }
        });

        alertDialogBuilder.show();

    }

}
