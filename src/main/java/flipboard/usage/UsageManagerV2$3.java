/*
 * A timer task that asks for a non-blocking upload each time it runs.
 */
package flipboard.usage;

import java.util.TimerTask;

/**
 * The daily upload of the queued events.
 */
public class UsageManagerV2$3 extends TimerTask {
    final UsageManagerV2 manager;

    public UsageManagerV2$3(UsageManagerV2 manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.upload(false);
    }
}
