/*
 * Hosts a SocialCardFragment for the feed item inherited from FeedActivity, and finishes at once
 * when there is no item. On a fresh start it builds the fragment and hands it the item, the
 * section and an optional nav-from value from the intent. For sstream launches it also passes
 * origin-section data. It then adds the fragment under the tag "social_card". On recreation it
 * looks up the restored fragment by that same tag instead.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;

import flipboard.app.R;
import flipboard.objs.UsageEventV2$SocialCardNavFrom;

public class SocialCardActivity extends FeedActivity {
    SocialCardFragment socialCardFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_card_activity);
        if (this.feedItem == null) {
            finish();
        } else if (savedInstanceState == null) {
            this.socialCardFragment = new SocialCardFragment();
            this.socialCardFragment.setFeedItem(this.feedItem);
            this.socialCardFragment.section = this.section;
            String navFrom = getIntent().getStringExtra("extraNavFrom");
            if (navFrom != null) {
                // valueOf throws IllegalArgumentException when the extra is not the exact name of
                // a constant.
                this.socialCardFragment.navFrom = UsageEventV2$SocialCardNavFrom.valueOf(navFrom);
            }
            if (getIntent().getBooleanExtra("launched_by_sstream", false)) {
                String originSectionId = getIntent().getStringExtra("extra_origin_section_id");
                Bundle sourcePageBundle = getIntent().getBundleExtra("extra_content_discovery_from_source");
                String actionbarTitle = getIntent().getStringExtra("extra_flipboard_button_title");
                SocialCardFragment fragment = this.socialCardFragment;
                fragment.launchedBySstream = this.launchedBySstream;
                // A missing origin id leaves originSection null, and the fragment then skips
                // setting the action bar's source section.
                fragment.originSection = originSectionId == null ? null : fragment.flipboardManager.currentUser.getSectionById(originSectionId);
                fragment.contentDiscoverySource = sourcePageBundle;
                fragment.actionBarTitle = actionbarTitle;
            }
            this.fragmentManager.beginTransaction().add(R.id.fragment_container, this.socialCardFragment, "social_card").commit();
        } else {
            // The fragment manager restores the fragment itself, so adding it again would create a
            // second one. This lookup only rebinds the field, and it can yield null, which send
            // guards against.
            this.socialCardFragment = (SocialCardFragment) this.fragmentManager.findFragmentByTag("social_card");
        }
    }

    public void send(View target) {
        if (this.socialCardFragment != null) {
            this.socialCardFragment.send(target);
        }
    }
}
