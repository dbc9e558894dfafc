/*
 * One labelled metric of a sidebar group, with key, count and value.
 */
package flipboard.objs;

public class SidebarGroup$Metrics extends Base {
    public String label;
    public String key;
    public int count;
    public String value;
}
