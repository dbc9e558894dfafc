/*
 * Item view holding one WebView that fills it; setItem loads the item's source address, and the
 * section is not used.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

import flipboard.gui.item.TabletItem;
import flipboard.objs.FeedItem;
import flipboard.service.Section;

/**
 * A web page shown whole, on a page of its own.
 */
public class WebItem extends FrameLayout implements TabletItem {
    private final WebView webView;
    private FeedItem item;

    public WebItem(Context context) {
        super(context);
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        this.item = item;
        // Items without a source address leave the web view as it was.
        if (item.sourceUrl != null) {
            webView.loadUrl(item.sourceUrl);
        }
    }

    @Override
    public FeedItem getItem() {
        return item;
    }
}
