/*
 * Wraps message dispatch on the background-tasks thread, so that a failing message is caught there
 * instead of going up the thread's loop.
 */
package flipboard.service;

import android.os.Handler;
import android.os.Message;

/**
 * The handler of the background-tasks thread. A task that throws is logged and dropped, so one
 * bad task does not end the thread that runs all the others.
 */
class FlipboardManager$2$1 extends Handler {
    final FlipboardManager$2 thread;

    FlipboardManager$2$1(FlipboardManager$2 thread) {
        this.thread = thread;
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            // Only RuntimeException is caught here. An Error is not caught and goes on up.
            super.dispatchMessage(msg);
        } catch (RuntimeException e) {
            FlipboardManager.serviceLog.warning("background task failed: %-E", e);
        }
    }
}
