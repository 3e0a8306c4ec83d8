package com.google.android.gms.common;

/*
 * Stand-in for Google Play services' ConnectionResult, not the real library. The app only names the
 * type in OnConnectionFailedListener; this stand-in never fails to connect.
 */
public final class ConnectionResult {
}
