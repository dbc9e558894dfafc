/*
 * Message holding a section id and an item id, both final and set once in the constructor; nothing
 * checks either for null.
 */
package flipboard.gui.section;

/**
 * Posted on SectionFragment.bus by the detail screen: it asks the section's fragment for a
 * picture of the page holding the item, to show behind the detail while it opens and closes.
 */
public class SectionFragment$DetailAcititySnapshotMessage {
    public final String sectionId;
    public final String itemId;

    public SectionFragment$DetailAcititySnapshotMessage(String sectionId, String itemId) {
        this.sectionId = sectionId;
        this.itemId = itemId;
    }
}
