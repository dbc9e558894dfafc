package flipboard.objs;

import java.util.Arrays;
import java.util.List;

public class SidebarGroup$RenderHints extends Base {
    /**
     * A fixed-size list. All three types also count as primary hints in SidebarGroup.
     */
    public static final List<String> ACTION_HINT_TYPES = Arrays.asList(
            "pageboxAddService",
            "pageboxCreateAccount",
            "pageboxFindFriends");
    /**
     * Compared by SidebarGroup.hasSameLayout.
     */
    public int styleId;
    public String type;
    public String title;

    public String subtitle;
    public String body;
    public String buttonText;
    public Image icon;
    public Image background;

    public String url;

    public String dismissText;
    public String linkText;

    public boolean isPrimary;
    public boolean isVisible;
    public boolean isRequired;

    public SidebarGroup$RenderHints fallback;
}
