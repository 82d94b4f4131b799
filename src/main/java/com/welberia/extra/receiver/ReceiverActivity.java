/*
 * Waits for a Wi-Fi P2P peer while a ripple animation plays, then sends a file list taken from the
 * launching intent and shows the sent files in a list once the transfer succeeds. onCreate stores
 * the files in the static filesToBeSent and builds a WifiP2PService with this activity as both
 * receiver and connection callback. It also forwards onCreate to the service, and onResume, onStop
 * and onDestroy do the same. The service reports progress through the callback methods: a peer
 * connection starts the transfer and swaps the ripple for progress views, and a successful
 * transfer fills the list and sets transferComplete. A separate layout leads to QR sending or to
 * the settings screen, depending on permissions, Wi-Fi and hotspot state. Static helpers make the
 * status bar icons dark using reflective window flags or the standard flag.
 */
package com.welberia.extra.receiver;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welberia.extra.Sendingprogress_Adapter;
import com.welberia.extra.base.BaseActivity;
import com.welberia.extra.dialogs.DialogEventListener;
import com.welberia.shareall.MainActivity;
import com.welberia.shareall.Qrsend_activity;
import com.welberia.shareall.R;
import com.welberia.shareall.Settings_activity;
import com.welberia.wifiscanner.listener.WifiP2PConnectionCallback;
import com.welberia.wifiscanner.service.WifiP2PService;
import com.welberia.wifiscanner.service.WifiP2PServiceImpl;
import com.skyfishjy.library.RippleBackground;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * This Activity sends the selected files over Wi-Fi P2P and displays the list of the files which are being sent.
 * While waiting for a peer a Ripple Effect is shown.
 */

public class ReceiverActivity  extends BaseActivity implements WifiP2PConnectionCallback, DialogEventListener {
    /**
     * Set to true once onDataTransferredSuccess has run on the UI thread; it is read and written
     * through the static helpers isTransferComplete and setTransferComplete.
     */
    public boolean transferComplete = false;
    /**
     * Created while the activity is constructed, so it posts to that thread's looper; it is used
     * for the 3000 ms delayed reveal of connectionText.
     */
    public Handler handler = new Handler();

    public TextView emptyText,connectionText,createQrText;
    public RelativeLayout progressLayout,createQrLayout;
    public boolean rippleActive = false;
    public RippleBackground rippleBackground;
    public WifiP2PService wifiP2PService;
    public ProgressBar progressBar;
    public ImageView centerImage,createQrImage;

    /**
     * Static, so all instances share it and it outlives the activity; each onCreate overwrites it
     * from the "filesToBeSent" extra, and it is both the list that is transferred and the list the
     * adapter shows.
     */
    public static ArrayList<File> filesToBeSent;
    public RecyclerView sendingList;
    /**
     * Value of the "snding" extra; only whether it is null matters, since non-null shows the QR
     * create views.
     */
    public String sendingMode;





