/*
 * Values for where a follow came from, stored in usage event data.
 */
package flipboard.objs;

public enum UsageEventV2$FollowFrom {
    pagebox,
    user_profile_layout,
    profile,
    user_rec,
    find_friends,
    reflip_list,
    likes_list,
    self_followers_list,
    followers_list,
    find_friends_contacts,
    find_friends_flipboard,
    find_friends_facebook,
    find_friends_twitter,
    find_friends_googleplus,
    social_card,
    notifications_list,
    house_ad,
    hint,
    flip_feed
}
