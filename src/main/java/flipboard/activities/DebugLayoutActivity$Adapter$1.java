/*
 * Applies one chosen page template through a static field, then leaves the screen that offered it.
 */
package flipboard.activities;

import flipboard.gui.FLToast;
import flipboard.objs.SectionPageTemplate;

/**
 * A tapped template becomes the forced page template of the sections (as "Force section template"
 * in the settings does), and the screen closes to show it.
 */
class DebugLayoutActivity$Adapter$1 implements Runnable {
    final DebugLayoutActivity$Adapter adapter;
    final SectionPageTemplate template;

    DebugLayoutActivity$Adapter$1(DebugLayoutActivity$Adapter adapter, SectionPageTemplate template) {
        this.adapter = adapter;
        this.template = template;
    }

    @Override
    public void run() {
        // The field is static, so the choice outlives this screen and holds until something sets
        // it again.
        SettingsFragment.debugTemplate = template;
        FLToast.showToast(adapter.activity, "Forced template: " + template.name);
        adapter.activity.finish();
    }
}
