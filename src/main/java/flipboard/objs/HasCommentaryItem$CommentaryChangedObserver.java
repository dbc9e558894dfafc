/*
 * A single-callback interface; the changed item is passed along, so one observer can watch several
 * items.
 */
package flipboard.objs;

/**
 * Told when an item's commentary (counts, comments, likes) changes. The call may come on any
 * thread.
 */
public interface HasCommentaryItem$CommentaryChangedObserver {

    void onCommentaryChanged(HasCommentaryItem item);
}
