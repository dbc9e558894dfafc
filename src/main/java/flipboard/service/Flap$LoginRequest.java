/*
 * Posts a user name, a password and the two flags to the login path. The account-request base
 * parses the reply into a UserInfo or reports the coded failure.
 */
package flipboard.service;

/**
 * Signs in with the app's user name and password. Wrong passwords fail with code 1102 and
 * unknown names with 1107; code 2100 means the device is signed in as another account and the
 * sign-in must be repeated with switchAccount set.
 */
public class Flap$LoginRequest extends Flap$AccountRequest {

    public Flap$LoginRequest(Flap flap, User user) {
        super(flap, user, "/v1/flipboard/login");
    }

    /**
     * @param rememberMe   keep the session cookie across launches
     * @param switchAccount replace an account that is already signed in on this device
     */
    public final Flap$Request login(String username, String password, boolean rememberMe, boolean switchAccount,
                                    Flap$AccountRequestObserver observer) {
        param("username", username).param("password", password);
        // The flags are always sent, as "true" or "false", since a boolean is never null.
        param("rememberMe", rememberMe).param("switchAccount", switchAccount);
        this.observer = observer;
        // Returns the started request so that the caller can cancel it.
        return start();
    }
}
