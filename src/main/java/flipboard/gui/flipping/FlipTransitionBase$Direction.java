/*
 * flipTo picks NEXT when the target index is above the current one.
 */
package flipboard.gui.flipping;

/**
 * Which way a flip goes: NEXT shows the following page, PREVIOUS the one before.
 */
public enum FlipTransitionBase$Direction {
    NEXT, PREVIOUS
}
