/*
 * Static colour helpers: a tint filter for icons, a darker pressed variant of a colour, and
 * lenient parsing of colour strings that falls back to transparent.
 */
package flipboard.util;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * Colours for tinted icons and for the colours that config and feed data give as strings.
 */
public class ColorFilterUtil {

    /** Paints an icon's shape in the colour, keeping its transparency. */
    public static ColorFilter getColorFilter(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * The colour of a pressed control: the colour darkened by a third, alpha kept. E.g. 0xff9090ff
     * gives 0xff6060aa.
     */
    public static int getPressedColor(int color) {
        // Each channel is multiplied before dividing, and integer division truncates: 0x90 is 144,
        // 144 * 2 / 3 = 96 = 0x60, and 255 * 2 / 3 = 170 = 0xaa.
        return Color.argb(Color.alpha(color), Color.red(color) * 2 / 3, Color.green(color) * 2 / 3, Color.blue(color) * 2 / 3);
    }

    /**
     * A colour given as "#rrggbb", "#aarrggbb", "rrggbb" or a colour name; 0 (transparent) when it
     * is missing or can't be read.
     */
    public static int parseColor(String color) {
        if (color == null || color.length() == 0) {
            return 0;
        }
        String value = color.trim();
        // Color.parseColor reads hex only after a leading '#', so bare 6- or 8-digit hex gets one
        // added; anything else, such as a colour name, is passed through unchanged.
        if (!value.startsWith("#") && value.matches("[0-9a-fA-F]{6}([0-9a-fA-F]{2})?")) {
            value = "#" + value;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            // The warning shows the string as it was given, before trimming.
            Log.main.warning("Unreadable colour: %s", color);
            return 0;
        }
    }
}
