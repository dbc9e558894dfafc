/*
 * Category each usage event carries beside its action.
 */
package flipboard.objs;

public enum UsageEventV2$EventCategory {
    section,
    firstlaunch,
    app,
    alert,
    magazine,
    item,
    push_message,
    general,
    search,
    social
}
