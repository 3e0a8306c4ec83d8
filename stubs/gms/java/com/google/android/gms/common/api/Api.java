package com.google.android.gms.common.api;

/*
 * Stand-in for Google Play services' Api, not the real library: an API handed to
 * GoogleApiClient.Builder.addApi.
 */
public final class Api {
}
