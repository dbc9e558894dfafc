package com.google.android.gms.ads.identifier;

/**
 * Stand-in for Google Play Services: the advertising id and whether the user limited ad tracking.
 */
public final class AdvertisingIdClient$Info {
    private final String id;
    private final boolean limitAdTracking;

    public AdvertisingIdClient$Info(String id, boolean limitAdTracking) {
        this.id = id;
        this.limitAdTracking = limitAdTracking;
    }

    public String getId() {
        return id;
    }

    public boolean isLimitAdTrackingEnabled() {
        return limitAdTracking;
    }
}
