/*
 * A Runnable that hands the prepared picture map to the observer when run; with a null observer it
 * does nothing.
 */
package flipboard.util;

import flipboard.objs.RecentImage;
import flipboard.service.Flap$TypedResultObserver;

import java.util.LinkedHashMap;

/**
 * Hands the pictures of AndroidUtil.loadImages to their observer.
 */
final class AndroidUtil$2 implements Runnable {
    final Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>> observer;
    final LinkedHashMap<String, RecentImage> images;

    AndroidUtil$2(Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>> observer, LinkedHashMap<String, RecentImage> images) {
        this.observer = observer;
        this.images = images;
    }

    @Override
    public void run() {
        if (observer != null) {
            // Only notifySuccess is ever called here; this path has no failure call.
            observer.notifySuccess(images);
        }
    }
}
