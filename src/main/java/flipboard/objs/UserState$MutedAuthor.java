/*
 * Four public string fields naming one muted author, with no behaviour.
 */
package flipboard.objs;

/**
 * An author the user muted: their id, name and user name on a service.
 */
public class UserState$MutedAuthor extends Base {
    public String userId;
    public String authorDisplayName;
    public String authorUsername;
    public String service;
}
