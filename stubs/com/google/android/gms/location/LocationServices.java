/*
 * Stand-in for Play services' LocationServices: Play services can't be had here. The fused
 * provider hands on to Android's LocationManager.
 */
package com.google.android.gms.location;

public class LocationServices {
    /**
     * A plain string, unlike Play services' Api.
     */
    public static final Object API = "LocationServices.API";
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
