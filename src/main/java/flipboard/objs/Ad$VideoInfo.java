/*
 * Holds the ad video's URL and its autoplay flag, read from JSON.
 */
package flipboard.objs;

/**
 * The video an ad plays, and whether it starts by itself.
 */
public class Ad$VideoInfo extends Base {
    public String url;
    public boolean autoplay;
}
