/*
 * Bus event saying whether the magazine picker now covers the screen.
 */
package flipboard.gui;

public class FlipFragment$FlipUiEvent {
    public final boolean visible;

    public FlipFragment$FlipUiEvent(boolean visible) {
        this.visible = visible;
    }
}
