/*
 * Fetches one page of a service's sections from a path chosen by Flap.getSectionList. It then
 * parses the whole reply into a SectionListResult for the observer.
 */
package flipboard.service;

import flipboard.json.FLObject;
import flipboard.json.JsonSerializationWrapper;
import flipboard.objs.SectionListResult;

/**
 * Loads a page of the sections that a service offers; see Flap.getSectionList. The reply is a
 * SectionListResult: "sections" and the "nextPageUrl" of the next page, if any.
 */
public class Flap$SectionListRequest extends Flap$Request {
    final Flap$SectionListObserver observer;

    public Flap$SectionListRequest(Flap flap, User user, String path, Flap$SectionListObserver observer) {
        super(flap, user);
        this.path = path;
        this.observer = observer;
    }

    @Override
    protected void onResult(FLObject reply) {
        // The entire reply is serialized back to text and parsed, so every field of the reply can
        // reach the result.
        observer.onSectionListLoaded(JsonSerializationWrapper.fromJson(reply.toString(), SectionListResult.class));
    }

    @Override
    protected void onError(int code, String message) {
        // The error code is dropped; the observer gets only the message.
        observer.onSectionListFailed(message);
    }
}
