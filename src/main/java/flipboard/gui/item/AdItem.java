/*
 * Fills an ad view from an ad asset. It asks the asset for the variant that fits the page size,
 * copies the ad's id and reporting values into the AdView fields, loads the image, and maps each
 * hot spot to its rectangle on the page. setVideoInfo shows a play button that opens the video
 * URL.
 */
package flipboard.gui.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.section.scrolling.AdView;
import flipboard.objs.Ad$HotSpot;
import flipboard.objs.Ad$VideoInfo;
import flipboard.service.FLAdManager$AdAsset;

import java.util.HashMap;

/**
 * A full-page ad on a flip page: the asset fitting the page's size, with its hot spots, and a play
 * button when the ad comes with a video.
 */
public class AdItem extends AdView implements View.OnClickListener {
    private Ad$VideoInfo videoInfo;

    public AdItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdAsset(FLAdManager$AdAsset adAsset, int width, int height) {
        // selectAsset has to run first, since selectedAsset is read right after it.
        adAsset.selectAsset(width, height);
        asset = adAsset.selectedAsset;
        adId = adAsset.ad.adId;
        impressionValue = adAsset.ad.impressionValue;
        clickValue = adAsset.ad.clickValue;
        if (asset != null) {
            imageView.setImage(asset.url);
            if (asset.hotSpots != null) {
                // One scale is worked out for this page size and applied to every hot spot, and
                // each spot is stored under its rectangle on the page.
                float scale = asset.getScale(width, height);
                hotSpotBounds = new HashMap<Rect, Ad$HotSpot>(asset.hotSpots.size());
                for (Ad$HotSpot spot : asset.hotSpots) {
                    hotSpotBounds.put(asset.getHotSpotBounds(spot, scale, width, height), spot);
                }
            }
        }
    }

    public void setVideoInfo(Ad$VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        View play = findViewById(R.id.ad_play_button);
        play.setVisibility(videoInfo != null && videoInfo.url != null ? VISIBLE : GONE);
        play.setOnClickListener(this);
    }

    /** The play button opens the ad's video. */
    @Override
    public void onClick(View view) {
        if (videoInfo != null && videoInfo.url != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoInfo.url));
            // NEW_TASK lets this view's context start the activity even when that context is not
            // an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }
}
