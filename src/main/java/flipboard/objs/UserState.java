/*
 * Wraps one UserState$State as its only field.
 */
package flipboard.objs;

/**
 * The user's state kept on the server (sections, settings, mutes...), as the sync request sends
 * and answers it.
 */
public class UserState extends FlapObjectResult {
    public UserState$State state;
}
