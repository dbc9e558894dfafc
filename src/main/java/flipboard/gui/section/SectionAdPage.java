/*
 * Section page that carries an ad: it hides the inherited header, marks itself as an image page
 * and overrides onPageReady with no action.
 */
package flipboard.gui.section;

import android.content.Context;
import android.view.View;

import flipboard.objs.Ad;
import flipboard.service.Section;

public class SectionAdPage extends SectionPage {

    private Ad ad;

    public SectionAdPage(Context context, Group group, Section section, Ad ad, boolean isCoverView) {
        super(context, group, section, isCoverView);
        this.ad = ad;
        header.getView().setVisibility(View.GONE);
        setIsImagePage(true);
    }

    public Ad getAd() {
        return ad;
    }

    @Override
    public final void onPageReady() {
        // Do nothing
    }
}
