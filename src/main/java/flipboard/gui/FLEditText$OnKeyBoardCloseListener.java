/*
 * Single-method callback that the owner of an FLEditText supplies to hear that the keyboard was
 * dismissed.
 */
package flipboard.gui;

/**
 * Told when the user closes the soft keyboard with back while an FLEditText has the focus.
 */
public interface FLEditText$OnKeyBoardCloseListener {
    void onKeyBoardClose();
}
