/*
 * Overrides getSender so notifications carry the owner passed to the constructor rather than the
 * proxy itself.
 */
package flipboard.util;

/**
 * An Observable held by a class that can't extend Observable (FlipboardManager): the observers
 * get the owner as the sender.
 */
public class Observable$Proxy<Sender, Message, Arg> extends Observable<Sender, Message, Arg> {

    /**
     * transient, so the owner is not saved with the proxy.
     */
    private final transient Sender sender;

    public Observable$Proxy(Sender sender) {
        this.sender = sender;
    }

    @Override
    protected Sender getSender() {
        return sender;
    }
}
