/*
 * Loads a URL passed in the intent into a web view and shows that URL as the screen's title.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import flipboard.app.R;
import flipboard.gui.FLTextView;

/**
 * Shows a page for debugging (the server's request log, the connection log) in a web view.
 */
public class DebugWebView extends FlipboardActivity {

    /**
     * Starts the screen with the URL under "extra_url", the only extra onCreate reads.
     */
    public static void openDebugWebView(Activity activity, String url) {
        activity.startActivity(new Intent(activity, DebugWebView.class).putExtra("extra_url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold the actionbar title and the web view found below.
        setContentView(R.layout.activity_web);
        String url = getIntent().getStringExtra("extra_url");
        ((FLTextView) findViewById(R.id.actionbar_title)).setText(url);
        ((WebView) findViewById(R.id.web_view)).loadUrl(url);
    }
}
