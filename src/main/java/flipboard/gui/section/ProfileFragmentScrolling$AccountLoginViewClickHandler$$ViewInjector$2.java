/*
 * Click handler for the login button: it starts LoginActivity through the handler's fragment,
 * using that fragment's activity as the Intent context.
 */
package flipboard.gui.section;

import android.content.Intent;
import android.view.View;

import flipboard.activities.LoginActivity;

final class ProfileFragmentScrolling$AccountLoginViewClickHandler$$ViewInjector$2 implements View.OnClickListener {
    final ProfileFragmentScrolling$AccountLoginViewClickHandler handler;

    ProfileFragmentScrolling$AccountLoginViewClickHandler$$ViewInjector$2(ProfileFragmentScrolling$AccountLoginViewClickHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(handler.fragment.getActivity(), LoginActivity.class);
        handler.fragment.startActivity(intent);
    }
}
