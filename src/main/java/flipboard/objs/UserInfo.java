/*
 * Holds the sign-in answer as public fields: the numeric user id, three lists of UserService
 * sharing one type so an account reads the same in any of them, and the properties as loose JSON.
 */
package flipboard.objs;

import java.util.List;

/**
 * The server's answer to sign-in, account creation and account refresh: the app's user id,
 * the services the user is signed in to (secondaryServices and limitedServices are the accounts
 * that are only partly usable) and the user's properties.
 */
public class UserInfo extends FlapObjectResult {
    public long userid;
    public List<UserService> services;
    public List<UserService> secondaryServices;
    public List<UserService> limitedServices;
    public flipboard.json.FLObject properties;
}
