/*
 * The observer list is the only state, guarded by its own lock; notifyObservers takes a snapshot
 * under that lock and calls the observers outside it.
 */
package flipboard.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds observers and sends each of them the messages of its sender. Observers are notified in
 * the order they were added, on the thread that calls notifyObservers, from a copy of the list so
 * an observer may add or remove observers while being notified. Adding the same observer twice
 * keeps one entry. An observer may take wider types than the sender gives (Object for any
 * message).
 */
public class Observable<Sender, Message, Arg> {

    // Transient: observers are views and screens, never saved with the object.
    private final transient List<Observer<? super Sender, ? super Message, ? super Arg>> observers = new ArrayList<Observer<? super Sender, ? super Message, ? super Arg>>();

    public void addObserver(Observer<? super Sender, ? super Message, ? super Arg> observer) {
        synchronized (observers) {
            // contains uses equals, so two observers that are equal count as one; null is ignored.
            if (observer != null && !observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public void removeObserver(Observer<? super Sender, ? super Message, ? super Arg> observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    /**
     * The sender handed to the observers: the observable itself, or the owner of a Proxy.
     */
    @SuppressWarnings("unchecked")
    protected Sender getSender() {
        // The unchecked cast is correct only when the subclass is its own Sender; Observable$Proxy
        // overrides this method instead.
        return (Sender) this;
    }

    public void notifyObservers(Message message, Arg arg) {
        List<Observer<? super Sender, ? super Message, ? super Arg>> copy;
        synchronized (observers) {
            // With no observers, getSender is never called.
            if (observers.isEmpty()) {
                return;
            }
            // Observers run outside the lock: another thread may add or remove observers
            // meanwhile, and an observer removed after this copy still gets this message.
            copy = new ArrayList<Observer<? super Sender, ? super Message, ? super Arg>>(observers);
        }
        Sender sender = getSender();
        for (Observer<? super Sender, ? super Message, ? super Arg> observer : copy) {
            observer.onEvent(sender, message, arg);
        }
    }
}
