/*
 * Sends one search and turns the reply into observer calls. The type decides whether the reply is
 * read as single items or as categories, and whether categories are reported as a fresh set or as
 * the next page for requestId. The constructor sets every parameter, so the request can be started
 * as soon as it is built.
 */
package flipboard.service;

import flipboard.json.FLObject;
import flipboard.json.JsonSerializationWrapper;
import flipboard.objs.SearchResultCategory;
import flipboard.objs.SearchResultItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One search (see Flap.search). The reply of a MEDIUM or FULL search has "items", each handed on
 * as a single result; the compact MEDIUM2 and MORE replies have "categories". The observer then
 * hears that the search is complete, or why it failed.
 */
public class Flap$SearchRequest extends Flap$Request {
    final String query;
    final Flap$SearchType type;
    final int requestId;
    final Flap$SearchObserver observer;
    /**
     * Taken when the request object is built, not when it is sent, and passed unchanged to every
     * observer call.
     */
    final long startTime = System.currentTimeMillis();

    public Flap$SearchRequest(Flap flap, User user, String query, Flap$SearchType type, String cursor, int requestId,
                              Flap$SearchObserver observer) {
        super(flap, user);
        this.path = "/v1/social/search";
        this.query = query;
        this.type = type;
        this.requestId = requestId;
        this.observer = observer;
        // The type goes out as its server value, e.g. MORE as "more".
        param("q", query).param("type", type.param).param("cursor", cursor);
    }

    @Override
    protected void onResult(FLObject reply) {
        // onSearchResult fires once per item, in reply order. An empty or missing list fires none,
        // and onSearchComplete still follows.
        if (type == Flap$SearchType.MEDIUM || type == Flap$SearchType.FULL) {
            for (SearchResultItem item : parseList(reply.get("items"), SearchResultItem.class)) {
                observer.onSearchResult(query, item);
            }
        } else {
            List<SearchResultCategory> categories = parseList(reply.get("categories"), SearchResultCategory.class);
            // Only MORE passes requestId, so the caller can tell which category's page arrived;
            // MEDIUM2 is reported as a fresh set.
            if (type == Flap$SearchType.MORE) {
                observer.onMoreSearchResults(query, categories, requestId, startTime);
            } else {
                observer.onSearchResults(query, categories, startTime);
            }
        }
        // Sent after the results on every reply that reaches onResult; onError never sends it.
        observer.onSearchComplete(query, startTime);
    }

    @Override
    protected void onError(int code, String message) {
        // The code is dropped; only the message reaches the observer, wrapped in an IOException.
        observer.onSearchError(new IOException(message), query, startTime);
    }

    /** Turns a JSON list of objects into objects of the given class; a missing list gives an empty one. */
    static <T> ArrayList<T> parseList(Object list, Class<T> type) {
        // Also used by Flap$UpdateRequest to read feed items.
        ArrayList<T> result = new ArrayList<>();
        // Anything that is not a list, including null, gives an empty list.
        if (list instanceof List) {
            for (Object element : (List<?>) list) {
                if (element != null) {
                    // Each element is turned back into text with toString and parsed into type;
                    // null elements are skipped.
                    result.add(JsonSerializationWrapper.fromJson(element.toString(), type));
                }
            }
        }
        return result;
    }
}
