/*
 * Gates a file-sharing flow on device state: it checks wifi, the GPS provider, five runtime
 * permissions and the wifi hotspot, shows a row with a switch for each unmet condition, and lets
 * Next continue only when all of them hold. The flow is picked by string extras on the launching
 * intent, tested in a fixed order in onCreate and in a slightly different order by Next. The
 * Location switch runs a Play services settings check whose resolution returns through
 * onActivityResult with request code 1. googleApiClient is connected in onCreate and disconnected
 * in onDestroy.
 */
package com.welberia.shareall;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.welberia.First_activity;
import com.welberia.extra.receiver.ReceiverActivity;
import com.welberia.extra.utils.NavigatorUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * One screen holds every flow, and the intent extra that is non-null picks which rows start
 * visible and where Next goes. Each condition is a RelativeLayout row with a SwitchCompat, paired
 * with a View that is shown and hidden along with it.
 */
public class Settings_activity extends AppCompatActivity {

    /**
     * Filled in onCreate for every flow and fetched again by several listeners and dialogs before
     * use, so it always reflects the current system wifi state rather than a cached copy.
     */
    public WifiManager wifiManager;

    /**
     * The six rows are wifi on, location, permissions, hotspot on, hotspot off and wifi off; each
     * one is made visible only while its condition is unmet for the current flow.
     */
    public RelativeLayout wifiLayout,locationLayout,storageLayout,hotspotLayout,offHotspotLayout,wifiOffLayout;
    /**
     * The switches match the rows in the line above, in the same order; their checked state is set
     * by code as well as by the user, to show whether the condition now holds.
     */
    public SwitchCompat wifiSwitch,locationSwitch,storageSwitch,hotspotSwitch,hotspotOffSwitch,wifiOffSwitch;
    public Button nextButton;
    /**
     * The launch extras: in each handler only the first non-null one in the tested order picks the
     * branch, so a launch with two extras set behaves as the earlier one.
     */
    public String sender;
    public String receiver;
    public String qrSendData;
    public String turnOnHotspot;
    /**
     * Read from the qrReceive extra; when it is set and the earlier extras are not, Next ends in
     * the scan dialog instead of leaving the screen straight away.
     */
    public String qrReceiveData;

    /**
     * Read from the history extra; that branch sends Next to the history screen once all its
     * checks pass.
     */
    public String history;

    /**
     * The views that go with the rows, toggled in the same calls as their layouts so a hidden row
     * leaves no stray view behind.
     */
    public View locationView,storageView,wifiView,hotspotOnView,hotspotOffView,wifiOffView;
    /**
     * Assigned in onCreate only by the flows that show the location row, and reassigned by
     * showPermissionDialog and showHotspotPermissionDialog.
     */
    public LocationManager locationManager;
    /**
     * Static, and rewritten on each check of the wifi switch with the current airplane-mode
     * setting, which decides whether wifi may be turned on.
     */
    public static Boolean airplaneMode;
    /**
     * Passed as the request code of the permission request made by the storage switch; as an int
     * field it starts at 0.
     */
    public int requestCode;
    /**
     * Static and shared by the hotspot-off and wifi-off dialogs, so opening either one first
     * dismisses whichever of the two is still showing.
     */
    public static ProgressDialog progressDialog;
    /**
     * Built and connected in onCreate; requestLocationSettings uses it for the last location and
     * the settings check, and onDestroy disconnects it.
     */
    public GoogleApiClient googleApiClient;
    /**
     * The last known fix, written by requestLocationSettings and setLastLocation; getLastLocation
     * can return null when no fix exists yet.
     */
    public Location location;



