package flipboard.gui;

/**
 * Posted on the activity's event bus once a magazine has been picked.
 */
public class FlipFragment$FlipFinishedEvent {
}
