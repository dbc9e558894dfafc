/*
 * Holds a row's child views, found once when the row is inflated, so a recycled row skips the
 * lookups.
 */
package flipboard.gui.section;

import android.widget.TextView;

import flipboard.gui.FLImageView;
import flipboard.gui.FollowButton;
import flipboard.objs.FeedSectionLink;

/**
 * The views of one person's row, kept as the row's tag.
 */
class UserListFragment$Holder {
    FeedSectionLink item;
    FLImageView image;
    TextView name;
    TextView info;
    FollowButton followButton;
}
