/*
 * Read by the section fragment to place the picture; InterstitialView starts with FULL_BLEED.
 */
package flipboard.gui.item;

/**
 * Where an interstitial puts its picture: filling the page, under the title, or between the
 * title and the text.
 */
public enum InterstitialView$Layout {
    FULL_BLEED, IMAGE_BOTTOM, IMAGE_MIDDLE
}
