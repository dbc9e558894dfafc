/*
 * A single mutable field holding the id of the section in view.
 */
package flipboard.objs;

/**
 * What the user was looking at, kept up to date so a crash report can tell where it happened.
 */
public class CrashInfo extends Base {
    public String sectionId;
}
