/*
 * Holds the per-item entries of one answer, on top of what FlapObjectResult carries.
 */
package flipboard.objs;

import java.util.List;

/**
 * The answer of a commentary, likes or activity request: one entry per asked item.
 */
public class CommentaryResult extends FlapObjectResult {
    public List<CommentaryResult$Item> items;
}
