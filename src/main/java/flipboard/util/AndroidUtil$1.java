/*
 * A thread factory for the background pool that makes numbered daemon threads and wraps their work
 * in AndroidUtil$3 to lower the priority.
 */
package flipboard.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the background threads and gives them the background priority, so they don't compete
 * with the UI.
 */
final class AndroidUtil$1 implements ThreadFactory {
    final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable r) {
        // The counter gives the names background-1, background-2 and so on over the pool's whole
        // life.
        Thread thread = new Thread(new AndroidUtil$3(r), "background-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
