package flipboard.objs;

public class TripleBrick extends ConfigBrick {

    public ConfigBrick leftBrick;
    public ConfigBrick rightBrick;

    /**
     * Copy the single tile contents of a brick into this brick.
     *
     * @param brick the brick to copy from
     */
    public final void copyFrom(ConfigBrick brick) {
        super.id = brick.id;
        super.imageUrl = brick.imageUrl;
        super.title = brick.title;
        super.subtitle = brick.subtitle;
        super.width = brick.width;
        super.height = brick.height;
        super.perRow = brick.perRow;
        super.showAuthor = brick.showAuthor;
        super.showTitle = brick.showTitle;
        super.showAddButton = brick.showAddButton;
    }

    /**
     * @return always true
     */
    @Override
    public final boolean isMultiBrick() {
        return true;
    }
}
