/*
 * A single callback for the outcome of a service login, together with the service it concerns.
 */
package flipboard.util;

import flipboard.objs.ConfigService;

/**
 * Hears the end of a service login started by SocialHelper.showServiceLogin: loggedIn tells
 * whether the user now has an account on the service.
 */
public interface ServiceLoginObserver {
    void onResult(boolean loggedIn, ConfigService service);
}
