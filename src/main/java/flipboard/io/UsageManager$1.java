/*
 * NetworkManager observer that asks for a non-waiting upload each time it is told the network is
 * usable; the wifi flag plays no part.
 */
package flipboard.io;

import flipboard.util.Observer;

/**
 * Sends the queued usage once the network can be used again.
 */
public class UsageManager$1 implements Observer<NetworkManager, Boolean, Boolean> {
    final UsageManager manager;

    public UsageManager$1(UsageManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(NetworkManager networkManager, Boolean usable, Boolean wifi) {
        if (usable) {
            manager.upload(false);
        }
    }
}
