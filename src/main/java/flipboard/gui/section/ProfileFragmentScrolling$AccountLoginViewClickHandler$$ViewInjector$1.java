/*
 * Click handler for the create-account button: it starts CreateAccountActivity through the
 * handler's fragment, using that fragment's activity as the Intent context.
 */
package flipboard.gui.section;

import android.content.Intent;
import android.view.View;

import flipboard.activities.CreateAccountActivity;

final class ProfileFragmentScrolling$AccountLoginViewClickHandler$$ViewInjector$1 implements View.OnClickListener {
    final ProfileFragmentScrolling$AccountLoginViewClickHandler handler;

    ProfileFragmentScrolling$AccountLoginViewClickHandler$$ViewInjector$1(ProfileFragmentScrolling$AccountLoginViewClickHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(handler.fragment.getActivity(), CreateAccountActivity.class);
        handler.fragment.startActivity(intent);
    }
}
