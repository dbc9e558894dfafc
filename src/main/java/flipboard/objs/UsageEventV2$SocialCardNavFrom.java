package flipboard.objs;

/**
 * Three values, used exactly as written.
 */
public enum UsageEventV2$SocialCardNavFrom {
    detail_button,
    layout_button,
    layout_item
}
