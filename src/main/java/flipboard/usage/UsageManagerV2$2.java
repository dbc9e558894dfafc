/*
 * A network observer that asks for a non-blocking upload each time the network is reported usable;
 * the wifi flag is ignored.
 */
package flipboard.usage;

import flipboard.io.NetworkManager;
import flipboard.util.Observer;

/**
 * Sends the queued events once the network can be used again.
 */
public class UsageManagerV2$2 implements Observer<NetworkManager, Boolean, Boolean> {
    final UsageManagerV2 manager;

    public UsageManagerV2$2(UsageManagerV2 manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(NetworkManager networkManager, Boolean usable, Boolean wifi) {
        if (usable) {
            // false, so the network callback only wakes the upload thread and does not wait for
            // the upload.
            manager.upload(false);
        }
    }
}
