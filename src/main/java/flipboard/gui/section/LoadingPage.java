/*
 * A SectionPage with no group whose only item view is the inflated loading layout; show toggles
 * its spinner and sets its text. The text is chosen again on every attach, and setNoContent
 * applies the end-of-feed state later, from any thread, by posting LoadingPage$1.
 */
package flipboard.gui.section;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

/**
 * The page shown while a section's items load: a spinner and a word. At the end of a section
 * that has nothing more to load it says so instead, and setNoContent turns it into the page of a
 * section that came back empty.
 */
public class LoadingPage extends SectionPage {
    private final View content;

    public LoadingPage(Context context, Section section, boolean isTopLevel) {
        // No group is passed, so SectionPage.loadItems returns at once and this layout fills the
        // whole content box.
        super(context, null, section, isTopLevel);
        content = View.inflate(context, R.layout.section_loading_page, null);
        addItemView(content);
    }

    /** Each time the page is put up again it shows whether more can still come. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (section.isEOF()) {
            show(false, section.hasItems() ? R.string.section_refresh_title : R.string.section_no_content);
        } else {
            show(true, R.string.section_loading);
        }
    }

    /** May be called from the update's thread; the page changes on the main thread. */
    public void setNoContent() {
        // LoadingPage$1 makes the same choice of text as the end-of-feed branch of
        // onAttachedToWindow, but without checking isEOF.
        FlipboardManager.instance.runOnMainThread(new LoadingPage$1(this));
    }

    void show(boolean loading, int textId) {
        content.findViewById(R.id.loading_page_progress).setVisibility(loading ? VISIBLE : GONE);
        ((TextView) content.findViewById(R.id.loading_page_text)).setText(textId);
    }
}
