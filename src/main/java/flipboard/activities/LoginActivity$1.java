/*
 * Carries a sign-in result and its text from the thread that reported it, so that
 * LoginActivity.onLoginResult runs when the manager posts this on the main thread.
 */
package flipboard.activities;

import flipboard.service.FlipboardManager$LoginMessage;

/**
 * Brings a sign-in answer to the main thread.
 */
class LoginActivity$1 implements Runnable {
    final LoginActivity activity;
    final FlipboardManager$LoginMessage message;
    final String text;

    LoginActivity$1(LoginActivity activity, FlipboardManager$LoginMessage message, String text) {
        this.activity = activity;
        this.message = message;
        this.text = text;
    }

    @Override
    public void run() {
        activity.onLoginResult(message, text);
    }
}
