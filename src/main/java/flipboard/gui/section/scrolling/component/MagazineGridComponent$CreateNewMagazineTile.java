/*
 * Holds the magazine grid component for the tile that ends the grid and starts a new magazine.
 */
package flipboard.gui.section.scrolling.component;

/**
 * The last tile of the magazine grid, which starts a new magazine.
 */
class MagazineGridComponent$CreateNewMagazineTile {
    final MagazineGridComponent component;

    MagazineGridComponent$CreateNewMagazineTile(MagazineGridComponent component, byte unused) {
        this.component = component;
    }
}
