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
     * Hint types whose pagebox takes a whole page of its own, even without items.
     */
    public static final List<String> carouselTypes = Arrays.asList(
            "pageboxCarousel");
    /**
     * Compared by SidebarGroup.hasSameLayout.
     */
    public int styleId;
    /**
     * The page of the section the pagebox may appear on at the earliest.
     */
    public int pageIndex;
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
