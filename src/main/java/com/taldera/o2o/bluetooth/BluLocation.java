package com.taldera.o2o.bluetooth;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

/**
 * Location-service switch check: a BLE scan finds no door controller while location is off.
 */
public class BluLocation {

    /**
     * True when the system location switch is on (API 28+), or, on older systems, when the GPS or
     * the network provider is on.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return lm.isLocationEnabled();
        }
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
