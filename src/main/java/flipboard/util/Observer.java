/*
 * A single callback that takes the sender, the message and the argument; Observable calls it once
 * per notification.
 */
package flipboard.util;

/**
 * Receives the messages of an Observable: the sender, a message (usually an enum declared beside
 * the sender) and an optional argument.
 */
public interface Observer<Sender, Message, Arg> {

    void onEvent(Sender sender, Message message, Arg arg);
}
