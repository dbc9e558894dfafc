/*
 * TOCBuilder.addSections posts this to the main thread, and built was read at the moment of
 * posting.
 */
package flipboard.util;

/**
 * Tells the build observer the outcome on the main thread, unless it was cancelled meanwhile.
 */
class TOCBuilder$2 implements Runnable {
    final TOCBuilder$TOCBuilderObserver observer;
    final boolean built;

    TOCBuilder$2(TOCBuilder$TOCBuilderObserver observer, boolean built) {
        this.observer = observer;
        this.built = built;
    }

    @Override
    public void run() {
        // The flag is checked when the task runs, because cancel may come between posting and
        // running; a cancelled observer gets neither call.
        if (observer.cancelled) {
            return;
        }
        if (built) {
            observer.onCompleted();
        } else {
            observer.onFailed();
        }
    }
}
