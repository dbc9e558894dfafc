/*
 * Reads the four numbers of an area's frame for either orientation through one helper that all
 * four getters share, giving 0 for any number that is missing.
 */
package flipboard.objs;

/**
 * One area of a page template: frame is x, y, width and height as fractions (0 to 1) of a
 * landscape page, portraitFrame the same on a portrait page (the landscape frame serves when it
 * is absent).
 */
public class SectionPageTemplate$Area extends Base {
    public float[] frame;
    public float[] portraitFrame;
    // Whether an item in this area may cover it edge to edge, without margins.
    public boolean fullBleedPortrait;
    public boolean fullBleedLandscape;

    /**
     * Picks portraitFrame only on a portrait page that has one; a null frame, or one shorter than
     * index + 1, yields 0. Index 0 is x, 1 is y, 2 width, 3 height. Example: frame {0, 0.5, 1,
     * 0.5} with no portraitFrame makes getY(true) read frame[1] and return 0.5, while getHeight on
     * a frame of two numbers returns 0.
     */
    private float value(boolean portrait, int index) {
        float[] f = portrait && portraitFrame != null ? portraitFrame : frame;
        return f != null && f.length > index ? f[index] : 0;
    }

    public float getX(boolean portrait) {
        return value(portrait, 0);
    }

    public float getY(boolean portrait) {
        return value(portrait, 1);
    }

    public float getWidth(boolean portrait) {
        return value(portrait, 2);
    }

    public float getHeight(boolean portrait) {
        return value(portrait, 3);
    }
}
