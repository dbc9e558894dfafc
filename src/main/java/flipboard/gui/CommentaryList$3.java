/*
 * Posted by CommentaryList and by its fetch observer, so that refresh, which changes the adapter,
 * runs on the main thread.
 */
package flipboard.gui;

/**
 * Rebuilds the rows on the main thread.
 */
class CommentaryList$3 implements Runnable {
    final CommentaryList list;

    CommentaryList$3(CommentaryList list) {
        this.list = list;
    }

    @Override
    public void run() {
        list.refresh();
    }
}
