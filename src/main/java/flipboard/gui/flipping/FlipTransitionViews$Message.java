/*
 * Names the events a flip view hands its observers, each with the flip's direction or with null.
 */
package flipboard.gui.flipping;

/**
 * What a FlipTransitionViews tells its observers. FLIP_FINISHED carries the direction of the flip,
 * or null for a jump.
 */
public enum FlipTransitionViews$Message {
    FLIP_STARTED, FLIP_WILL_COMPLETE, FLIP_FINISHED, FLIPS_IDLE, FLIP_NEXT_TO_LOAD_MORE
}
