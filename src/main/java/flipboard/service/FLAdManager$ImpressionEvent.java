/*
 * Three constants whose lowercased names, such as "video_start", go to the ad server as the event
 * of an impression report.
 */
package flipboard.service;

/**
 * What is reported to the ad server about an ad that was seen: it was shown, or its video played
 * or was played to the end.
 */
public enum FLAdManager$ImpressionEvent {
    IMPRESSION,
    VIDEO_START,
    VIDEO_COMPLETE
}
