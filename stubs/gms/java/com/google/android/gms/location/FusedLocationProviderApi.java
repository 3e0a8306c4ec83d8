/*
 * Maps each app listener to the framework listener it registered, so a repeat request or
 * removeLocationUpdates can unregister it; updates here always run on the main looper.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for Google Play services' FusedLocationProviderApi, not the real library: reads the
 * last position and position updates of Android's LocationManager GPS provider.
 */
public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> updates = new HashMap<>();

    public Location getLastLocation(GoogleApiClient client) {
        return locationManager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        android.location.LocationListener update = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        updates.put(listener, update);
        locationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0, update, Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener update = updates.remove(listener);
        if (update != null) {
            locationManager(client).removeUpdates(update);
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
