package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

/**
 * Stand-in for the Google Play Services advertising-id client (an ad service, not rebuilt): it
 * reports no advertising id, with ad tracking limited.
 */
public class AdvertisingIdClient {
    public static AdvertisingIdClient$Info getAdvertisingIdInfo(Context context)
            throws IOException, IllegalStateException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        // Fixed answer, context unused; the real client queries Play Services.
        return new AdvertisingIdClient$Info(null, true);
    }
}
