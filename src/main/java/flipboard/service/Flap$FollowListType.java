/*
 * Lists the user lists that the follow-list request can load; the type picks its server path.
 */
package flipboard.service;

/**
 * The user lists that Flap$FollowListRequest loads. The email list is found from the contacts'
 * addresses rather than from a service.
 */
public enum Flap$FollowListType {
    FOLLOWERS,
    FOLLOWING,
    SUGGESTED_FOLLOWERS,
    SUGGESTED_FOLLOWERS_FROM_EMAIL
}
