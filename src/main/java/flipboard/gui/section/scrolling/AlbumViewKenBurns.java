/*
 * Rotates through an item's pictures in a single image view, zooming each from 1x to 1.15x over
 * four seconds before moving to the next. bindItem collects the pictures through picturesOf, sets
 * the index to -1 and calls run at once, so the first picture shows straight away. run then
 * reposts itself every PICTURE_MS while the view is attached. onAttachedToWindow restarts the
 * cycle and onDetachedFromWindow stops it, and each of these paths removes pending callbacks first
 * so that only one cycle is ever queued.
 */
package flipboard.gui.section.scrolling;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.objs.FeedItem;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * An album, or a post with a gallery, shown as one picture at a time that slowly zooms in and
 * hands over to the next, in turn, while the row is on screen.
 */
public class AlbumViewKenBurns extends FrameLayout implements PhoneItemView, Runnable {
    /** Fewer pictures than this are not a gallery. */
    static final int MIN_PICTURES = 3;
    /**
     * How long each picture stays, in milliseconds, and also the length of its zoom, so the zoom
     * ends as the next picture comes in.
     */
    static final long PICTURE_MS = 4000;
    private FLImageView imageView;
    private TextView titleView;
    private ItemActionBar actionBar;
    private final List<FeedItem> pictures = new ArrayList<FeedItem>();
    /**
     * Index into pictures of the one shown; it is -1 right after binding so that the first run
     * lands on 0.
     */
    private int current;

    public AlbumViewKenBurns(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** An album, or a post whose related items hold at least three pictures. */
    public static boolean canDisplay(FeedItem item) {
        return picturesOf(item).size() >= MIN_PICTURES;
    }

    /**
     * Takes an album's children, or else the related items, and keeps only the non-null ones that
     * have an image; the result is empty when that source list is null.
     */
    private static List<FeedItem> picturesOf(FeedItem item) {
        List<FeedItem> result = new ArrayList<FeedItem>();
        List<FeedItem> candidates = item.isAlbum() ? item.children : item.relatedItems;
        if (candidates != null) {
            for (FeedItem candidate : candidates) {
                if (candidate != null && candidate.hasImage()) {
                    result.add(candidate);
                }
            }
        }
        return result;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = (FLImageView) findViewById(R.id.item_image_view);
        titleView = (TextView) findViewById(R.id.item_title);
        actionBar = (ItemActionBar) findViewById(R.id.item_action_bar);
    }

    @Override
    public void bindItem(Section section, FeedItem item) {
        pictures.clear();
        pictures.addAll(picturesOf(item));
        // With -1, run's (current + 1) % size gives 0, the first picture.
        current = -1;
        titleView.setText(item.title);
        actionBar.bind(section, item);
        // Drops a step still queued for the previously bound item, so two cycles can't run over
        // each other.
        removeCallbacks(this);
        run();
    }

    /** Shows the next picture and zooms slowly into it. */
    @Override
    public void run() {
        if (pictures.isEmpty()) {
            return;
        }
        // Wraps around: with 3 pictures, current goes 0, 1, 2, 0 and so on.
        current = (current + 1) % pictures.size();
        imageView.setImage(pictures.get(current).getImage());
        // The previous zoom left the view at 1.15, so the scale is reset before the new zoom
        // starts.
        imageView.setScaleX(1f);
        imageView.setScaleY(1f);
        imageView.animate().scaleX(1.15f).scaleY(1.15f).setDuration(PICTURE_MS);
        // A single picture is shown once and not rescheduled; an unattached view is not
        // rescheduled here and waits for onAttachedToWindow to start the timer.
        if (pictures.size() > 1 && getWindowToken() != null) {
            postDelayed(this, PICTURE_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(this);
        postDelayed(this, PICTURE_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        imageView.setMaxHeight(maxHeight);
    }
}
