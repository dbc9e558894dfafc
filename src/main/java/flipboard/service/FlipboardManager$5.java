/*
 * Fills the manager's secondary typefaces off the main thread. It makes a bold form of the default
 * face, reads a regular serif face from the assets and derives its italic and bold styles, and
 * reads a light face from the assets.
 */
package flipboard.service;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.AsyncTask;

/**
 * Loads the bundled fonts that the constructor does not need at once, in the background, and
 * stores them on the manager.
 */
class FlipboardManager$5 extends AsyncTask<Object, Void, Object> {
    final FlipboardManager manager;
    final AssetManager assets;

    FlipboardManager$5(FlipboardManager manager, AssetManager assets) {
        this.manager = manager;
        this.assets = assets;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // defaultTypeface must already be set when the task runs, because the bold face is made
        // from it.
        this.manager.boldTypeface = Typeface.create(this.manager.defaultTypeface, Typeface.BOLD);
        this.manager.normalSerifTypeface = Typeface.createFromAsset(this.assets, "fonts/TiemposText-Regular.otf");
        // The serif styles are derived from the regular serif font.
        this.manager.normalItalicSerifTypeface = Typeface.create(this.manager.normalSerifTypeface, Typeface.ITALIC);
        this.manager.boldSerifTypeface = Typeface.create(this.manager.normalSerifTypeface, Typeface.BOLD);
        this.manager.lightTypeface = Typeface.createFromAsset(this.assets, "fonts/FaktFlipboard-Light.otf");
        // There is no result value; the work shows only in the manager's fields, and each field
        // keeps its old value until its line here has run.
        return null;
    }
}
