/*
 * Binds the signed-out view's two buttons for an AccountLoginViewClickHandler. inject finds the
 * create-account and login buttons in source and attaches a listener to each. Each listener keeps
 * the handler so it can reach the fragment.
 */
package flipboard.gui.section;

import butterknife.ButterKnife;

import flipboard.app.R;

public class ProfileFragmentScrolling$AccountLoginViewClickHandler$$ViewInjector implements ButterKnife.Injector<ProfileFragmentScrolling$AccountLoginViewClickHandler> {
    public void inject(ButterKnife.Finder finder, ProfileFragmentScrolling$AccountLoginViewClickHandler target, Object source) {
        finder.<android.view.View>findRequiredView((Object) source, R.id.button_create_account, "method 'onClickCreateAccount'")
                .setOnClickListener(new ProfileFragmentScrolling$AccountLoginViewClickHandler$$ViewInjector$1(target));
        finder.<android.view.View>findRequiredView((Object) source, R.id.button_login, "method 'onClickLogin'")
                .setOnClickListener(new ProfileFragmentScrolling$AccountLoginViewClickHandler$$ViewInjector$2(target));
    }

    /**
     * inject stores no fields on the handler, so there is nothing to clear here.
     */
    public void reset(ProfileFragmentScrolling$AccountLoginViewClickHandler target) {
    }
}
