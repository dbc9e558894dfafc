/*
 * Posts the service name, its token, the service's user id and the sign-up source to the
 * create-account path, reading the public fields when the request runs.
 */
package flipboard.service;

/**
 * Creates (or finds) the app's account that belongs to an account of another service, given
 * the token that service's sign-in returned. The fields are read when the request runs.
 */
public class Flap$CreateAccountWithTokenRequest extends Flap$AccountRequest {
    public String service;
    public String token;
    /** The user's id on the other service, when known. */
    public String userId;
    /** Where the sign-up started, e.g. "flipboard". */
    public String source;

    public Flap$CreateAccountWithTokenRequest(Flap flap, User user) {
        super(flap, user, "/v1/flipboard/createAccountWithService");
    }

    @Override
    protected void prepare() {
        // params is cleared first, so a rerun sends the current fields once instead of piling up
        // copies; null fields are left out.
        params.clear();
        param("service", service).param("token", token).param("serviceUserid", userId).param("source", source);
    }
}
