/*
 * Adds a full-bleed mode to the tablet picture item: canFullBleed decides from the picture's shape
 * whether an area suits it, and setIsFullBleed drops the padding and inverts the text.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;

import flipboard.app.FlipboardApplication;
import flipboard.objs.FeedItem;
import flipboard.objs.Image;

/**
 * A picture item on a phone page. Full bleed, the picture fills its area and the caption goes
 * over it in light text.
 */
public class ImageItemPhone extends ImageItemTablet {
    boolean fullBleed;

    public ImageItemPhone(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A large picture may fill an area of width x height (parts of the screen) that spans the
     * screen's width when its shape is near the area's.
     */
    public static boolean canFullBleed(FeedItem item, float width, float height) {
        Image image = item.getImage();
        // Only areas at least the full screen width pass, and pictures of unknown size are
        // refused.
        if (image == null || image.isSmall() || image.width <= 0 || image.height <= 0 || width < 1f) {
            return false;
        }
        // Area shape in pixels: full width and half height of a 1080 by 1920 screen gives 1080 /
        // 960 = 1.125, so pictures wider than 0.675 and narrower than 1.8 times their height pass.
        float areaRatio = width * FlipboardApplication.instance.screenWidth / Math.max(1f, height * FlipboardApplication.instance.screenHeight);
        float imageRatio = (float) image.width / image.height;
        return imageRatio / areaRatio > 0.6f && imageRatio / areaRatio < 1.6f;
    }

    public void setIsFullBleed(boolean fullBleed) {
        this.fullBleed = fullBleed;
        if (fullBleed) {
            setPadding(0, 0, 0, 0);
            setInverted(true);
        }
    }
}
