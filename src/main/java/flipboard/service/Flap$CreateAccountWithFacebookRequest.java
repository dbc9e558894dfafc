/*
 * Account-creation request that only fixes the service name to facebook; the caller sets the
 * token, user id and source.
 */
package flipboard.service;

/**
 * Creates (or finds) the app's account of a facebook user from the Facebook id and its access token.
 */
public class Flap$CreateAccountWithFacebookRequest extends Flap$CreateAccountWithTokenRequest {

    public Flap$CreateAccountWithFacebookRequest(Flap flap, User user) {
        super(flap, user);
        this.service = "facebook";
    }
}
