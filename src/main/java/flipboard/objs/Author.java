/*
 * Holds a person's user id and display name, read from JSON.
 */
package flipboard.objs;

/**
 * A person as the server describes them: the owner of a magazine, the actor of a notification.
 */
public class Author extends Base {
    public String userid;
    public String name;
}
