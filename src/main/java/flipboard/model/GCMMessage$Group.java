/*
 * Holds a push message's actor and event type; PushMessageReceiver looks the type up in the user's
 * push settings.
 */
package flipboard.model;

import flipboard.objs.Base;
import flipboard.objs.Author;

/**
 * The "group" extra of a push message: what happened (type, e.g. "followedYou") and who did it.
 */
public class GCMMessage$Group extends Base {
    public String type;
    public Author actor;
}
