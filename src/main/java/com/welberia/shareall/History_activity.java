/*
 * Shows the transfer history as two tabs, "Sent Files" and "Received Files", with pages from
 * History_ViewPager_Adapter. Tab selection and pager swipes are kept in step both ways. Each
 * onCreate replaces MainActivity.filesToBeSentSet with an empty list. The send button opens
 * ReceiverActivity with that list only when the permissions, GPS and Wi-Fi checks pass; otherwise
 * a dialog points the user to Settings_activity.
 */
package com.welberia.shareall;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.welberia.extra.receiver.ReceiverActivity;

import java.util.ArrayList;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class History_activity extends AppCompatActivity {

    public TabLayout tabLayout; //Defining tab layout
    public ViewPager viewPager; //Defining viewpager

    /**
     * Static, so these refer to the views of the most recently created instance.
     */
    public static TextView counting;
    public static Button bSend;

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity and closes this screen, instead of returning to whatever
        // screen is below it.
        startActivity(new Intent(History_activity.this,MainActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_history_activity);

        // Sets a shared marker on MainActivity and logs it.
        MainActivity.debugMessage="hello1";
        Log.d("telljjhjjh", "onCreate: "+MainActivity.debugMessage);
        tabLayout = findViewById(R.id.tabLayout1);
        counting=findViewById(R.id.counting);
        bSend = findViewById(R.id.bSend);

        viewPager = findViewById(R.id.pager1);

        //Adding the tabs using addTab() method
        tabLayout.addTab(tabLayout.newTab().setText("Sent Files"));
        tabLayout.addTab(tabLayout.newTab().setText("Received Files"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);


        // The tab count, two here, tells the adapter how many pages to supply so pages line up
        // with tabs.
        History_ViewPager_Adapter adapter = new History_ViewPager_Adapter(History_activity.this,getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Unselected tabs use grey text and the selected tab white.
        tabLayout.setTabTextColors(Color.parseColor("#727272"), Color.parseColor("#ffffff"));

        // Starts every visit with an empty selection in the list shared through MainActivity.
        MainActivity.filesToBeSentSet=new ArrayList<>();

        // Swiping the pager updates the selected tab.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tapping a tab moves the pager to the page at the same index.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        bSend.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override



            public void onClick(View view) {
                WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
                LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE );



                // Sending is allowed only when storage, camera and location permissions are
                // granted, GPS is on and Wi-Fi is enabled. Otherwise the user is sent to settings
                // through showPermissionDialog().
                if (checkSelfPermission(WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED
                        && checkSelfPermission(READ_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED&&checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED&&checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)== PackageManager.PERMISSION_GRANTED&& manager.isProviderEnabled(LocationManager.GPS_PROVIDER)&&wm.isWifiEnabled()) {

                    // With every check passed but nothing selected, only a toast is shown.
                    if (MainActivity.filesToBeSentSet.size()==0){
                        Toast.makeText(History_activity.this,"Please Select file",Toast.LENGTH_SHORT).show();

                    }
                    else {

                        Intent intent = new Intent(History_activity.this, ReceiverActivity.class);
                        // The list goes along as an extra, with a "snding" marker extra beside it.
                        intent.putExtra("filesToBeSent", MainActivity.filesToBeSentSet);
                        intent.putExtra("snding", "snding");
                        startActivity(intent);
                    }
                }
                else {

                    showPermissionDialog();
                }


            }
        });

        // Loads a banner ad into the layout's AdView with a default request.
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);



    }

    /**
     * Explains that all permissions are needed; its single "Enable" button opens Settings_activity
     * with a "history" extra.
     */
    public void showPermissionDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(History_activity.this);
        builder.setMessage("For better connectivity or to avoid any interruption please give all permission !!");
        builder.setNegativeButton("Enable", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent=new Intent(History_activity.this, Settings_activity.class);
                intent.putExtra("history","history");
                startActivity(intent);
            }
        });


        // Not cancelable, so the dialog can only be left through "Enable".
        builder.setCancelable(false);
        builder.show();
    }


}
