package com.google.android.gms.location;

import android.content.Context;

/**
 * Stand-in for Play services' location API, which needs the Play services app on the device:
 * hands out a client that reads the platform's LocationManager.
 */
public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
