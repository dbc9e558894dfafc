/*
 * Two plain constants naming where a flip began, with no fields or methods.
 */
package flipboard.objs;

/**
 * Where a flip was started: the item detail view or a section page layout.
 */
public enum UsageEventV2$FlipItemNavFrom {
    detail,
    layout
}
