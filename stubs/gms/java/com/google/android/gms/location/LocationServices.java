package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;

/*
 * Stand-in for Google Play services' LocationServices, not the real library: its location calls
 * answer from Android's own LocationManager (GPS provider), where a phone reports its position.
 */
public class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
