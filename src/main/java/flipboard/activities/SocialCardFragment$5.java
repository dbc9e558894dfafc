/*
 * Menu listener for the mute-from-social-feeds entry: it opens the fragment's mute dialog for the
 * fragment's section and consumes the click.
 */
package flipboard.activities;

import android.view.MenuItem;

class SocialCardFragment$5 implements MenuItem.OnMenuItemClickListener {

    final SocialCardFragment fragment;

    SocialCardFragment$5(SocialCardFragment socialCardFragment) {
        this.fragment = socialCardFragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        this.fragment.showMuteDialog(this.fragment.section);
        return true;
    }
}
