/*
 * Posts a magazine id with its new title, description, visibility and category, and gives the
 * whole reply to the JSON observer.
 */
package flipboard.service;

/**
 * Changes the title, description, visibility or category of one of the user's magazines; the
 * reply's "magazine" is the magazine as the server now has it.
 */
public class Flap$EditMagazineRequest extends Flap$JSONRequest {

    public Flap$EditMagazineRequest(Flap flap, User user) {
        super(flap, user, "POST", "/v1/curator/editMagazine");
    }

    public final void submit(String magazineId, String visibility, String title, String description, String category,
                             Flap$JSONResultObserver observer) {
        // A null argument is left out rather than sent empty, so only the fields actually given
        // are passed.
        param("magazineid", magazineId).param("visibility", visibility).param("title", title)
                .param("description", description).param("category", category);
        send(observer);
    }
}
