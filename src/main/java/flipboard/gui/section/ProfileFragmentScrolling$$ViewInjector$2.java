/*
 * Click handler for the settings view: each click builds an explicit Intent for SettingsActivity
 * with the fragment's activity as context and starts it through the fragment.
 */
package flipboard.gui.section;

import android.content.Intent;
import android.view.View;

import flipboard.activities.SettingsActivity;

final class ProfileFragmentScrolling$$ViewInjector$2 implements View.OnClickListener {
    final ProfileFragmentScrolling scrolling;

    ProfileFragmentScrolling$$ViewInjector$2(ProfileFragmentScrolling scrolling) {
        this.scrolling = scrolling;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(scrolling.getActivity(), SettingsActivity.class);
        scrolling.startActivity(intent);
    }
}
