/*
 * Account-creation request that only fixes the service name to facebook; the caller sets the
 * token, user id and source.
 */
package flipboard.service;

/**
 * Creates (or finds) the app's account of a facebook user from a Facebook access token.
 */
public class Flap$CreateAccountWithFacebookWithTokenRequest extends Flap$CreateAccountWithTokenRequest {

    public Flap$CreateAccountWithFacebookWithTokenRequest(Flap flap, User user) {
        super(flap, user);
        this.service = "facebook";
    }
}
