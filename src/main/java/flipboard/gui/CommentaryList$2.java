/*
 * The comparator CommentaryList.refresh uses to sort by dateCreated, ascending. Equal times
 * compare as 0, and Collections.sort is stable, so such comments keep their input order.
 */
package flipboard.gui;

import flipboard.objs.CommentaryResult$Item$Commentary;

import java.util.Comparator;

/**
 * Oldest comment first, so a new reply ends the thread.
 */
class CommentaryList$2 implements Comparator<CommentaryResult$Item$Commentary> {
    @Override
    public int compare(CommentaryResult$Item$Commentary lhs, CommentaryResult$Item$Commentary rhs) {
        return lhs.dateCreated < rhs.dateCreated ? -1 : (lhs.dateCreated == rhs.dateCreated ? 0 : 1);
    }
}
