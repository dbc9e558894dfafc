/*
 * Wraps a task so that another thread can check its progress. run stamps startInfo, runs the task
 * and then sets finished. Both fields are volatile, so a watching thread sees these writes.
 */
package flipboard.service;

/**
 * A background task that records when and where it started and whether it finished, so the
 * debug tracking of FlipboardManager.runInBackground can report a task that hangs.
 */
public class TrackedRunnable implements Runnable {

    final Runnable runnable;
    // Set when the task starts: the time and the thread that runs it.
    volatile String startInfo = "not started";
    volatile boolean finished;

    public TrackedRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        startInfo = System.currentTimeMillis() + " on " + Thread.currentThread().getName();
        try {
            runnable.run();
        } finally {
            // This is in finally so that a task that throws still counts as finished; the
            // exception still propagates.
            finished = true;
        }
    }
}
