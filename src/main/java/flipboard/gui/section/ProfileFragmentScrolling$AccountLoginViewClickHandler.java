/*
 * Stores the ProfileFragmentScrolling it is built with in a final field and holds no other state.
 */
package flipboard.gui.section;

/**
 * The buttons of the signed-out profile: create an account, or sign in. Bound by its view injector.
 */
class ProfileFragmentScrolling$AccountLoginViewClickHandler {
    final ProfileFragmentScrolling fragment;

    ProfileFragmentScrolling$AccountLoginViewClickHandler(ProfileFragmentScrolling fragment) {
        this.fragment = fragment;
    }
}
