/*
 * The position and the Wi-Fi list are looked up independently, so one failing leaves the other
 * intact. Coordinates become integers in millionths of a degree, and each access point's BSSID
 * becomes a 48-bit number with its signal level.
 */
package com.tencent.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.support.v4.content.ContextCompat;

import com.tencent.seenew.ssomodel.LBS.GPS;
import com.tencent.seenew.ssomodel.LBS.LBSInfo;
import com.tencent.seenew.ssomodel.LBS.Wifi;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the device is, for the server's address and tag look-ups: the newest last known position
 * of any location provider, and the Wi-Fi access points of the last scan. Either part is left
 * null when it can't be had (no permission, no fix, Wi-Fi off).
 */
public class LBSUtils {

    public static LBSInfo getLBSInfo(Context context) {
        LBSInfo info = new LBSInfo();
        info.stGps = getGps(context);
        info.vWifis = getWifis(context);
        return info;
    }

    private static GPS getGps(Context context) {
        // Either location permission is enough; only when both are missing is the look-up skipped.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            // Only enabled providers are asked, and the fix with the latest timestamp wins,
            // whichever provider gave it.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // A permission check can still fail per call, and that is treated like having no
            // permission.
            return null;
        }
        if (best == null) {
            return null;
        }
        GPS gps = new GPS();
        // Example: latitude 22.543096 becomes 22543096; plus or minus 180 degrees is at most
        // 180,000,000, which fits in an int.
        gps.iLat = (int) Math.round(best.getLatitude() * 1000000);
        gps.iLon = (int) Math.round(best.getLongitude() * 1000000);
        return gps;
    }

    private static ArrayList<Wifi> getWifis(Context context) {
        // Wi-Fi is taken from the application context rather than the caller's context.
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager == null) {
            return null;
        }
        List<ScanResult> results;
        try {
            results = manager.getScanResults();
        } catch (SecurityException e) {
            return null;
        }
        if (results == null || results.isEmpty()) {
            // An empty scan gives null, not an empty list.
            return null;
        }
        ArrayList<Wifi> wifis = new ArrayList<>();
        for (ScanResult result : results) {
            // Entries without a BSSID are skipped.
            if (result.BSSID == null) {
                continue;
            }
            try {
                // Example: "00:00:00:00:00:01" loses its colons and parses as hex 1; the level is
                // the signal strength in dBm, cast to a short.
                wifis.add(new Wifi(Long.parseLong(result.BSSID.replace(":", ""), 16), (short) result.level));
            } catch (NumberFormatException e) {
                // not a MAC address
            }
        }
        // This can be an empty list when every entry was skipped.
        return wifis;
    }
}
