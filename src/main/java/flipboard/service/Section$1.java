/*
 * Adapts a Runnable to a Callback: done runs on success and on failure, and the argument of either
 * is ignored.
 */
package flipboard.service;

import flipboard.util.Callback;

/**
 * Runs the runnable given to Section.refresh once the update has ended, however it ended.
 */
class Section$1 implements Callback<Object> {
    final Runnable done;

    Section$1(Runnable done) {
        this.done = done;
    }

    @Override
    public void onSuccess(Object section) {
        done.run();
    }

    @Override
    public void onFailure(Object message) {
        done.run();
    }
}
