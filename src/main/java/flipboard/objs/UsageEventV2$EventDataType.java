/*
 * Two plain constants, one per magazine visibility, with no fields or methods.
 */
package flipboard.objs;

/**
 * The kind of magazine an item was flipped into.
 */
public enum UsageEventV2$EventDataType {
    public_mag,
    private_mag
}
