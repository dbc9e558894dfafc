/*
 * A single text view showing who published an item, hiding itself when there is nothing to show.
 * With a section link it merges the link title and author into one name. That name is linked
 * unless the current section matches the link. Without a link it falls back to the item's byline.
 * It is never interactive, and reset, divider and inversion do nothing.
 */
package flipboard.gui.section;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;

import flipboard.app.R;
import flipboard.gui.FLTextView;
import flipboard.objs.FeedItem;
import flipboard.objs.FeedSectionLink;
import flipboard.service.Section;
import flipboard.util.Format;
import flipboard.util.SocialHelper;

public class AttributionPublisher extends FLTextView implements Attribution {

	public AttributionPublisher(Context context) {
		super(context);
	}

	public AttributionPublisher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AttributionPublisher(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public final void bind(Section section, FeedItem item) {
		FeedSectionLink link = item.getSectionLink();
		if (link != null) {
			String sourceName = link.title;
			// Titles containing this host are treated as no source, so the author name is used
			// instead.
			if (sourceName != null && sourceName.contains("cdn.flipboard.com")) {
				sourceName = null;
			}
			String authorName = item.getAuthorName();
			boolean hasSource = !TextUtils.isEmpty(sourceName);
			boolean hasAuthor = !TextUtils.isEmpty(authorName);
			// Source "A" with author "B" gives the formatted "source by author" string; identical
			// names are shown once.
			if (hasSource && hasAuthor && !sourceName.equals(authorName)) {
				sourceName = Format.format(getResources().getString(R.string.attribution_source_by_author), sourceName, authorName);
			} else if (!hasSource) {
				sourceName = authorName;
			}

			if (sourceName != null) {
				setVisibility(VISIBLE);
				// Inside the linked section itself the name is plain text; elsewhere SocialHelper
				// turns it into links, with args recording the origin section and link type.
				if (section.matches(link)) {
					setText(sourceName);
				} else {
					Bundle args = new Bundle();
					args.putString("source", "sectionLink");
					args.putString("originSectionIdentifier", section.meta.remoteId);
					args.putString("linkType", "author");
					SocialHelper.setLinkedText(this, sourceName, item.sectionLinks, args);
				}
				return;
			}
		} else {
			String byline = ItemDisplayUtil.getByline(item);
			if (byline != null) {
				setText(byline);
				setVisibility(VISIBLE);
				return;
			}
		}
		// Reached when a link exists but yields no name, or when there is no link and no byline.
		setVisibility(GONE);
	}

	@Override
	public final boolean isInteractive() {
		return false;
	}

	@Override
	public final void reset() {
	}

	@Override
	public void setDrawTopDivider(boolean drawTopDivider) {
        // no-op
	}

    @Override
    public void setInverted(boolean inverted) {
        // no-op
    }
}
