/*
 * Carries the manager's create-account message and text so CreateAccountActivity can handle them
 * on the main thread.
 */
package flipboard.activities;

import flipboard.service.FlipboardManager$CreateAccountMessage;

/**
 * Brings an account-creation answer to the main thread.
 */
class CreateAccountActivity$1 implements Runnable {
    final CreateAccountActivity activity;
    final FlipboardManager$CreateAccountMessage message;
    final String text;

    CreateAccountActivity$1(CreateAccountActivity activity, FlipboardManager$CreateAccountMessage message, String text) {
        this.activity = activity;
        this.message = message;
        this.text = text;
    }

    @Override
    public void run() {
        // The activity's result handler closes the progress dialog before it reacts to the
        // message.
        activity.onCreateAccountResult(message, text);
    }
}
