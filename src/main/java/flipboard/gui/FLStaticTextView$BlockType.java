/*
 * Two corner choices; lines beside a TOP_LEFT block are shifted right when drawn.
 */
package flipboard.gui;

/**
 * Corner of an FLStaticTextView that a block (an image beside the text) takes; the lines beside
 * it are shortened.
 */
public enum FLStaticTextView$BlockType {
    TOP_LEFT, TOP_RIGHT
}
