/*
 * Names the two layouts the home screen can take.
 */
package flipboard.service;

/**
 * The home screen: the contents grid (tablets) or the tabs (phones).
 */
public enum FlipboardManager$RootScreenStyle {
    TOC, TAB
}
