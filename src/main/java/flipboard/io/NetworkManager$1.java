/*
 * Connectivity receiver registered by setUp; every broadcast, whatever its extras, makes the
 * manager re-read the active network, and observers hear only when connected or wifi changed.
 */
package flipboard.io;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reads the connection again whenever the system says it changed.
 */
class NetworkManager$1 extends BroadcastReceiver {
    final NetworkManager manager;

    NetworkManager$1(NetworkManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        manager.update();
    }
}
