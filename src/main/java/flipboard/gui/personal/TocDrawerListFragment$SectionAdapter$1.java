/*
 * Orders sections by comparing their titles with compareTo; a null title would throw, which is why
 * the filters that sort first drop sections without titles.
 */
package flipboard.gui.personal;

import flipboard.service.Section;

import java.util.Comparator;

class TocDrawerListFragment$SectionAdapter$1 implements Comparator<Section> {
    final TocDrawerListFragment$SectionAdapter adapter;

    TocDrawerListFragment$SectionAdapter$1(TocDrawerListFragment$SectionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(Section lhs, Section rhs) {
        return lhs.getTitle().compareTo(rhs.getTitle());
    }
}
