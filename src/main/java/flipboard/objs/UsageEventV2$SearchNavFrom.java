package flipboard.objs;

/**
 * Two values, used exactly as written.
 */
public enum UsageEventV2$SearchNavFrom {
    topic_picker,
    main_search
}
