/*
 * A POST request whose parameters are built from its public fields at send time. Callers fill in
 * the fields and call submit, which starts the request; prepare then turns the fields into
 * parameters.
 */
package flipboard.service;

/**
 * Files a problem report of the user with the server's issue tracker; the reply's "key" names the
 * new issue. The fields are read when the request runs; any of them may be null.
 */
public class FlipboardManager$CreateIssueRequest extends Flap$JSONRequest {
    public String subject;
    public String description;
    /** The reporter's name, when it could be looked up. */
    public String name;
    public String email;
    public String username;
    public String deviceModel;
    public String osVersion;
    public String appVersion;
    public String buildNumber;
    public String locale;
    public String carrier;
    public String category;
    public String tags;
    public String priority;
    public String extra;

    public FlipboardManager$CreateIssueRequest(FlipboardManager manager) {
        super(manager, manager.currentUser, "POST", "/v1/issues/create");
    }

    public final void submit() {
        start();
    }

    @Override
    protected void prepare() {
        // The parameters are cleared first, so a second run of prepare does not add every
        // parameter twice.
        params.clear();
        // The locale field is sent under the name issueLocale. Every other field goes under its
        // own name.
        param("subject", subject).param("description", description).param("name", name).param("email", email)
                .param("username", username).param("deviceModel", deviceModel).param("osVersion", osVersion)
                .param("appVersion", appVersion).param("buildNumber", buildNumber).param("issueLocale", locale)
                .param("carrier", carrier).param("category", category).param("tags", tags)
                .param("priority", priority).param("extra", extra);
    }
}
