/*
 * A LinearLayout that looks up its image, title and source views once it is inflated. It exposes
 * them, together with the section and item, as public fields for its owner to fill.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import flipboard.app.R;
import flipboard.objs.FeedItem;
import flipboard.service.Section;

/**
 * The item a social card is about, shown above its comments: image, title and source. The social
 * card fills the views and sets section and item.
 */
public class SocialCardMainItem extends LinearLayout {
    public Section section;
    public FeedItem item;
    public FLImageView imageView;
    public FLTextView titleView;
    public FLTextView sourceView;

    public SocialCardMainItem(Context context) {
        super(context);
    }

    public SocialCardMainItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must give its children the ids image, title and source. A view built in code
        // without inflation never runs this, so these fields stay null.
        imageView = (FLImageView) findViewById(R.id.image);
        titleView = (FLTextView) findViewById(R.id.title);
        sourceView = (FLTextView) findViewById(R.id.source);
    }
}
