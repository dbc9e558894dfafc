package flipboard.service;

/**
 * Creates (or finds) the Flipboard account of a googleplus user from a Google sign-in token.
 */
public class Flap$CreateAccountWithGoogleWithTokenRequest extends Flap$CreateAccountWithTokenRequest {

    public Flap$CreateAccountWithGoogleWithTokenRequest(Flap flap, User user) {
        super(flap, user);
        this.service = "googleplus";
    }
}
