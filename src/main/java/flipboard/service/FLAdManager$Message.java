/*
 * Single constant, sent to observers from the ad network thread with no data.
 */
package flipboard.service;

/**
 * What FLAdManager tells its observers: an ad came from the ad server and is ready to be placed.
 */
public enum FLAdManager$Message {
    AD_READY
}
