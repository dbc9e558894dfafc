/*
 * The three ways playVideo opens a video, chosen by getVideoType from the item's URL.
 */
package flipboard.util;

/**
 * How a video item is played: in the app's YouTube player, in the system's video player (a
 * plain video file), or as a web page.
 */
public enum VideoUtil$VideoType {
    YOUTUBE_API,
    NATIVE,
    WEB
}
