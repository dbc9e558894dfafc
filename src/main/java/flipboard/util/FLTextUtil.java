/*
 * Builds tappable section links inside plain text and sets up TextViews to show them.
 * buildLinkedText returns a spannable string, or null when nothing matched. A TextView only acts
 * on the taps after enableLinkClicks gives it a link movement method; applyLinkStyle removes the
 * highlight a tap would otherwise draw. Each span reads the shared FlipboardManager at tap and
 * draw time, not when it is built.
 */
package flipboard.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.objs.FeedSectionLink;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

import java.util.List;

/**
 * Text with tappable section links (authors, topics, magazines named in a status or a byline).
 */
public class FLTextUtil {

    /**
     * The text with a link span on the last place each link's text appears; a tap opens the
     * link's section. Null when no link's text is in it, so callers show the plain text.
     */
    public static SpannableString buildLinkedText(final Context context, String text, List<FeedSectionLink> sectionLinks, final Bundle navFrom) {
        // Null input or an empty list gives null, the same result as when nothing matches.
        if (text == null || sectionLinks == null || sectionLinks.isEmpty()) {
            return null;
        }
        final FlipboardManager manager = FlipboardManager.instance;
        // Created only when the first match is found, so a null result always means no span was
        // set.
        SpannableString linked = null;
        for (final FeedSectionLink link : sectionLinks) {
            if (link.text == null || link.text.length() == 0) {
                continue;
            }
            // Only the last occurrence is linked: in "News picks from News" with link text "News",
            // the second "News" gets the span and the first stays plain.
            int pos = text.lastIndexOf(link.text);
            if (pos < 0) {
                continue;
            }
            if (linked == null) {
                linked = new SpannableString(text);
            }
            // Links with the same text find the same position and put overlapping spans on the
            // same range; flags 0 adds no extra span behaviour.
            linked.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // A tap that ends a scroll or a flip opens nothing; nor do links while
                    // magazines are off.
                    if (!manager.isTouchMoving() && !FlipboardManager.isMagazineDisabled()) {
                        SocialHelper.openSectionFromLink(new Section(link), widget.getContext(), navFrom);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    if (!FlipboardManager.isMagazineDisabled()) {
                        // A link colour of 0 means none was given, so the brand red resource is
                        // used; while magazines are off no colour is set and the text keeps the
                        // paint's colour.
                        ds.setColor(link.color != 0 ? link.color : context.getResources().getColor(R.color.brand_red));
                    }
                    // The typeface is set even while magazines are off, so bold links stay bold.
                    ds.setTypeface(link.bold ? manager.boldTypeface : manager.defaultTypeface);
                }
            }, pos, pos + link.text.length(), 0);
        }
        return linked;
    }

    /** Lets the view's link spans take taps. */
    public static void enableLinkClicks(TextView view) {
        // Without this movement method the ClickableSpans are drawn but taps do nothing.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** A tapped link shows no selection box: the link colour is the only mark of a link. */
    public static void applyLinkStyle(TextView view) {
        view.setHighlightColor(Color.TRANSPARENT);
        view.setLinksClickable(true);
    }
}
