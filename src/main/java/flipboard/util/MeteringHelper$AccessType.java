/*
 * The result type of MeteringHelper.getAccessType, ranging from an item with no paywall to no
 * access left.
 */
package flipboard.util;

/**
 * What the user may read of a paid item: all of it as a subscriber, all of it as one of the
 * free articles of the meter, or nothing beyond the preview (NONE). FREE is an item that is not
 * sold.
 */
public enum MeteringHelper$AccessType {
    FREE, SUBSCRIBED, METERED, NONE
}
