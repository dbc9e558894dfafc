/*
 * Holds one edition as plain public fields; it has no behavior of its own.
 */
package flipboard.objs;

/**
 * One regional edition of the content guide; the server marks the one in use as current.
 */
public class ConfigEdition extends Base {
    public String id;
    public String displayName;
    public boolean current;
}
