/*
 * Sets up the send picker: it resets MainActivity's shared selection, puts an Images and a Videos
 * page under a TabLayout, and publishes the send button and counter through static fields so the
 * gallery adapters can update them. The send button's target depends on whether a "qrsendData"
 * extra came in. It opens the Wi-Fi Direct screen, the QR send screen or the hotspot settings.
 * Each target receives the current selection as "filesToBeSent".
 */
package com.welberia;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welberia.extra.receiver.ReceiverActivity;
import com.welberia.shareall.Images_Fragment;
import com.welberia.shareall.MainActivity;
import com.welberia.shareall.Qrsend_activity;
import com.welberia.shareall.R;
import com.welberia.shareall.Settings_activity;
import com.welberia.shareall.Videoes_Fragment;

import java.util.ArrayList;

/**
 * The picker: images and videos in two tabs. The gallery adapters fill MainActivity's selection
 * and switch the counter and the send button; send goes on over Wi-Fi Direct, or by QR code when
 * opened with "qrsendData".
 */
public class First_activity extends AppCompatActivity {

    /**
     * Path of the image checked most recently.
     */
    public static String Qrstring;
    public static Button bSend;
    public static TextView counting;

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public String qrSendData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_activity);
        // Each time this screen opens, the selection starts empty. The gallery adapters add to and
        // remove from this same list, and the click handler sends whatever it holds when pressed.
        MainActivity.filesToBeSentSet = new ArrayList<>();
        // A null value means the screen was opened without "qrsendData", so the send button takes
        // the Wi-Fi Direct path.
        qrSendData = getIntent().getStringExtra("qrsendData");
        tabLayout = findViewById(R.id.tabLayout1);
        viewPager = findViewById(R.id.pager1);
        counting = findViewById(R.id.counting);
        bSend = findViewById(R.id.bSend);
        // Disabled until the gallery adapters see something picked.
        bSend.setEnabled(false);

        // A pager with two pages. Position 0 gives images and any other position gives videos, so
        // getCount must stay at 2 to match the titles.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new Images_Fragment() : new Videoes_Fragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Images" : "Videos";
            }
        });
        // The tabs take their labels from getPageTitle and stay in step with swipes on the pager.
        tabLayout.setupWithViewPager(viewPager);

        bSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // With no QR extra, sending goes to ReceiverActivity. The "snding" extra marks the
                // trip as a send.
                if (qrSendData == null) {
                    intent = new Intent(First_activity.this, ReceiverActivity.class);
                    intent.putExtra("snding", "snding");
                } else {
                    WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    // A QR send needs this device's hotspot on and Wi-Fi off. If either condition
                    // fails, the settings screen opens and is asked to turn the hotspot on.
                    if (Settings_activity.isApOn(First_activity.this) && !wifiManager.isWifiEnabled()) {
                        intent = new Intent(First_activity.this, Qrsend_activity.class);
                    } else {
                        intent = new Intent(First_activity.this, Settings_activity.class);
                        intent.putExtra("turnonhotspot", "turnonhotspot");
                    }
                }
                // The list object itself goes into the intent as a serializable extra, holding
                // whatever the adapters have put in it by the time of the click.
                intent.putExtra("filesToBeSent", MainActivity.filesToBeSentSet);
                startActivity(intent);
            }
        });
    }
}
