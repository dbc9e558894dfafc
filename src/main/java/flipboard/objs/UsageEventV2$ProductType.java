/*
 * A single constant and nothing else.
 */
package flipboard.objs;

/**
 * The product that sends the usage events.
 */
public enum UsageEventV2$ProductType {
    android
}
