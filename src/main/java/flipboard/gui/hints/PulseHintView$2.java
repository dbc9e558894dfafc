/*
 * Calls dismiss when run; if a tap already dismissed the hint, this second call does nothing.
 */
package flipboard.gui.hints;

/**
 * Takes the hint away once its duration is over.
 */
public class PulseHintView$2 implements Runnable {
    final PulseHintView view;

    public PulseHintView$2(PulseHintView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.dismiss();
    }
}
