/*
 * Wraps a pool thread's runnable: it sets the thread to background priority once, then runs the
 * work, which is the thread's whole life.
 */
package flipboard.util;

import android.os.Process;

/**
 * Runs a pool thread's work at the background priority.
 */
final class AndroidUtil$3 implements Runnable {
    final Runnable work;

    AndroidUtil$3(Runnable work) {
        this.work = work;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        work.run();
    }
}
