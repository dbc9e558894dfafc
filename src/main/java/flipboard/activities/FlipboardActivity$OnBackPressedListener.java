/*
 * Listeners are asked newest first; the first to return true ends the search.
 */
package flipboard.activities;

/**
 * Asked before the activity handles the back key; returns true when it took the key.
 */
public interface FlipboardActivity$OnBackPressedListener {
    boolean onBackPressed();
}
