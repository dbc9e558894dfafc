/*
 * Wraps the image of one recent picture and picks a copy of it for a given tile width through
 * Image.getBestFitUrl.
 */
package flipboard.objs;

/**
 * A recent picture of a section, as the image request answers for a pagebox item's URL.
 */
public class RecentImage extends Base {
    public Image image;

    /**
     * The URL of the copy that best fills a square tile of the given width.
     */
    public String getImageForWidth(int width) {
        // With no image in the answer the result is null rather than an error.
        return image != null ? image.getBestFitUrl(width, width) : null;
    }
}
