/*
 * Asks the server to unsave a link by posting it as the url parameter, with this task set as the
 * request's observer before running it. The outcome only gets logged: onSuccess logs the link, and
 * onFailure logs it with the server's message, with no retry and nothing sent to User's observers.
 */
package flipboard.service;

import flipboard.json.FLObject;

/**
 * Removes a saved link (an item put aside to read later) from the user's saved items on the
 * server. Run through User.enqueueTask.
 */
public class User$RemoveLinkTask implements Runnable, Flap$JSONResultObserver {
    final User user;
    final String link;

    public User$RemoveLinkTask(User user, String link) {
        this.user = user;
        this.link = link;
    }

    @Override
    public void run() {
        Flap$JSONRequest request = user.manager.request(user, "POST", "/v1/social/unsave");
        request.param("url", link);
        request.observer = this;
        request.run();
    }

    @Override
    public void onSuccess(FLObject result) {
        User.log.info("removed saved link %s", link);
    }

    @Override
    public void onFailure(String message) {
        User.log.warning("removing saved link %s failed: %s", link, message);
    }
}
