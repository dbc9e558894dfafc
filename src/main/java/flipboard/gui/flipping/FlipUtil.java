/*
 * Keeps one counter shared by every flip view. Each flipStarted must be paired with a
 * flipFinished, or the count stays high and whatever waits for zero keeps waiting.
 */
package flipboard.gui.flipping;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * How many page flips run right now in the whole app (each FlipTransitionBase reports its own),
 * so that nothing else, like a hint, pops up in the middle of one.
 */
public class FlipUtil {
    private static final AtomicInteger activeFlips = new AtomicInteger();

    static void flipStarted() {
        activeFlips.incrementAndGet();
    }

    static void flipFinished() {
        activeFlips.decrementAndGet();
    }

    public static int activeFlipCount() {
        return activeFlips.get();
    }
}
