/*
 * Two alignment modes for an image in its view; the constants carry no fields or methods.
 */
package flipboard.gui;

/**
 * How an image takes its view: FIT shows the whole image inside the view, FILL covers the view
 * and crops around the image's focus point (the middle when it has none).
 */
public enum Align {
    FIT, FILL
}
