/*
 * Builds each page of the detail pager from the activity's live items list, filling in the image,
 * title, author and text and an "open original" control. Each page and its control carry the
 * FeedItem as a tag, which getItemPosition and onClick read back.
 */
package flipboard.activities;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextView;
import flipboard.objs.FeedItem;

/**
 * One page per item of the detail screen.
 */
class DetailActivity$DetailPagerAdapter extends PagerAdapter implements View.OnClickListener {
    final DetailActivity activity;

    DetailActivity$DetailPagerAdapter(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The list is read each time, so a change shows once the pager is told its data changed.
        return activity.items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FeedItem item = activity.items.get(position);
        View page = View.inflate(activity, R.layout.detail_item, null);
        FLImageView image = (FLImageView) page.findViewById(R.id.detail_image);
        if (item.hasImage()) {
            image.setImage(item.getImage());
        } else {
            // Items without an image hide the image view rather than leave empty space.
            image.setVisibility(View.GONE);
        }
        ((FLTextView) page.findViewById(R.id.detail_title)).setText(item.getTitle());
        String author = item.getAuthorDisplayName();
        ((FLTextView) page.findViewById(R.id.detail_attribution)).setText(author != null ? author : "");
        // The full text is preferred, then the excerpt, then an empty string.
        String text = item.getText() != null ? item.getText() : item.getExcerpt();
        ((FLTextView) page.findViewById(R.id.detail_text)).setText(text != null ? text : "");
        View original = page.findViewById(R.id.detail_open_original);
        original.setTag(item);
        original.setOnClickListener(this);
        // The control is hidden when the item has no URL, so onClick is only reachable for items
        // that have one.
        original.setVisibility(item.getUrl() != null ? View.VISIBLE : View.GONE);
        page.setTag(item);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages of removed items go; the others stay where they are.
     */
    @Override
    public int getItemPosition(Object object) {
        // The tag is looked up by equals in the current list. If the page's item has moved to
        // index 2, the page reports 2; if the item is gone, the pager drops the page.
        int index = activity.items.indexOf(((View) object).getTag());
        return index >= 0 ? index : POSITION_NONE;
    }

    /**
     * "Open original": the item's page on the web.
     */
    @Override
    public void onClick(View view) {
        FeedItem item = (FeedItem) view.getTag();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl())));
    }
}
