/*
 * AsyncTask that creates the italic serif, bold serif and light typefaces off the main thread and
 * stores them on the manager; it returns null because it has no result.
 */
package flipboard.service;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;

class FlipboardManager$4 extends AsyncTask<Object, Void, Object> {
	FlipboardManager$4(FlipboardManager manager) {
		this.manager = manager;
	}

	@Override
	protected Object doInBackground(Object... params) {
		this.manager.normalItalicSerifTypeface = Typeface.create(Typeface.SERIF, Typeface.ITALIC);
		this.manager.boldSerifTypeface = Typeface.create(Typeface.SERIF, Typeface.BOLD);
		// The sans-serif-light family is requested only from Jelly Bean on; earlier versions reuse
		// whatever defaultTypeface holds when this runs.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			this.manager.lightTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
		} else {
			this.manager.lightTypeface = this.manager.defaultTypeface;
		}

		return null;
	}

	final FlipboardManager manager;
}
