/*
 * Account-creation request that only fixes the service name to googleplus; the caller sets the
 * token, user id and source.
 */
package flipboard.service;

/**
 * Creates (or finds) the app's account of a googleplus user from a Google sign-in token.
 */
public class Flap$CreateAccountWithGoogleWithTokenRequest extends Flap$CreateAccountWithTokenRequest {

    public Flap$CreateAccountWithGoogleWithTokenRequest(Flap flap, User user) {
        super(flap, user);
        this.service = "googleplus";
    }
}
