/*
 * Compares two sections by their positions in order, as TOCBuilder.indexIn finds them.
 */
package flipboard.util;

import flipboard.model.FirstRunSection;

import java.util.Comparator;
import java.util.List;

/**
 * Orders picked sections as the first-launch config lists them; unlisted ones go last.
 */
class TOCBuilder$1 implements Comparator<FirstRunSection> {
    final List<FirstRunSection> order;

    TOCBuilder$1(List<FirstRunSection> order) {
        this.order = order;
    }

    @Override
    public int compare(FirstRunSection a, FirstRunSection b) {
        // Indices lie between 0 and the list size, so the subtraction cannot overflow; unlisted
        // sections share the index size and compare equal.
        return TOCBuilder.indexIn(order, a) - TOCBuilder.indexIn(order, b);
    }
}
