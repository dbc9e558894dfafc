/*
 * Converts first-format source strings to SectionNavFrom values, first by exact enum name and then
 * through a fixed table of older names.
 */
package flipboard.usage;

import flipboard.objs.UsageEventV2$SectionNavFrom;

/**
 * Reads the "source" strings of the first usage format as the navigation sources of the second.
 */
public class UsageV2MigrationHelper {

    /**
     * A source that already is a SectionNavFrom name stays; the older names map to the new ones;
     * anything else gives null (no nav_from).
     */
    public static UsageEventV2$SectionNavFrom toSectionNavFrom(String source) {
        if (source == null) {
            return null;
        }
        // The match against the enum name is case-sensitive.
        for (UsageEventV2$SectionNavFrom navFrom : UsageEventV2$SectionNavFrom.values()) {
            if (navFrom.name().equals(source)) {
                return navFrom;
            }
        }
        switch (source) {
            case "masthead":
                return UsageEventV2$SectionNavFrom.fast_section_switcher;
            case "contentGuide":
                return UsageEventV2$SectionNavFrom.content_guide;
            case "sectionItem":
                return UsageEventV2$SectionNavFrom.content_guide_brick;
            // Both older link sources map to the same value.
            case "sectionLink":
            case "item-album":
                return UsageEventV2$SectionNavFrom.section_item;
            default:
                // Any other string gives null, for example "promoted" when no enum value has that
                // name.
                return null;
        }
    }
}
