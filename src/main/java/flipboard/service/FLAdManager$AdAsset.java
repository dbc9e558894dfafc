/*
 * Pairs an ad with the picture chosen for it. The constructor picks imageInfo for the ad page size
 * right away, and selectAsset can later pick another for a different place; both go through
 * bestAsset, which scores every usable picture by shape first and size second.
 */
package flipboard.service;

import android.graphics.Point;

import flipboard.objs.Ad;
import flipboard.objs.Ad$Asset;

import java.util.List;

/**
 * An ad with the picture it shows on this device: imageInfo, chosen for the ad pages
 * (FLAdManager.getAdSize), null when the ad has no picture; selectedAsset, chosen by
 * selectAsset for the size of another place, like a row of the scrolling list.
 */
public class FLAdManager$AdAsset {
    public final Ad ad;
    public final Ad$Asset imageInfo;
    public Ad$Asset selectedAsset;

    public FLAdManager$AdAsset(Ad ad) {
        this.ad = ad;
        Point size = FLAdManager.getAdSize();
        this.imageInfo = bestAsset(ad.assets, size.x, size.y);
    }

    /**
     * Replaces any earlier choice; a width or height of 0 or less gives null.
     */
    public void selectAsset(int width, int height) {
        selectedAsset = bestAsset(ad.assets, width, height);
    }

    /**
     * The picture closest in shape to width x height, and of those the one closest in size.
     */
    static Ad$Asset bestAsset(List<Ad$Asset> assets, int width, int height) {
        if (assets == null || width <= 0 || height <= 0) {
            return null;
        }
        Ad$Asset best = null;
        double bestShape = 0;
        double bestSize = 0;
        // Shape and size are compared as log ratios, so being twice too wide costs as much as
        // being twice too narrow.
        double wanted = (double) width / height;
        for (Ad$Asset asset : assets) {
            // Assets without a URL or with no size are skipped; if none remains, the result is
            // null.
            if (asset.url == null || asset.width <= 0 || asset.height <= 0) {
                continue;
            }
            double shape = Math.abs(Math.log(((double) asset.width / asset.height) / wanted));
            double size = Math.abs(Math.log((double) asset.width * asset.height / ((double) width * height)));
            // Within 0.01 of the best shape, the closer size wins; on a full tie the earlier asset
            // stays. Example: for 1080x1920, assets 540x960 and 1080x1920 both score shape 0 and
            // sizes about 1.39 and 0, so 1080x1920 wins; 1000x1000 scores shape about 0.58 and
            // loses.
            if (best == null || shape < bestShape - 0.01 || (Math.abs(shape - bestShape) <= 0.01 && size < bestSize)) {
                best = asset;
                bestShape = shape;
                bestSize = size;
            }
        }
        return best;
    }
}
