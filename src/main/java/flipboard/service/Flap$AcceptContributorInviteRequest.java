/*
 * Posts the magazine id and invite token. On success, the reply's section link becomes a Section
 * for a typed observer; on failure, only the error message is passed on.
 */
package flipboard.service;

import flipboard.json.FLObject;
import flipboard.json.JsonSerializationWrapper;
import flipboard.objs.FeedSectionLink;

/**
 * Accepts an invitation to contribute to a magazine. The reply's "section" is the magazine's link;
 * the observer gets it as a new Section, to be added to the user.
 */
public class Flap$AcceptContributorInviteRequest extends Flap$Request {
    Flap$TypedResultObserver<Section> observer;

    public Flap$AcceptContributorInviteRequest(Flap flap, User user) {
        super(flap, user);
        method = "POST";
        path = "/v1/curator/acceptContributorInvite";
    }

    public final void accept(String sectionId, String token, Flap$TypedResultObserver<Section> observer) {
        this.observer = observer;
        param("sectionid", sectionId).param("token", token);
        start();
    }

    @Override
    protected void onResult(FLObject reply) {
        FLObject link = reply.getObject("section");
        // A reply without "section" still counts as success, so the observer gets null rather than
        // a failure and must check for it.
        Section section = link != null ? new Section(JsonSerializationWrapper.fromJson(link.toString(), FeedSectionLink.class)) : null;
        if (observer != null) {
            observer.notifySuccess(section);
        }
    }

    @Override
    protected void onError(int code, String message) {
        if (observer != null) {
            // The error code is dropped here, so only the message reaches the observer.
            observer.notifyFailure(message);
        }
    }
}
