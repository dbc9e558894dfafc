/*
 * Shows the ad asset set in the public fields before bindItem and maps taps to hot spots: a finger
 * lift inside a spot's rectangle reports the click with clickValue and opens the spot's address in
 * a new task. The fields are filled from outside; bindItem reads only asset.
 */
package flipboard.gui.section.scrolling;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.objs.Ad$Asset;
import flipboard.objs.Ad$HotSpot;
import flipboard.objs.FeedItem;
import flipboard.service.FLAdManager;
import flipboard.service.Section;

import java.util.List;
import java.util.Map;

/**
 * A full-width ad: the asset chosen for this screen, and its hot spots, the tappable parts that
 * each lead to their own address. A tap on a spot reports the click and opens the address.
 */
public class AdView extends FrameLayout implements PhoneItemView {
    public String adId;
    public Ad$Asset asset;
    public List<String> impressionValue;
    public List<String> clickValue;
    /** Screen bounds of each spot, for the screen the asset was chosen for. */
    public Map<Rect, Ad$HotSpot> hotSpotBounds;
    protected FLImageView imageView;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = (FLImageView) findViewById(R.id.ad_image);
    }

    @Override
    public void bindItem(Section section, FeedItem item) {
        if (asset != null) {
            // Without an asset nothing is loaded and the image keeps what it had.
            imageView.setImage(asset.url);
        }
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        // the asset keeps its own shape
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && hotSpotBounds != null) {
            // Spots are checked in the map's order and the first rectangle holding the point wins,
            // so overlapping spots go to whichever comes first.
            for (Map.Entry<Rect, Ad$HotSpot> spot : hotSpotBounds.entrySet()) {
                // The point tested is relative to this view, not the screen.
                if (spot.getKey().contains((int) event.getX(), (int) event.getY())) {
                    FLAdManager.trackClick(spot.getValue().clickTrackingUrls, clickValue);
                    if (spot.getValue().url != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(spot.getValue().url));
                        // The context need not be an activity, and starting an activity from any
                        // other context needs a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                    return true;
                }
            }
        }
        // Claiming ACTION_DOWN whenever spots exist is what brings the later ACTION_UP here; a
        // lift outside every spot falls to the default handling.
        return event.getAction() == MotionEvent.ACTION_DOWN && hotSpotBounds != null || super.onTouchEvent(event);
    }
}
