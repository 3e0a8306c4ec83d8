package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

/*
 * Stand-in for Google Play services' AppIndexApi, not the real library. There is no Google index
 * to report to here: start and end of a user action are written to the log.
 */
public class AppIndexApi {
    private static final String TAG = "AppIndexApi";

    public void start(GoogleApiClient client, Action action) {
        Log.d(TAG, "start " + action);
    }

    public void end(GoogleApiClient client, Action action) {
        Log.d(TAG, "end " + action);
    }
}
