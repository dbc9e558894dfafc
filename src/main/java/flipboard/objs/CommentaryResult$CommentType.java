/*
 * Lists the places a comment can come from; only one is defined.
 */
package flipboard.objs;

/**
 * Where a posted comment was written; sent with the comment.
 */
public enum CommentaryResult$CommentType {
    SOCIAL_CARD_COMMENT
}
