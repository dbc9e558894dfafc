/*
 * Shows a web page full screen with a title taken from the intent and a visible close button. The
 * screen reports no action bar, so the close button handler, wired from the layout, is the
 * on-screen way to finish it.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import flipboard.app.R;
import flipboard.gui.FLTextView;

/**
 * A hint of the lightbox kind: its page ("extra_url") over the screen, with its title
 * ("extra_title") and a close button.
 */
public class LightBoxHintActivity extends FlipboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // A missing title shows as empty text rather than null.
        String title = getIntent().getStringExtra("extra_title");
        ((FLTextView) findViewById(R.id.actionbar_title)).setText(title != null ? title : "");
        ((WebView) findViewById(R.id.web_view)).loadUrl(getIntent().getStringExtra("extra_url"));
        // The close button is turned on here, since this screen has no action bar to leave from.
        findViewById(R.id.web_close_button).setVisibility(View.VISIBLE);
    }

    /** The close button (onClick in the layout). */
    public void onCloseClicked(View view) {
        finish();
    }

    /**
     * Tells FlipboardActivity that this screen has no action bar of its own.
     */
    @Override
    public boolean hasActionBar() {
        return false;
    }
}
