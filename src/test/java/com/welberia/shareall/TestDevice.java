/*
 * Applies four flags to Robolectric's application-wide state. Permissions are granted through the
 * application shadow, Wi-Fi and the GPS provider through their managers, and the hotspot through a
 * proxy set on the Wi-Fi manager's internal service. A false permission flag revokes nothing
 * already granted, and a false hotspot flag leaves any earlier proxy in place.
 */
package com.welberia.shareall;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

import static org.robolectric.Shadows.shadowOf;

/**
 * Sets the phone's state that the screens check: permissions, Wi-Fi, GPS and the hotspot.
 */
public class TestDevice {
    /**
     * All five are granted together when granted is true.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public static void set(boolean granted, boolean wifi, boolean gps, boolean hotspot) throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(wifi);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        if (hotspot) {
            // Nothing in Robolectric sets the hotspot state: the Wi-Fi service answers "enabled" (13).
            Class<?> service = Class.forName("android.net.wifi.IWifiManager");
            // Replaces the manager's mService field by reflection with a dynamic proxy.
            // getWifiApEnabledState answers 13, other boolean methods answer false, other
            // primitive methods answer 0, and object methods answer null.
            ReflectionHelpers.setField(wifiManager, "mService", Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                    (proxy, method, args) -> method.getName().equals("getWifiApEnabledState") ? 13
                            : method.getReturnType() == boolean.class ? false : method.getReturnType().isPrimitive() ? 0 : null));
        }
    }
}
