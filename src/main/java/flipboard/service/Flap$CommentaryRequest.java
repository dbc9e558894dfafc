/*
 * Sends one oid parameter per item id to the chosen path, optionally with a data reason. A
 * successful reply is parsed into a CommentaryResult for the observer. Subclasses fix the path,
 * and the error code is dropped on failure.
 */
package flipboard.service;

import flipboard.json.FLObject;
import flipboard.json.JsonSerializationWrapper;
import flipboard.objs.CommentaryResult;

import java.util.List;

/**
 * Loads the social data of items by their activity ids: comments, likes or counts, depending on
 * the path. The reply is a CommentaryResult, one item per id with a "ttl" in seconds.
 */
public class Flap$CommentaryRequest extends Flap$Request {
    Flap$CommentaryObserver observer;

    public Flap$CommentaryRequest(Flap flap, User user) {
        super(flap, user);
    }

    /**
     * @param path       e.g. "/v1/social/comments" or "/v1/social/likes"
     * @param dataReason why the data is wanted, passed on to the server; may be null
     */
    public final void fetch(List<String> itemIds, String path, String dataReason, Flap$CommentaryObserver observer) {
        this.path = path;
        this.observer = observer;
        // Ids are not deduplicated, and an empty list sends the request with no oid at all.
        for (String id : itemIds) {
            param("oid", id);
        }
        // A null reason adds nothing, because param skips null values.
        param("dataReason", dataReason);
        start();
    }

    @Override
    protected void onResult(FLObject reply) {
        // The whole reply is parsed, so the observer sees every item the server returned, not only
        // those asked for.
        CommentaryResult result = JsonSerializationWrapper.fromJson(reply.toString(), CommentaryResult.class);
        if (observer != null) {
            observer.notifySuccess(result);
        }
    }

    @Override
    protected void onError(int code, String message) {
        if (observer != null) {
            observer.notifyFailure(message);
        }
    }
}
