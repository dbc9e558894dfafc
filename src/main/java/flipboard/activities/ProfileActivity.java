package flipboard.activities;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import flipboard.gui.FLTextView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBar$HomeButtonStyle;
import flipboard.gui.section.ProfileFragmentScrolling;

/**
 * Hosts the profile fragment below a regular action bar.
 */
public class ProfileActivity extends FlipboardActivity {
    FLActionBar actionBar;
    View fragmentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903053);
        // Must follow setContentView so actionBar and fragmentContainer resolve.
        ButterKnife.inject(this);
        actionBar.applyHomeButtonStyle(FLActionBar$HomeButtonStyle.REGULAR);
        ((FLTextView) actionBar.findViewById(2131361869)).setText(2131558988);
        // The fragment is added on every create, under the tag "PROFILE".
        b.a().a(fragmentContainer.getId(), ProfileFragmentScrolling.newInstance(), "PROFILE").c();
    }
}
