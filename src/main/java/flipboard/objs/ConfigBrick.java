/*
 * Holds one grid tile's id, image, texts, size, share of a row and display flags, read from JSON.
 */
package flipboard.objs;

/**
 * A tile of the content guide grid. perRow tells how many tiles share a row; a multi-brick
 * (TripleBrick) holds more than one tile.
 */
public class ConfigBrick extends Base {
    public String id;
    public String imageUrl;
    public String title;
    public String subtitle;
    public int width;
    public int height;
    public int perRow;
    public boolean showAuthor;
    public boolean showTitle;
    public boolean showAddButton;

    /**
     * A plain brick always answers false, so only a subclass that overrides this counts as a
     * multi-brick.
     */
    public boolean isMultiBrick() {
        return false;
    }
}
