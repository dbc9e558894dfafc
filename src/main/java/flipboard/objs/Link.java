/*
 * One public field, the link's address; the class adds nothing else to Base.
 */
package flipboard.objs;

/**
 * A web link carried by a magazine.
 */
public class Link extends Base {
    public String url;
}
