package flipboard.objs;

/**
 * Constant names are used exactly as written, all in lower case.
 */
public enum UsageEventV2$SectionNavFrom {
    toc,
    search,
    section_item,
    startup,
    simple_content_guide,
    back_to_home_feed,
    fast_section_switcher,
    content_guide,
    content_guide_brick,
    layout,
    pagebox,
    topic_tag
}
