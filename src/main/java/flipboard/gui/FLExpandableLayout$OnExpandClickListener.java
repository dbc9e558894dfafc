/*
 * Interface with no methods, which FLExpandableLayout stores and clears on detach.
 */
package flipboard.gui;

public interface FLExpandableLayout$OnExpandClickListener {
}
