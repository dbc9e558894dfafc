/*
 * Actions a usage event can record; each event's action is fixed at construction and its name also
 * goes into the file name when the event is sent at once.
 */
package flipboard.objs;

public enum UsageEventV2$EventAction {
    display_item,
    enter,
    viewed,
    exit,
    activated,
    flip_response_dialog,
    flip_response_also_flipped_tap,
    like,
    unlike,
    show_default_mag_opts,
    flip_to_default_mag,
    subscribe,
    unsubscribe,
    show_user_profile,
    social_card_view,
    flip,
    tap_flip,
    create,
    add_to_cart,
    view_cart,
    schedule_notification,
    click_notification,
    system_notification,
    trigger_notification,
    receive,
    navigate,
    follow,
    unfollow,
    hint,
    hint_dismiss,
    hint_tap,
    pagebox_tap,
    show_find_friends,
    connect_find_friends,
    follow_all_find_friends,
    pagebox_display,
    exit_signup,
    enter_signup,
    exit_signin,
    enter_signin
}
