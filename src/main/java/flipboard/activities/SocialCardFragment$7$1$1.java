/*
 * Scheduled after a successful comment post, it reloads the fragment's commentary list with the
 * same section, config service and primary item used at view creation.
 */
package flipboard.activities;

class SocialCardFragment$7$1$1 implements Runnable {

    final SocialCardFragment$7$1 observer;

    SocialCardFragment$7$1$1(SocialCardFragment$7$1 observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        this.observer.sendTask.fragment.commentaryList.loadCommentary(this.observer.sendTask.fragment.section, this.observer.sendTask.fragment.configService, this.observer.sendTask.fragment.primaryItem);
    }
}
