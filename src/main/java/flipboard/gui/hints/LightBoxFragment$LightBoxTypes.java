/*
 * Each name is stored as text in the fragment's arguments and read back with valueOf.
 */
package flipboard.gui.hints;

/**
 * The light boxes there are: firstFlip_noAccount asks a user without an account, who tries to
 * flip an item, to create one first.
 */
public enum LightBoxFragment$LightBoxTypes {
    firstFlip_noAccount
}
