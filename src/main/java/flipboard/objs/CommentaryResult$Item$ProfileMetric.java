/*
 * Holds one profile count with its type key, display label and preformatted text value.
 */
package flipboard.objs;

/**
 * One count on a profile ("articles", "magazineCount", "follower", ...), with its label and its
 * value as the server formats it (e.g. "1.2K").
 */
public class CommentaryResult$Item$ProfileMetric extends Base {
    public String type;
    public String displayName;
    public String value;
}
