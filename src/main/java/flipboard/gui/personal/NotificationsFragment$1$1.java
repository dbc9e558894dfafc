/*
 * Carries the parsed messages to the main thread and hands them to the fragment's adapter.
 */
package flipboard.gui.personal;

import flipboard.model.GCMMessage;

import java.util.List;

/**
 * Shows the loaded messages, unless the view is gone by then.
 */
class NotificationsFragment$1$1 implements Runnable {
    final NotificationsFragment$1 observer;
    final List<GCMMessage> messages;

    NotificationsFragment$1$1(NotificationsFragment$1 observer, List<GCMMessage> messages) {
        this.observer = observer;
        this.messages = messages;
    }

    @Override
    public void run() {
        // onDestroyView sets the adapter to null, so a reply that arrives after the view is torn
        // down is dropped here.
        if (observer.fragment.adapter != null) {
            observer.fragment.adapter.setMessages(messages);
        }
    }
}
