/*
 * Posts a section's URL, title, image and source to be shortened. shorten sets all the parameters
 * and sends in one call.
 */
package flipboard.service;

/**
 * Gets a short URL that opens a section, for sharing it; the reply's "result" is the URL.
 */
public class Flap$ShortenSectionRequest extends Flap$JSONRequest {

    public Flap$ShortenSectionRequest(Flap flap, User user) {
        super(flap, user, "POST", "/v1/flipboard/shortenSection");
    }

    public final void shorten(String service, String sectionUrl, String title, String imageUrl, String sourceUrl,
                              boolean advertiseable, Flap$JSONResultObserver observer) {
        // The image and source go out under "imageURL" and "sourceURL"; advertiseable is sent as a
        // boolean parameter.
        param("service", service).param("url", sectionUrl).param("title", title).param("imageURL", imageUrl)
                .param("sourceURL", sourceUrl).param("advertiseable", advertiseable);
        send(observer);
    }
}
