package flipboard.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLTextView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBar$HomeButtonStyle;
import flipboard.gui.section.ProfileFragmentScrolling;

/**
 * Hosts the profile fragment below a regular action bar.
 */
public class ProfileActivity extends FlipboardActivity {
    /** The user whose profile is shown; the profile fragment shows the signed-in user. */
    public static final String EXTRA_USERID = "extra_userid";

    FLActionBar actionBar;
    View fragmentContainer;

    /**
     * The profile screen, with the title and fragment type extras of GenericFragmentActivity.
     */
    public static Intent createIntent(Context context, String title, int type) {
        return GenericFragmentActivity.createIntent(context, title, type).setClass(context, ProfileActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_actionbar);
        // Must follow setContentView so actionBar and fragmentContainer resolve.
        ButterKnife.inject(this);
        actionBar.setHomeButtonStyle(FLActionBar$HomeButtonStyle.REGULAR);
        ((FLTextView) actionBar.findViewById(R.id.actionbar_title)).setText(R.string.profile);
        // The fragment is added on the first create only, under the tag "PROFILE"; after a
        // recreation the fragment manager brings it back.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(fragmentContainer.getId(), ProfileFragmentScrolling.newInstance(), "PROFILE").commit();
        }
    }
}
