/*
 * Three plain constants for the app enter event, with no fields or methods.
 */
package flipboard.objs;

/**
 * How the app was entered, reported with the app enter event.
 */
public enum UsageEventV2$AppEnterNavFrom {
    facebook_app,
    reminder_notification,
    system_settings
}
