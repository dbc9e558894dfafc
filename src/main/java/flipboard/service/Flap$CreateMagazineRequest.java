/*
 * Posts a new magazine's title, description, visibility and optional category, and gives the whole
 * reply to the JSON observer.
 */
package flipboard.service;

/**
 * Creates a magazine of the user; the reply's "magazine" is the new magazine.
 */
public class Flap$CreateMagazineRequest extends Flap$JSONRequest {

    public Flap$CreateMagazineRequest(Flap flap, User user) {
        super(flap, user, "POST", "/v1/curator/createMagazine");
    }

    /** visibility is "public" or "private"; category may be null. */
    public final void submit(String title, String description, String visibility, String category,
                             Flap$JSONResultObserver observer) {
        // Null arguments are left out of the request entirely, because param skips them.
        param("title", title).param("description", description).param("visibility", visibility).param("category", category);
        send(observer);
    }
}
