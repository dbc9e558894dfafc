/*
 * Two plain constants, one per header level, with no fields or methods.
 */
package flipboard.objs;

/**
 * The kind of a search result header: a main one or a sub one.
 */
public enum SearchResultHeader$HeaderType {
    header_top,
    header_sub
}
