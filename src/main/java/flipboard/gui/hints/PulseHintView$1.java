/*
 * Calls startPulse when run; if the hint was dismissed first, startPulse returns without showing
 * anything.
 */
package flipboard.gui.hints;

/**
 * Starts the pulse once the hint's delay is over.
 */
public class PulseHintView$1 implements Runnable {
    final PulseHintView view;

    public PulseHintView$1(PulseHintView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.startPulse();
    }
}
