/*
 * The observer for the fetchCommentary call that CommentaryList.loadCommentary starts. On success
 * it ignores the result and posts a CommentaryList$3 to the main thread, which rebuilds the rows
 * from the item; a failure is only logged.
 */
package flipboard.gui;

import flipboard.service.Flap$CommentaryObserver;
import flipboard.service.FlipboardManager;

/**
 * The fetch of the latest comments. The manager has already merged them into the item when this
 * hears of it, so the rows are only rebuilt; a failure keeps what is shown.
 */
class CommentaryList$1 implements Flap$CommentaryObserver {
    final CommentaryList list;

    CommentaryList$1(CommentaryList list) {
        this.list = list;
    }

    @Override
    public void notifySuccess(Object result) {
        FlipboardManager.instance.runOnMainThread(new CommentaryList$3(list));
    }

    @Override
    public void notifyFailure(String message) {
        FlipboardManager.serviceLog.warning("loading the comments failed: %s", message);
    }
}
