/*
 * TimerTask whose every run asks the upload thread for a non-waiting upload of the queue.
 */
package flipboard.io;

import java.util.TimerTask;

/**
 * The daily upload of the queued usage.
 */
public class UsageManager$2 extends TimerTask {
    final UsageManager manager;

    public UsageManager$2(UsageManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.upload(false);
    }
}
