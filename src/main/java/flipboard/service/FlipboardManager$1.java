/*
 * Gives the manager a single named timer that its periodic tasks can be scheduled on, and keeps a
 * reference back to the manager.
 */
package flipboard.service;

import java.util.Timer;

/**
 * The manager's shared timer. Its thread is a daemon, so a pending periodic task never keeps the
 * process alive.
 */
class FlipboardManager$1 extends Timer {
    final FlipboardManager manager;

    FlipboardManager$1(FlipboardManager manager, String name) {
        super(name, true);
        this.manager = manager;
    }
}
