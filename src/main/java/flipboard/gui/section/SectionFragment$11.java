/*
 * Background step that turns a list of groups into section pages and hands them to
 * SectionFragment$11$1 for insertion on the main thread. An ad group becomes an ad page holding
 * one inflated ad item sized to the screen, but only when its ad asset has image info. Every other
 * group uses the fragment's createPage. The group at skipIndex is left out, and if the activity is
 * already gone no pages are built or posted.
 */
package flipboard.gui.section;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.item.AdItem;
import flipboard.service.FLAdManager$AdAsset;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

class SectionFragment$11 implements Runnable {
    final List groups;
    final int skipIndex;
    final int offsetIndex;
    final SectionFragment fragment;

    SectionFragment$11(SectionFragment sectionFragment, List groups, int skipIndex, int offsetIndex) {
        fragment = sectionFragment;
        this.groups = groups;
        this.skipIndex = skipIndex;
        this.offsetIndex = offsetIndex;
    }

    @Override
    public void run() {
        int i;
        List pages = new ArrayList(groups.size());
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            for (i = 0; i < groups.size(); i++) {
                // A skipped group leaves no placeholder in pages, so each later page sits one
                // index lower than its group.
                if (i != skipIndex) {
                    Group group = (Group) groups.get(i);
                    if (group instanceof Group$AdGroup) {
                        FLAdManager$AdAsset adAsset = ((Group$AdGroup) group).adAsset;
                        // An ad group without image info also yields no page, which shifts the
                        // following pages down in the same way.
                        if (adAsset.imageInfo != null) {
                            SectionPage sectionAdPage = new SectionAdPage(activity, group, fragment.section, adAsset.ad, fragment.isTopLevel);
                            AdItem adItem = (AdItem) View.inflate(activity, R.layout.ad_item, null);
                            adItem.setAdAsset(adAsset, AndroidUtil.getScreenWidth(), AndroidUtil.getScreenHeight(activity));
                            sectionAdPage.addItemView(adItem);
                            sectionAdPage.isAdPage = true;
                            pages.add(sectionAdPage);
                        }
                    } else {
                        pages.add(fragment.createPage(activity, group));
                    }
                }
            }
            FlipboardManager.instance.runOnMainThread(new SectionFragment$11$1(this, pages));
        }
    }
}
