/*
 * Describes one page layout as public fields and answers two questions from them: which list of
 * areas a page of a given orientation uses, and how many items the template holds.
 */
package flipboard.objs;

import java.util.List;

/**
 * A page layout of the flipping section view: named areas that items fill, as fractions of the
 * page. frequency (0 to 1) limits how often a template may repeat, tags mark its style so that
 * neighbouring pages differ, and the flags say where it may be used (special templates are picked
 * by name only). Portrait pages use portraitAreas when a template has them.
 */
public class SectionPageTemplate extends Base {
    public String name;
    public String description;
    public List<String> tags;
    public float frequency;
    public boolean isSpecial;
    public boolean canBeFirstPage;
    public boolean alwaysFirstPageCapable;
    public List<SectionPageTemplate$Area> areas;
    public List<SectionPageTemplate$Area> portraitAreas;

    /**
     * Falls back to the landscape areas when portrait is asked for and no portrait list exists;
     * the result is null only when areas is null too.
     */
    public List<SectionPageTemplate$Area> getAreas(boolean portrait) {
        return portrait && portraitAreas != null ? portraitAreas : areas;
    }

    /**
     * How many items fill a page of this template: one per area.
     */
    public int getMaxItems() {
        // Counts the landscape areas whatever the orientation, and gives 0 when the template has
        // no area list.
        return areas != null ? areas.size() : 0;
    }
}
