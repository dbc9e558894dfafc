package com.google.android.gms.common;

/**
 * Stand-in for Google Play Services: thrown when the services are there but must be updated or
 * enabled.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