    /**
     * For MIUI
     */
    public static boolean MIUISetStatusBarLightMode(Activity activity, boolean darkmode) {
        // Returns true only if every reflective step succeeds; any exception, such as a missing
        // class, field or method, is printed and leaves the result false so the caller can fall
        // back.
        Window window = activity.getWindow();
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // The class is looked up by name, so on devices that lack it Class.forName throws
                // and no flag is applied.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                // Both calls pass the flag as the second argument; the dark case passes it again
                // as the first argument, while the other case passes 0.
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;


                // Runs only after the reflective call succeeded, because an exception skips it; on
                // API 23+ it also sets the standard light status bar flag, or clears all system UI
                // flags when darkmode is false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (darkmode) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        activity.getWindow().getDecorView().setSystemUiVisibility(0);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 修改魅族状态栏字体颜色
     */
    public static boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Both fields are declared on WindowManager.LayoutParams only on some builds; when
                // getDeclaredField throws, the exception is swallowed silently and false is
                // returned.
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit constant is static, hence getInt(null), while the flags value is read
                // from this window's own attributes object.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Only the one bit changes: with value 0b0100 and bit 0b0001, dark gives 0b0101
                // and light gives 0b0100, keeping the other bits.
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The edited attributes are applied with setAttributes so the window picks up the
                // new flag value.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Sets dark status bar icons using the MIUI, the Flyme or the standard way
     * and returns which one succeeded.
     */
    public static int StatusBarLightMode(Activity activity) {
        // Return codes: 0 means nothing was applied or the SDK is below KitKat, 1 the first
        // reflective helper, 2 the second, and 3 the standard API 23 flag; they are tried in that
        // order and stop at the first success.
        int result = 0;  //默认0 暗色；1：小米；2：魅族；3：6.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (MIUISetStatusBarLightMode(activity, true)) {
                result = 1;
            } else if (FlymeSetStatusBarLightMode(activity.getWindow(), true)) {
                result = 2;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                result = 3;
            }
        }
        return result;
    }


    /**
     * Static accessors for the per-instance flag; setTransferComplete returns the value it just
     * stored.
     */
    public static boolean isTransferComplete(ReceiverActivity sendingActivity){
        return sendingActivity.transferComplete;
    }
    public static boolean setTransferComplete(ReceiverActivity sendingActivity, boolean transferComplete){
        sendingActivity.transferComplete = transferComplete;
        return transferComplete;
    }
    /**
     * Looks up the fragment currently held in fragment_container; findFragmentById gives null when
     * none is attached.
     */
    public final Fragment getCurrentFragment(){
        Fragment currentFragment =
                getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Log.d("aayay123","getCurrentFragment: aaya");
        return currentFragment;
    }


    @Override
    public void onBackPressed(){
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        // The intent must carry a serializable ArrayList<File> under "filesToBeSent"; the cast is
        // unchecked, and size() is called right away, so the extra has to be present.
        filesToBeSent = (ArrayList<File>) getIntent().getSerializableExtra("filesToBeSent");

        Log.d("filesizee", "onCreate: "+filesToBeSent.size());

        sendingList= findViewById(R.id.sendinglist);



        rippleBackground = findViewById(R.id.content1);
        centerImage = findViewById(R.id.centerImage1);
        progressBar =findViewById(R.id.prog1);
        rippleBackground.setVisibility(View.VISIBLE);

        progressLayout =findViewById(R.id.proglayout);

        connectionText = findViewById(R.id.connection);
        emptyText = findViewById(R.id.empty);

        // Starts hidden and is revealed by the delayed slide-in posted below.
        connectionText.setVisibility(View.GONE);

        createQrLayout = findViewById(R.id.sanlayout);
        createQrImage = findViewById(R.id.createqr);
        createQrText = findViewById(R.id.createqrtxt);

        sendingMode = getIntent().getStringExtra("snding");

        if (sendingMode!=null){
            createQrText.setVisibility(View.VISIBLE);
            createQrImage.setVisibility(View.VISIBLE);
        }
        else {
            createQrText.setVisibility(View.GONE);
            createQrImage.setVisibility(View.GONE);
        }


        // Must run before updateTitle, because toolbarTitle is only assigned in initToolBar.
        initToolBar();
        updateTitle(getString(R.string.title_sender));
        // On API 23+ the bar is made white with dark icons; StatusBarLightMode then tries the
        // reflective flags as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.WHITE);
        }
        StatusBarLightMode(this);

        // Builds the Wi-Fi P2P service with this activity as receiver and connection callback.
        wifiP2PService = new WifiP2PServiceImpl.Builder()
                .setReceiver(this)
                .setWifiP2PConnectionCallback(this)
                .build();

        // On a new instance rippleActive is false, so the ripple starts and, 3000 ms later,
        // connectionText slides in from the right.
        if (!rippleActive) {
            rippleBackground.startRippleAnimation();
            rippleActive = true;

            handler.postDelayed(new Runnable(){
                @Override
                public void run(){
                    Animation slide_in = AnimationUtils.loadAnimation(ReceiverActivity.this,R.anim.slide_in_right);
                    slide_in.reset();
                    connectionText.startAnimation(slide_in);
                    connectionText.setVisibility(View.VISIBLE);
                }
            },3000);
        } else {
            rippleBackground.stopRippleAnimation();
            rippleActive = false;
        }


        // Starts the service's own lifecycle; onResume, onStop and onDestroy below continue
        // forwarding to it.
        wifiP2PService.onCreate();

        createQrLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                boolean checkForAp = Settings_activity.isApOn(ReceiverActivity.this);

                LocationManager lm = (LocationManager) ReceiverActivity.this.getSystemService(Context.LOCATION_SERVICE);
                WifiManager wifiManager= (WifiManager) ReceiverActivity.this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                // checkSelfPermission needs API 23, hence the NewApi suppression; all five
                // permissions must be granted before the Wi-Fi and hotspot state is consulted.
                if (ReceiverActivity.this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ReceiverActivity.this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ReceiverActivity.this.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        ReceiverActivity.this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ReceiverActivity.this.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // Only Wi-Fi off with the hotspot on opens Qrsend_activity and finishes this
                    // screen; any other case, including missing permissions, opens
                    // Settings_activity with "turnonhotspot" and keeps this activity. Both pass
                    // MainActivity.filesToBeSentSet rather than this activity's filesToBeSent.
                    if (!wifiManager.isWifiEnabled() && checkForAp){
                        Intent senderQR = new Intent(ReceiverActivity.this, Qrsend_activity.class);
                        senderQR.putExtra("filesToBeSent", MainActivity.filesToBeSentSet);
                        startActivity(senderQR);
                        finish();
                    }
                    else {
                        Intent settings = new Intent(ReceiverActivity.this, Settings_activity.class);
                        settings.putExtra("turnonhotspot","turnonhotspot");
                        settings.putExtra("filesToBeSent", MainActivity.filesToBeSentSet);
                        startActivity(settings);
                    }

                } else {
                    Intent settings = new Intent(ReceiverActivity.this, Settings_activity.class);

                    settings.putExtra("turnonhotspot","turnonhotspot");
                    settings.putExtra("filesToBeSent", MainActivity.filesToBeSentSet);

                    startActivity(settings);


                }
            }
        });
    }

    /**
     * The discovery and peer-list callbacks do nothing; the screen only reacts to connection and
     * transfer events.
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
        getCurrentFragment();


            // Sends the static list once a peer is connected; the view changes that follow hide
            // the ripple and show the progress layout, progress bar and list.
            wifiP2PService.startDataTransfer(filesToBeSent);

            // Posts to the UI thread, which then calls onDataTransferStarted, which posts an empty
            // runnable.
            onServerConnectSuccess();


            progressBar.setVisibility(View.VISIBLE);
            sendingList.setVisibility(View.VISIBLE);
            rippleBackground.setVisibility(View.GONE);
            updateTitle(getString(R.string.title_sender));
            progressLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            connectionText.setVisibility(View.GONE);





    }

    @Override
    public void onPeerConnectionFailure() {
        getCurrentFragment();

        // Posts an empty runnable to the UI thread; the ripple stays visible, so the screen keeps
        // looking as if it is waiting.
        onServerConnectFailed();
    }

    @Override
    public void onPeerDisconnectionSuccess() {

    }

    @Override
    public void onPeerDisconnectionFailure() {

    }

    public void onDataTransferStarted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void onDataTransferring() {
        getCurrentFragment();
        // Forwards to onDataTransferStarted after the fragment lookup.
        onDataTransferStarted();
    }

    @Override
    public void onDataTransferredSuccess() {

        // View changes are wrapped in runOnUiThread, so they run on the UI thread whatever thread
        // reports success.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                updateTitle("Sent Files");
                // A fresh layout manager and a new Sendingprogress_Adapter over filesToBeSent are
                // set each time success is reported.
                sendingList.setLayoutManager(new LinearLayoutManager(ReceiverActivity.this));
                Sendingprogress_Adapter adapter =
                        new Sendingprogress_Adapter(filesToBeSent, ReceiverActivity.this);
                sendingList.setAdapter(adapter);
                Log.d("aaaaaa", "run: fhjskhgdg");


                // Only turns false into true; a repeated success leaves the flag true.
                if(!isTransferComplete(ReceiverActivity.this)){
                    setTransferComplete(ReceiverActivity.this, true);
                        }
                    }
        });

    }

    @Override
    public void onDataTransferredFailure() {

        // Shows the progress views again and hides connectionText, leaving the ripple and the list
        // as they were.
        Log.d("faifffffffffl", "onDataTransferredFailure: fail11111111111");
        progressLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        connectionText.setVisibility(View.GONE);



    }

    @Override
    public void onDataReceiving() {

    }

    @Override
    public void onDataReceivedSuccess(ArrayList<String> list) {
        // Nothing is stored on receipt; the list is only logged as received.
        Log.d("huhhuhu", "onDataReceivedSuccess: received");

    }
    public void onServerConnectStarted() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {



            }
        });

    }

    public void onServerConnectSuccess() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                onDataTransferStarted();
            }
        });

    }

    public void onServerConnectFailed() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {



            }
        });

    }

    @Override
    public void onPositiveButtonClicked(View view) {
        // The dialog's positive button closes this activity.
        finish();
    }


    @Override
    public void onDataReceivedFailure() {

    }


    @Override
    public void onResume() {
        super.onResume();
        // Forwards resume to the service after the framework call.
        wifiP2PService.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The framework teardown runs first, then the service is destroyed.
        wifiP2PService.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Forwards stop to the service after the framework call.
        wifiP2PService.onStop();
    }


}
