/*
 * Single value for where a detail item was reached from.
 */
package flipboard.objs;

public enum UsageEventV2$DetailItemNavFrom {
    layout
}
