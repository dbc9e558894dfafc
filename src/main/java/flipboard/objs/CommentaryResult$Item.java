/*
 * Holds one item's activity counts, its commentary entries and its profile metrics, each under a
 * JSON key of its own.
 */
package flipboard.objs;

import java.util.List;

/**
 * The activity on one item (id is the item's activity id): its counts, the comments and likes
 * themselves, and, for a profile, its metrics. ttl is how many seconds the answer stays fresh.
 */
public class CommentaryResult$Item extends Base {
    public String id;
    public long ttl;
    public int commentCount;
    public int likeCount;
    public int shareCount;
    public int commentaryCount;
    public List<CommentaryResult$Item$Commentary> commentary;
    public List<CommentaryResult$Item$ProfileMetric> profileMetrics;
}
