/*
 * Returns the last fix in an already-finished Task; each update registration removes itself after
 * numUpdates fixes, the stub's only way of ending it.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.Collections;

/*
 * Stand-in for Google Play services' FusedLocationProviderClient, not the real library: answers
 * from Android's own LocationManager (GPS provider).
 */
public class FusedLocationProviderClient {
    private final LocationManager locationManager;

    public FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Location> getLastLocation() {
        return new Task<>(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
    }

    public Task<Void> requestLocationUpdates(final LocationRequest request, final LocationCallback callback, Looper looper) {
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0,
                new android.location.LocationListener() {
                    private int delivered;

                    @Override
                    public void onLocationChanged(Location location) {
                        if (++delivered >= request.numUpdates) {
                            locationManager.removeUpdates(this);
                        }
                        callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                    }
                }, looper);
        return new Task<>(null);
    }
}
