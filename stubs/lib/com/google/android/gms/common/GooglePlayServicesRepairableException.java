package com.google.android.gms.common;

import android.content.Intent;

/**
 * Stand-in for Google Play Services: thrown when the services are there but must be updated or
 * enabled; the intent leads the user there.
 */
public class GooglePlayServicesRepairableException extends Exception {
    private final int connectionStatusCode;
    private final Intent intent;

    public GooglePlayServicesRepairableException(int connectionStatusCode, String message, Intent intent) {
        super(message);
        this.connectionStatusCode = connectionStatusCode;
        this.intent = intent;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }

    public Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}
