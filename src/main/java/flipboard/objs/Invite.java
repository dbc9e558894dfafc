/*
 * Holds a magazine invite as two public string fields, the section's remote id and the token, with
 * no behaviour of its own.
 */
package flipboard.objs;

/**
 * An invitation to contribute to a magazine: the magazine's section and the token the server
 * checks when the invite is accepted.
 */
public class Invite extends Base {
    public String sectionRemoteId;
    public String token;
}
