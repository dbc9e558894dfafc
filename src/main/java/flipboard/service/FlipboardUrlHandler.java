/*
 * Turns app-scheme links into intents for the section screen and starts them. handleUrl builds the
 * extras, asks getIntent for the intent and starts the activity. getIntent reads the section id
 * from the link and adds the section to the current user before building the intent.
 */
package flipboard.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import flipboard.util.Log;

/**
 * Opens the app's own links in the app: "flipboard://showSection?sectionid=<id>" (also
 * "flipboard://section/<id>") opens that section. Other links are left to the caller, who
 * opens them in the browser.
 */
public class FlipboardUrlHandler {
    public static final Log log = Log.getLog("url handler");
    public static final String SCHEME = "flipboard";

    /**
     * True when the link was opened here. extras go with the intent; fromSection, when known, is
     * reported as the section the link was followed from.
     */
    public static boolean handleUrl(Context context, Uri uri, Bundle extras, Section fromSection) {
        // The extras are copied, so adding the origin section does not change the caller's bundle.
        Bundle bundle = extras != null ? new Bundle(extras) : new Bundle();
        if (fromSection != null) {
            bundle.putString("originSectionIdentifier", fromSection.getSectionId());
        }
        Intent intent = getIntent(context, uri, bundle);
        if (intent == null) {
            return false;
        }
        // On Android, starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * The intent that opens an app link, or null for any other link. The section it names is
     * made known to the user, so its screen can show it.
     */
    public static Intent getIntent(Context context, Uri uri, Bundle extras) {
        if (uri == null || !SCHEME.equals(uri.getScheme())) {
            return null;
        }
        String sectionId = uri.getQueryParameter("sectionid");
        if (sectionId == null && "section".equals(uri.getHost()) && !uri.getPathSegments().isEmpty()) {
            sectionId = uri.getLastPathSegment();
        }
        if (sectionId == null) {
            log.info("no section in %s", uri);
            return null;
        }
        // The optional title query parameter becomes the section's title, and the section is
        // marked with the app's own service.
        FlipboardManager.instance.currentUser.addSection(new Section(sectionId, uri.getQueryParameter("title"), "flipboard", null, false));
        return Section.createIntent(context, sectionId, extras);
    }
}
