/*
 * Runs on the main thread when a relogin is requested. It removes the locally added comment from
 * the primary item, puts its text back in the field and moves the cursor to the end.
 */
package flipboard.activities;

class SocialCardFragment$7$1$3 implements Runnable {

    final SocialCardFragment$7$1 observer;

    SocialCardFragment$7$1$3(SocialCardFragment$7$1 observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        this.observer.sendTask.fragment.primaryItem.removeComment(this.observer.commentary);
        this.observer.sendTask.fragment.commentField.setText(this.observer.commentary.text);
        this.observer.sendTask.fragment.commentField.setSelection(this.observer.sendTask.fragment.commentField.getText().length());
    }
}
