/*
 * Values telling new users from existing ones in event data.
 */
package flipboard.objs;

public enum UsageEventV2$MethodEventData {
    new_user,
    existing_user
}