    /**
     * Reads the extras, picks a branch that sets which rows and switch states start out, then
     * attaches all listeners and loads the banner ad. checkSelfPermission here is the API 23
     * Context method, hence the NewApi suppression.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_activity);
        wifiSwitch = findViewById(R.id.wifionmode);
        locationSwitch = findViewById(R.id.locationmode);
        storageSwitch = findViewById(R.id.storagemode);
        nextButton = findViewById(R.id.snext);
        wifiLayout = findViewById(R.id.wifilayout);
        locationLayout = findViewById(R.id.locklayout);
        storageLayout = findViewById(R.id.Storagelayout);
        // Read early but used only by the branch tests further down.
        qrReceiveData = getIntent().getStringExtra("qrReceive");
        hotspotLayout =findViewById(R.id.hotspotlayout);
        hotspotSwitch = findViewById(R.id.hotspotmode);
        locationView =findViewById(R.id.viewlocation);
        storageView = findViewById(R.id.storageview);
        hotspotOffView = findViewById(R.id.hotspotoffview);
        wifiView = findViewById(R.id.wifiview);
        wifiOffView = findViewById(R.id.wifioffview);
        hotspotOnView = findViewById(R.id.hotspotonview);
        wifiOffLayout = findViewById(R.id.wifiofflayout);
        hotspotOffSwitch = findViewById(R.id.hotspotoffmode);
        offHotspotLayout = findViewById(R.id.offhotspotlayout);
        wifiOffSwitch = findViewById(R.id.wifioffmode);
        history = getIntent().getStringExtra("history");
        // Connecting is asynchronous; the client has to be connected before
        // requestLocationSettings can use it.
        googleApiClient = buildApiClient();
        if (googleApiClient != null) {
            googleApiClient.connect();
        }

        sender = getIntent().getStringExtra("sender");
        receiver = getIntent().getStringExtra("receiver");
        qrSendData = getIntent().getStringExtra("qrsendData");
        turnOnHotspot = getIntent().getStringExtra("turnonhotspot");
        // Hotspot-send branch: wifi-on, hotspot-off and location rows are hidden because this flow
        // needs wifi off and the hotspot on, so only the hotspot-on, wifi-off and permission rows
        // can show.
        if (qrSendData!=null) {
            wifiLayout.setVisibility(View.GONE);
            wifiView.setVisibility(View.GONE);
            offHotspotLayout.setVisibility(View.GONE);
            hotspotOffView.setVisibility(View.GONE);
            locationLayout.setVisibility(View.GONE);
            locationView.setVisibility(View.GONE);
            Log.d("wifiofff111", "onCreate: wifioff22");
            // isApOn returns false when reflection fails, so on such devices the hotspot-on row is
            // always shown here.
            if(!isApOn(Settings_activity.this))
            {
                hotspotLayout.setVisibility(View.VISIBLE);
                hotspotOnView.setVisibility(View.VISIBLE);
            }
            // Wifi must be off for a hotspot flow, so an enabled wifi reveals the wifi-off row
            // with its switch cleared.
            wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
           if(wifiManager.isWifiEnabled())
           {
               Log.d("wifiofff", "onCreate: wifioff");
               wifiOffSwitch.setChecked(false);
               wifiOffLayout.setVisibility(View.VISIBLE);
               wifiOffView.setVisibility(View.VISIBLE);
           }
         // All five permissions must be granted to hide the permission row; one missing grant, say
         // CAMERA, shows it with its switch cleared.
         if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED &&
                 checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED &&
                 checkSelfPermission(Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED &&
                 checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                 checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
         {
              storageLayout.setVisibility(View.GONE);
              storageView.setVisibility(View.GONE);
             Log.d("aaya", "onCreate: ismeaay");
         }
         else
         {
              storageLayout.setVisibility(View.VISIBLE);
              storageView.setVisibility(View.VISIBLE);
              storageSwitch.setChecked(false);
             Log.d("aaya12", "onCreate: ismeaay999");
         }
        }
        else
        if(receiver!=null)
        {
            // Receiver branch: the hotspot flows' rows are hidden, and each of wifi, GPS,
            // permissions and the hotspot is tested once to set its row.
            wifiOffLayout.setVisibility(View.GONE);
            hotspotLayout.setVisibility(View.GONE);
            Log.d("receievr22", "onCreate: receiver");
            wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // When wifi is on the row is hidden but its switch is still set checked, so a later
            // showPermissionDialog starts it in the right state.
            if(wifiManager.isWifiEnabled())
            {
                wifiSwitch.setChecked(true);
                wifiLayout.setVisibility(View.GONE);
                wifiView.setVisibility(View.GONE);
            }
            else
            {
                wifiLayout.setVisibility(View.VISIBLE);
                wifiView.setVisibility(View.VISIBLE);
                wifiSwitch.setChecked(false);
            }

            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Only the GPS provider counts; a device with just network location enabled still gets
            // the location row.
            if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            {
                locationLayout.setVisibility(View.GONE);
                locationView.setVisibility(View.GONE);
                locationSwitch.setChecked(true);
                Log.d("notenable11111", "onCreate: notenable");
            }
            else
            {
                locationLayout.setVisibility(View.VISIBLE);
                locationView.setVisibility(View.VISIBLE);
                locationSwitch.setChecked(false);
                Log.d("enable111111", "onCreate: enable");
            }

            if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            {
                storageLayout.setVisibility(View.GONE);
                storageView.setVisibility(View.GONE);
                Log.d("aaya", "onCreate: ismeaay");
            }
            else
            {
                storageLayout.setVisibility(View.VISIBLE);
                storageView.setVisibility(View.VISIBLE);
                Log.d("aaya12", "onCreate: ismeaay999");
            }
            // A running hotspot blocks the wifi these flows need, so its row is shown to let the
            // user switch it off in system settings.
            if (Settings_activity.isApOn(Settings_activity.this))
            {
                offHotspotLayout.setVisibility(View.VISIBLE);
                hotspotOffSwitch.setVisibility(View.VISIBLE);
                hotspotOffView.setVisibility(View.VISIBLE);
            }
            else
            {
                offHotspotLayout.setVisibility(View.GONE);
                hotspotOffSwitch.setVisibility(View.GONE);
                hotspotOffView.setVisibility(View.GONE);
            }

        }
        else
            if(qrReceiveData!=null)
            {
                // qrReceive branch: the same four checks as the receiver branch, run in the same
                // order.
                wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if(wifiManager.isWifiEnabled())
                {
                    wifiSwitch.setChecked(true);
                    wifiLayout.setVisibility(View.GONE);
                    wifiView.setVisibility(View.GONE);
                }
                else
                {
                    wifiLayout.setVisibility(View.VISIBLE);
                    wifiView.setVisibility(View.VISIBLE);
                    wifiSwitch.setChecked(false);
                }

                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                {
                    locationLayout.setVisibility(View.GONE);
                    locationView.setVisibility(View.GONE);
                    locationSwitch.setChecked(true);
                    Log.d("notenable11111", "onCreate: notenable");
                }
                else
                {
                    locationLayout.setVisibility(View.VISIBLE);
                    locationView.setVisibility(View.VISIBLE);
                    locationSwitch.setChecked(false);
                    Log.d("enable111111", "onCreate: enable");
                }

                if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                {
                    storageLayout.setVisibility(View.GONE);
                    storageView.setVisibility(View.GONE);
                    Log.d("aaya", "onCreate: ismeaay");
                }
                else
                {
                    storageLayout.setVisibility(View.VISIBLE);
                    storageView.setVisibility(View.VISIBLE);
                    Log.d("aaya12", "onCreate: ismeaay999");
                }
                if (Settings_activity.isApOn(Settings_activity.this))
                {
                    offHotspotLayout.setVisibility(View.VISIBLE);
                    hotspotOffSwitch.setVisibility(View.VISIBLE);
                    hotspotOffView.setVisibility(View.VISIBLE);
                }
                else
                {
                    offHotspotLayout.setVisibility(View.GONE);
                    hotspotOffSwitch.setVisibility(View.GONE);
                    hotspotOffView.setVisibility(View.GONE);
                }
            }
            else
                if(history!=null)
                {
                    // History branch: the same four checks again; only where Next leads differs.
                    wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if(wifiManager.isWifiEnabled())
                    {
                        wifiSwitch.setChecked(true);
                        wifiLayout.setVisibility(View.GONE);
                        wifiView.setVisibility(View.GONE);
                    }
                    else
                    {
                        wifiLayout.setVisibility(View.VISIBLE);
                        wifiView.setVisibility(View.VISIBLE);
                        wifiSwitch.setChecked(false);
                    }

                    locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                    {
                        locationLayout.setVisibility(View.GONE);
                        locationView.setVisibility(View.GONE);
                        locationSwitch.setChecked(true);
                        Log.d("notenable11111", "onCreate: notenable");
                    }
                    else
                    {
                        locationLayout.setVisibility(View.VISIBLE);
                        locationView.setVisibility(View.VISIBLE);
                        locationSwitch.setChecked(false);
                        Log.d("enable111111", "onCreate: enable");
                    }

                    if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED &&
                            checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED &&
                            checkSelfPermission(Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED &&
                            checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                            checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    {
                        storageLayout.setVisibility(View.GONE);
                        storageView.setVisibility(View.GONE);
                        Log.d("aaya", "onCreate: ismeaay");
                    }
                    else
                    {
                        storageLayout.setVisibility(View.VISIBLE);
                        storageView.setVisibility(View.VISIBLE);
                        Log.d("aaya12", "onCreate: ismeaay999");
                    }
                    if (Settings_activity.isApOn(Settings_activity.this))
                    {
                        offHotspotLayout.setVisibility(View.VISIBLE);
                        hotspotOffSwitch.setVisibility(View.VISIBLE);
                        hotspotOffView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        offHotspotLayout.setVisibility(View.GONE);
                        hotspotOffSwitch.setVisibility(View.GONE);
                        hotspotOffView.setVisibility(View.GONE);
                    }
                }
                else
                    if(turnOnHotspot!=null)
                    {
                        // Puts the file list from the intent into the static
                        // ReceiverActivity.filesToBeSent for other screens to read; the cast is
                        // unchecked.
                        ReceiverActivity.filesToBeSent = (ArrayList) getIntent().getSerializableExtra("filesToBeSent");
                        // From here on this branch lays out the rows the same way as the
                        // qrsendData branch.
                        wifiLayout.setVisibility(View.GONE);
                        wifiView.setVisibility(View.GONE);
                        offHotspotLayout.setVisibility(View.GONE);
                        hotspotOffView.setVisibility(View.GONE);
                        locationLayout.setVisibility(View.GONE);
                        locationView.setVisibility(View.GONE);
                        Log.d("wifiofff111", "onCreate: wifioff22");
                        if(!isApOn(Settings_activity.this))
                        {
                            hotspotLayout.setVisibility(View.VISIBLE);
                            hotspotOnView.setVisibility(View.VISIBLE);
                        }
                        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        if(wifiManager.isWifiEnabled())
                        {
                            Log.d("wifiofff", "onCreate: wifioff");
                            wifiOffSwitch.setChecked(false);
                            wifiOffLayout.setVisibility(View.VISIBLE);
                            wifiOffView.setVisibility(View.VISIBLE);
                        }
                        if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED &&
                                checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED &&
                                checkSelfPermission(Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED &&
                                checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                                checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                        {
                            storageLayout.setVisibility(View.GONE);
                            storageView.setVisibility(View.GONE);
                            Log.d("aaya", "onCreate: ismeaay");
                        }
                        else
                        {
                            storageLayout.setVisibility(View.VISIBLE);
                            storageView.setVisibility(View.VISIBLE);
                            storageSwitch.setChecked(false);
                            Log.d("aaya12", "onCreate: ismeaay999");
                        }
                    }
                    else
            {
                // Fallback taken when none of the tested extras is set, including a launch with
                // only the sender extra; it lays out the same rows as the receiver branch.
                wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if(wifiManager.isWifiEnabled())
                {
                    wifiSwitch.setChecked(true);
                    wifiLayout.setVisibility(View.GONE);
                    wifiView.setVisibility(View.GONE);
                }
                else
                {
                    wifiLayout.setVisibility(View.VISIBLE);
                    wifiView.setVisibility(View.VISIBLE);
                    wifiSwitch.setChecked(false);
                }

                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                {
                    locationLayout.setVisibility(View.GONE);
                    locationView.setVisibility(View.GONE);
                    locationSwitch.setChecked(true);
                    Log.d("notenable11111", "onCreate: notenable");
                }
                else
                {
                    locationLayout.setVisibility(View.VISIBLE);
                    locationView.setVisibility(View.VISIBLE);
                    locationSwitch.setChecked(false);
                    Log.d("enable111111", "onCreate: enable");
                }

                if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                {
                    storageLayout.setVisibility(View.GONE);
                    storageView.setVisibility(View.GONE);
                    Log.d("aaya", "onCreate: ismeaay");
                }
                else
                {
                    storageLayout.setVisibility(View.VISIBLE);
                    storageView.setVisibility(View.VISIBLE);
                    Log.d("aaya12", "onCreate: ismeaay999");
                }
                if (Settings_activity.isApOn(Settings_activity.this))
                {
                    offHotspotLayout.setVisibility(View.VISIBLE);
                    hotspotOffSwitch.setVisibility(View.VISIBLE);
                    hotspotOffView.setVisibility(View.VISIBLE);
                }
                else
                {
                    offHotspotLayout.setVisibility(View.GONE);
                    hotspotOffSwitch.setVisibility(View.GONE);
                    hotspotOffView.setVisibility(View.GONE);
                }
            }
      // Handles both directions of the wifi row's switch; its checked state has already flipped
      // when onClick runs.
      wifiSwitch.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              if(wifiSwitch.isChecked())
              {
                  // Airplane mode is checked first; with it on the switch is cleared, so wifi is
                  // never turned on from here.
                  airplaneMode = airplaneModeActive(Settings_activity.this);
                  Boolean apOn = isApOn(Settings_activity.this);
                  // Order matters: airplane mode, then the hotspot, then the API level. With wifi
                  // off, airplane off and the hotspot on, the second branch opens the hotspot-off
                  // dialog and leaves wifi untouched.
                  if (airplaneMode)
                  {
                      Log.d("mode1111", "onCreate: mode");
                      Toast toast = Toast.makeText(Settings_activity.this, "Please Disable Aeroplane Mode", Toast.LENGTH_LONG);
                      toast.setGravity(Gravity.CENTER,0,0);
                      toast.show();
                      wifiSwitch.setChecked(false);
                  }
                  else
                      if(apOn)
                              {
                                   // apOn was read just above, so this repeat check normally
                                   // passes and reveals the hotspot-off row with its switch
                                   // cleared.
                                   if (isApOn(Settings_activity.this))
                                   {
                                         offHotspotLayout.setVisibility(View.VISIBLE);
                                         hotspotOffSwitch.setChecked(false);
                                   }
                                     invokeShowHotspotOffDialog(Settings_activity.this);
                                     wifiSwitch.setChecked(false);
                              }
                       else
                           if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q)
                          {
                              // From Android 10 apps can no longer toggle wifi themselves, so the
                              // system connectivity panel opens for the user to do it; the toast
                              // is shown whatever the user then picks.
                              Intent panelIntent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
                              startActivityForResult(panelIntent, 0);
                              Toast toast = Toast.makeText(Settings_activity.this, "Wifi Enable", Toast.LENGTH_LONG);
                              toast.setGravity(Gravity.CENTER,0,0);
                              toast.show();
                          }
                           else
                           {
                               // Older releases allow a direct toggle; the local variable hides
                               // the wifiManager field here.
                               WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                               wifiManager.setWifiEnabled(true);
                               Toast toast = Toast.makeText(Settings_activity.this, "Wifi Enable", Toast.LENGTH_LONG);
                               toast.setGravity(Gravity.CENTER,0,0);
                               toast.show();
                           }
              }
              else
              {
                  // Unchecking turns wifi off directly; on Android 10 and later this call no
                  // longer changes the state for apps targeting that level.
                  WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                  wifiManager.setWifiEnabled(false);
                  Toast toast = Toast.makeText(Settings_activity.this, "Wifi Disable", Toast.LENGTH_LONG);

                  toast.setGravity(Gravity.CENTER,0,0);
                  toast.show();
              }
          }
      });

        // Checking starts the Play services settings check, which may open a resolution dialog;
        // unchecking sends the user to the system location settings, since an app cannot turn GPS
        // off itself.
        locationSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (locationSwitch.isChecked())
                {
                    invokeRequestLocationSettings(Settings_activity.this);
                }
                else {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            }
        });

        // Asks for storage, camera, location and wifi permissions at once; only the first three
        // results are read in onRequestPermissionsResult.
        storageSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.requestPermissions(Settings_activity.this,new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                       "android.permission.ACCESS_NETWORK_STATE",
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.CHANGE_WIFI_STATE
                },getRequestCode(Settings_activity.this));
            }
        });

        // Wifi-off row switch: when wifi is on it is turned off directly or, from Android 10,
        // through the connectivity panel.
        wifiOffSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if(wifiManager.isWifiEnabled()) {
                        // The panel result comes back with request code 0, which onActivityResult
                        // does not handle, so the outcome is checked again only when Next is
                        // pressed.
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
                            Intent panelIntent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
                            startActivityForResult(panelIntent, 0);
                            wifiSwitch.setChecked(true);
                        }
                        else {
                                wifiManager.setWifiEnabled(false);
                                wifiSwitch.setChecked(true);
                        }
                    }
                    else
                    {
                        // With wifi already off, the wifi-on switch is cleared to match.
                        wifiSwitch.setChecked(false);
                    }

            }
        });

        // A hotspot cannot start while wifi is on, so that case shows the wifi-off dialog and
        // clears both switches; otherwise the system tethering screen opens.
        hotspotSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if(wifiManager.isWifiEnabled())
                {
                    invokeShowWifiOffDialog(Settings_activity.this);
                    hotspotSwitch.setChecked(false);
                    wifiOffSwitch.setChecked(false);

                }
                else
                {
                    // Builds an explicit launcher intent for the settings app's TetherSettings
                    // component, so it opens that one screen rather than the general settings.
                    Intent tetherSettings = new Intent(
                            Intent.ACTION_MAIN, null);
                    tetherSettings
                            .addCategory(Intent.CATEGORY_LAUNCHER);
                    ComponentName cn = new ComponentName("com.android.settings",
                            "com.android.settings.TetherSettings");
                    tetherSettings .setComponent(cn);
                    tetherSettings  .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(tetherSettings );
                    // Marked checked as soon as the screen opens; the real hotspot state is
                    // checked again on Next through isApOn.
                    hotspotSwitch.setChecked(true);
                }
            }
        });

        // Re-checks every condition at click time rather than trusting the switches, since the
        // user may have changed settings in other screens. The branch order here is sender,
        // receiver, qrReceive, history, turnonhotspot, then the rest.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sender extra is tested only here; in onCreate a sender-only launch takes the
                // fallback layout.
                if(sender!=null)
                {
                    if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED &&
                            checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED &&
                            checkSelfPermission(Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED &&
                            checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                            checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    {
                        // Every branch needs all five permissions, GPS and wifi on before it moves
                        // on. Otherwise showPermissionDialog() explains this and re-shows the unmet
                        // rows.
                        // locationManager and wifiManager were assigned in onCreate for these
                        // branches.
                        if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && wifiManager.isWifiEnabled())
                        {
                            // The sender flow continues in First_activity and leaves this screen
                            // on the back stack.
                            Intent i = new Intent(Settings_activity.this, First_activity.class);
                            startActivity(i);
                        }
                        else
                        {
                             showPermissionDialog();
                        }
                    }
                    else
                    {
                         showPermissionDialog();
                    }
                }
                else
                    if(receiver!=null)
                    {
                        if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED &&
                                checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED &&
                                checkSelfPermission(Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED &&
                                checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                                checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                        {
                            if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && wifiManager.isWifiEnabled())
                            {
                               // The receiver flow hands navigation to NavigatorUtils with this
                               // activity as context.
                               NavigatorUtils.redirectToSenderScreen(Settings_activity.this);
                            }
                            else {
                                showPermissionDialog();
                            }
                        }
                        else
                        {
                            showPermissionDialog();
                        }
                    }
                    else
                        if(qrReceiveData!=null)
                        {
                            if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED &&
                                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED &&
                                    checkSelfPermission(Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED &&
                                    checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                                    checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                            {
                                // For qrReceive a pass does not navigate at once; the scan dialog
                                // first asks the user to join the sender's hotspot.
                                if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && wifiManager.isWifiEnabled())
                                {
                                    showWifiScanDialog();
                                }
                                else {
                                    showPermissionDialog();
                                }
                            }
                            else
                            {
                                showPermissionDialog();
                            }
                        }
                else
                    if(history!=null)
                    {
                        if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED &&
                                checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED &&
                                checkSelfPermission(Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED &&
                                checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                                checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                        {
                            if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && wifiManager.isWifiEnabled())
                            {
                                // The history flow opens History_activity once wifi, GPS and
                                // permissions are all in place.
                                Intent i = new Intent(Settings_activity.this, History_activity.class);
                                startActivity(i);
                            }
                            else
                            {
                                showPermissionDialog();
                            }
                        }
                        else
                        {
                            showPermissionDialog();
                        }
                    }
                    else
                        if(turnOnHotspot!=null)
                        {
                            // The hotspot flows reverse the rule: they go ahead only with wifi off
                            // and the hotspot on. Failures go to showHotspotPermissionDialog, which
                            // re-shows the hotspot rows instead of the wifi rows.
                            boolean ap = isApOn(Settings_activity.this);
                            if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED &&
                                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED &&
                                    checkSelfPermission(Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED &&
                                    checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                                    checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                            {

                                // ap was sampled before the permission test, so both parts reflect
                                // the state at the moment of the click.
                                if(!wifiManager.isWifiEnabled() && ap) {

                                    Intent i = new Intent(Settings_activity.this, Qrsend_activity.class);
                                    // Passes MainActivity.filesToBeSentSet as the list to send,
                                    // not the list copied into ReceiverActivity in onCreate.
                                    i.putExtra("filesToBeSent", MainActivity.filesToBeSentSet);
                                    startActivity(i);
                                    // finish removes this screen, so Back from the QR-send screen
                                    // does not come here.
                                    finish();
                                }
                                else
                                {
                                    showHotspotPermissionDialog();
                                }

                            }
                            else
                            {
                                showHotspotPermissionDialog();
                            }
                        }
                else {
                            Log.d("snest", "onClick: aayasnest");
                            // Fallback branch, which also serves a qrsendData launch; it needs the
                            // same wifi-off and hotspot-on state as the turnonhotspot branch.
                            boolean ap = isApOn(Settings_activity.this);
                            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                    checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                                    checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                                    checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                                if (!wifiManager.isWifiEnabled() && ap) {
                                    Intent i = new Intent(Settings_activity.this, First_activity.class);
                                    // The extra's value equals its key; the receiving screen is
                                    // given the flag under the same key this screen reads.
                                    i.putExtra("qrsendData", "qrsendData");
                                    startActivity(i);
                                } else {
                                    showHotspotPermissionDialog();
                                }
                            } else {
                                showHotspotPermissionDialog();
                            }
                        }
            }
        });
        // Hotspot-off row switch: the app cannot stop a hotspot itself, so it opens the same
        // tethering screen and marks the switch checked.
        hotspotOffSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent tetherSettings = new Intent(
                        Intent.ACTION_MAIN, null);
                tetherSettings
                        .addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName("com.android.settings",
                        "com.android.settings.TetherSettings");
                tetherSettings .setComponent(cn);
                tetherSettings  .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(tetherSettings );
                hotspotOffSwitch.setChecked(true);
            }
        });

        // Loads a banner with a default request once all listeners are set; the view comes from
        // the layout.
        AdView adView=findViewById(R.id.adView);
        AdRequest adRequest=new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
    }
    /**
     * Reads the airplane setting through Settings.System with the Global key; the default of 0
     * applies when the value is missing, so an absent setting counts as off.
     */
    public static boolean isAirplaneModeOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }
    /**
     * Asks the platform whether the wifi hotspot is on, using the WifiManager from the given
     * context.
     */
    public static boolean isApOn(Context context) {
        WifiManager wifimanager = (WifiManager) context.getSystemService(WIFI_SERVICE);
        // isWifiApEnabled is hidden, so it is called through reflection
        try {
            // getDeclaredMethod finds only methods declared on the runtime class itself; if it is
            // absent the exception is caught and the result is false.
            Method method = wifimanager.getClass().getDeclaredMethod("isWifiApEnabled");
            method.setAccessible(true);
            // A null result would fail on unboxing; that error is also caught by the Throwable
            // handler, giving false.
            return (Boolean) method.invoke(wifimanager);
        }
        catch (Throwable ignored) {}
        return false;
    }

    /**
     * Same as isAirplaneModeOn; the wifi switch calls this name.
     */
    public static boolean airplaneModeActive(Context context) {
        return isAirplaneModeOn(context);
    }

    /**
     * Static forwarders such as this one let the anonymous listeners call the instance methods
     * through a passed-in activity.
     */
    public static void invokeShowHotspotOffDialog(Settings_activity settingActivity) {
        settingActivity.showHotspotOffDialog();
    }

    /**
     * Returns the requestCode field of the given activity, used as the permission request code.
     */
    public static int getRequestCode(Settings_activity settingActivity) {
        return settingActivity.requestCode;
    }
    public static void invokeShowWifiOffDialog(Settings_activity settingActivity) {
        settingActivity.showWifiOffDialog();
    }
    /**
     * Starts the settings check on the given activity; the location switch calls it when checked.
     */
    public static void invokeRequestLocationSettings(Settings_activity settingActivity) {
        settingActivity.requestLocationSettings();
    }

    /**
     * Shows a non-cancellable overlay telling the user to turn the hotspot off, built from a
     * ProgressDialog whose content is replaced by a custom layout.
     */
    public final void showHotspotOffDialog() {
        try {
            // Dismissing any open shared dialog first keeps at most one on screen and the static
            // reference pointing at the visible one.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Empty title and message because setContentView replaces the whole body next;
            // indeterminate is set to true.
            progressDialog = ProgressDialog.show(this, "", "", true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            // The content must be set before findViewById, since the ok view is looked up in the
            // new layout.
            progressDialog.setContentView(R.layout.hotspotoff_dialoge);
            ImageView okButton = progressDialog.findViewById(R.id.ok);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses through the static field, which still points at this dialog unless
                    // another was opened in between.
                    getProgressDialog().dismiss();

                }
            });

        } catch (Exception e) {
            // Any failure, such as the layout lacking an ok view, is logged and the dialog may
            // stay open with no way to close it but this catch.
            e.printStackTrace();
        }
    }
    /**
     * Gives the ok listeners the current shared dialog.
     */
    public static ProgressDialog getProgressDialog() {
        return progressDialog;
    }



    /**
     * Same pattern as showHotspotOffDialog but with the wifi-off layout; the hotspot switch shows
     * it when wifi blocks starting the hotspot.
     */
    public final void showWifiOffDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = ProgressDialog.show(this, "", "", true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setContentView(R.layout.wifioffdialoge);
            ImageView okButton = progressDialog.findViewById(R.id.ok);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getProgressDialog().dismiss();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the one used by startResolutionForResult, is handled; code 0 from
        // the connectivity panel falls through.
        switch (requestCode) {
            case 1: {
                switch (resultCode) {
                    // After the user accepts, the settings check runs again; this time it should
                    // reach SUCCESS and store the last location.
                    case RESULT_OK:
                        requestLocationSettings();
                        Log.d("ggg", "onActivityResult: enable");
                        break;
                    case RESULT_CANCELED:
                        // The user was asked to change settings, but chose not to
                        Log.d("canleeee", "onActivityResult: disablee");
                        // Declining leaves GPS off, so the switch is cleared to show that.
                        locationSwitch.setChecked(false);
                        break;
                    default:
                        break;
                }
            }
        }
    }
    /**
     * Builds a client with only the location services API; connect is called by onCreate.
     */
    public final GoogleApiClient buildApiClient() {
        return new GoogleApiClient.Builder(Settings_activity.this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disconnects the client connected in onCreate.
        googleApiClient.disconnect();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Explains that everything must be granted, then on Close re-reveals each unmet row:
     * hotspot-off when the hotspot is on, wifi when off, location when GPS is off, and permissions
     * when any of the five is missing. Rows whose condition now holds are not hidden again.
     */
    public void showPermissionDialog()
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage("For better connectivity or to avoid any interruption please give all permission !!");
        dialogBuilder.setNegativeButton("Close", new DialogInterface.OnClickListener()
        {
            @SuppressLint("NewApi")
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // Each check fetches fresh state, so settings changed while this screen was in the
                // background are taken into account.
                if (isApOn(Settings_activity.this))
                    {
                        Log.d("ayaya", "onClick: isme");
                        offHotspotLayout.setVisibility(View.VISIBLE);
                        hotspotOffSwitch.setVisibility(View.VISIBLE);
                        hotspotOffSwitch.setChecked(false);
                        hotspotOffView.setVisibility(View.VISIBLE);
                    }
                wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (!wifiManager.isWifiEnabled())
                {
                    wifiSwitch.setChecked(false);
                    wifiLayout.setVisibility(View.VISIBLE);
                    wifiView.setVisibility(View.VISIBLE);
                }
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                {
                    locationSwitch.setChecked(false);
                    locationLayout.setVisibility(View.VISIBLE);
                    locationView.setVisibility(View.VISIBLE);
                }
                // The negated form of the five-permission test, true when even one is missing.
                if(!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) ||
                        !(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) ||
                        !(checkSelfPermission(Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED) ||
                        !(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
                        !(checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
                {
                    Log.d("gggg", "onClick: ismeaaya");
                    storageSwitch.setChecked(false);
                    storageLayout.setVisibility(View.VISIBLE);
                    storageView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Not cancellable, so Close is the only way out and the row refresh always runs.
        dialogBuilder.setCancelable(false);
        dialogBuilder.show();
    }
    /**
     * The hotspot-flow version of showPermissionDialog(). It re-shows the hotspot-on row, the
     * location row, the permissions row, and the wifi-off row when wifi is on.
     */
    public void showHotspotPermissionDialog()
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage("For better connectivity or to avoid any interruption please give all permission !!");
        dialogBuilder.setNegativeButton("Close", new DialogInterface.OnClickListener()
        {
            @SuppressLint("NewApi")
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // The hotspot rules are the reverse of the wifi flows: a stopped hotspot and a
                // running wifi are the unmet states here.
                if(!isApOn(Settings_activity.this))
                {
                    hotspotLayout.setVisibility(View.VISIBLE);
                    hotspotOnView.setVisibility(View.VISIBLE);
                    hotspotSwitch.setChecked(false);
                }
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                {
                    locationSwitch.setChecked(false);
                    locationLayout.setVisibility(View.VISIBLE);
                    locationView.setVisibility(View.VISIBLE);
                }

                if(!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) ||
                        !(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) ||
                        !(checkSelfPermission(Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED) ||
                        !(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
                        !(checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
                {
                    storageSwitch.setChecked(false);
                    storageLayout.setVisibility(View.VISIBLE);
                    storageView.setVisibility(View.VISIBLE);
                }
                // Wifi on blocks a hotspot flow, so the wifi-off row is shown; the wifi-on switch
                // is cleared as well.
                wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager.isWifiEnabled())
                {
                    wifiSwitch.setChecked(false);
                    wifiOffLayout.setVisibility(View.VISIBLE);
                    wifiOffView.setVisibility(View.VISIBLE);
                }
            }
        });
        dialogBuilder.setCancelable(false);
        dialogBuilder.show();
    }
    /**
     * Asks the user to join the sender's hotspot first; SCAN opens the QR reader screen, while
     * CANCEL closes the dialog and the user stays here.
     */
    public void showWifiScanDialog()
    {

        // Uses the platform AlertDialog builder rather than the appcompat one used by the other
        // dialogs.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Settings_activity.this);
        builder.setMessage("Make sure your Wifi is connected with sender hotspot !!");
        builder.setPositiveButton(
                "SCAN",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Settings_activity.this, Qrreceiver_acitivity.class);
                        startActivity(intent);

                    }
                });

        builder.setNegativeButton(
                "CANCEL",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Indexes 0 to 2 assume the array from the storage switch. An empty grantResults, which
        // the platform sends when a request is interrupted, counts as not granted.
        if (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                 Log.d("apply444444", "onRequestPermissionsResult: apply111111");
                 storageSwitch.setChecked(true);
        }
        else
        {
             storageSwitch.setChecked(false);
            Log.d("apply444444", "onRequestPermissionsResult: apply111111false");
        }
    }

    /**
     * Takes the last known location, then asks Play services whether a high-accuracy request at
     * 3000 ms intervals can be met; the callback either stores the location or starts the system
     * resolution dialog.
     */
    @SuppressLint("MissingPermission")
    public final void requestLocationSettings() {
        // Read before the check; the SUCCESS branch reads it again and overwrites this value.
        location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(3000);
        locationRequest.setFastestInterval(3000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        // setAlwaysShow asks Play services to always show the resolution dialog when settings need
        // changing.
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        // The callback runs later, after the request completes; status codes other than SUCCESS
        // and RESOLUTION_REQUIRED are ignored and the switch is left checked.
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.
                        Settings_activity.setLastLocation(Settings_activity.this, LocationServices.FusedLocationApi.getLastLocation(Settings_activity.getGoogleApiClient(Settings_activity.this)));

                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.

                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(Settings_activity.this, 1);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                }
            }
        });
    }
    /**
     * Stores the location on the given activity and returns it unchanged, so the callback can
     * assign it through a static call.
     */
    public static Location setLastLocation(Settings_activity settingActivity, Location lastLocation) {
        settingActivity.location = lastLocation;
        return lastLocation;
    }

    /**
     * Gives the settings callback access to the activity's client.
     */
    public static GoogleApiClient getGoogleApiClient(Settings_activity settingActivity) {
        return settingActivity.googleApiClient;
    }
}
