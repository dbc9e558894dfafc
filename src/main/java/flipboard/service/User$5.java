/*
 * Passes a request's callbacks back to User. Success sends the state that was sent and the
 * server's result to syncEnded. Failure sends the message to syncFailed. Both also pass the
 * caller's observer, which may be null.
 */
package flipboard.service;

import flipboard.json.FLObject;
import flipboard.util.Observer;

/**
 * Hears the server's answer to a sync or a state fetch.
 */
class User$5 implements Flap$JSONResultObserver {
    final User user;
    final flipboard.objs.UserState$State sent;
    final Observer observer;

    User$5(User user, flipboard.objs.UserState$State sent, Observer observer) {
        this.user = user;
        // The state that went out with the request, handed unchanged to syncEnded.
        this.sent = sent;
        this.observer = observer;
    }

    @Override
    public void onSuccess(FLObject result) {
        user.syncEnded(sent, result, observer);
    }

    @Override
    public void onFailure(String message) {
        user.syncFailed(message, observer);
    }
}
