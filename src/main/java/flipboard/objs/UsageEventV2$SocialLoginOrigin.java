/*
 * A single constant, SOCIAL_PANE, and nothing else.
 */
package flipboard.objs;

/**
 * The screen a social sign-in was started from.
 */
public enum UsageEventV2$SocialLoginOrigin {
    SOCIAL_PANE
}
