/*
 * Main-thread task run after a section update on tablets: it turns off the scrubber's loading
 * state and shows the scrubber's logo when the section's partner id matches one specific value.
 */
package flipboard.gui.section;

class SectionFragment$2$1 implements Runnable {
    final SectionFragment$2 observer;

    SectionFragment$2$1(SectionFragment$2 sectionFragment$2) {
        observer = sectionFragment$2;
    }

    @Override
    public void run() {
        observer.fragment.scrubber.setLoading(false);
        String partnerId = observer.fragment.section.meta.partnerId;
        if (partnerId != null && partnerId.equals("nytimes")) {
            observer.fragment.scrubber.showLogo();
        }
    }
}
