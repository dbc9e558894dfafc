/*
 * Builds user-list requests for followers, followed users or suggestions, choosing the path by
 * list type and paging with the server's pageKey. Both static methods fill in a request the caller
 * supplies and send it with the JSON observer. The email lookup posts one email parameter per
 * address.
 */
package flipboard.service;

import java.util.List;

/**
 * Loads one page of a list of users: who follows a user, whom a user follows, or whom the user
 * might follow, found on a service or from the addresses of the contacts. The reply is a
 * UserListResult: "items" (section links of the users) and "pageKey" for the next page, absent
 * on the last one.
 */
public class Flap$FollowListRequest extends Flap$JSONRequest {

    public Flap$FollowListRequest(Flap flap, User user) {
        super(flap, user);
    }

    /**
     * @param cursor          the pageKey of the previous page, or null for the first
     * @param flipboardLookup suggest the app's users rather than users of serviceId
     */
    public static void load(Flap$FollowListRequest request, String userId, String cursor, Flap$FollowListType type,
                            boolean flipboardLookup, String serviceId, Flap$JSONResultObserver observer) {
        // Every type other than FOLLOWERS and FOLLOWING falls to the suggestions path, including
        // SUGGESTED_FOLLOWERS_FROM_EMAIL. Only that path gets a service parameter.
        switch (type) {
            case FOLLOWERS:
                request.path = "/v1/social/followers";
                break;
            case FOLLOWING:
                request.path = "/v1/social/following";
                break;
            default:
                request.path = "/v1/social/suggestedFollows";
                // When flipboardLookup is true, the service is "flipboard" whatever serviceId
                // holds.
                request.param("service", flipboardLookup ? "flipboard" : serviceId);
                break;
        }
        // A null cursor adds no pageKey, which asks for the first page.
        request.param("uid", userId).param("pageKey", cursor);
        request.send(observer);
    }

    /** Finds the app's users among the given addresses; sent even when there are none. */
    public static void loadFromEmails(Flap$FollowListRequest request, String userId, List<String> emails, String serviceId,
                                      Flap$JSONResultObserver observer) {
        request.method = "POST";
        request.path = "/v1/social/findFriendsByEmail";
        request.param("uid", userId).param("service", serviceId);
        for (String email : emails) {
            // Each address becomes its own "email" parameter, since params allows repeated names.
            request.param("email", email);
        }
        request.send(observer);
    }
}
