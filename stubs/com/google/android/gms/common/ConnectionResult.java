/*
 * Stand-in for Play services' ConnectionResult: Play services can't be had here, and the app only
 * names this type in onConnectionFailed.
 */
package com.google.android.gms.common;

/**
 * Empty, unlike Play services' class.
 */
public class ConnectionResult {
}
