package com.google.android.gms.common;

/**
 * Stand-in for Google Play Services (its AARs clash with support-v4 19.1.0): thrown when the
 * services are missing from the device.
 */
public final class GooglePlayServicesNotAvailableException extends Exception {
}
