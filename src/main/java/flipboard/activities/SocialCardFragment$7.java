/*
 * Main-thread task behind send. If the fragment still has a view, it adds the field text to the
 * primary item as a local comment. When that returns a comment, it posts the same text through
 * flap with an observer tied to that comment.
 */
package flipboard.activities;

import flipboard.objs.CommentaryResult$CommentType;
import flipboard.objs.CommentaryResult$Item$Commentary;

class SocialCardFragment$7 implements Runnable {

    final SocialCardFragment fragment;

    SocialCardFragment$7(SocialCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.getView() != null) {
            CommentaryResult$Item$Commentary commentary = this.fragment.primaryItem.addComment(String.valueOf(this.fragment.commentField.getText()));
            if (commentary != null) {
                this.fragment.flipboardManager.getFlap().postComment(CommentaryResult$CommentType.SOCIAL_CARD_COMMENT, this.fragment.flipboardManager.currentUser, this.fragment.section, this.fragment.primaryItem, String.valueOf(this.fragment.commentField.getText()), new SocialCardFragment$7$1(this, commentary));
                // The field is refilled only after postComment has already read its text, so the
                // posted text is unaffected.
                this.fragment.prefillComment();
            }
        }
    }
}
