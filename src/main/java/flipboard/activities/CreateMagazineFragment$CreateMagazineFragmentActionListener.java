/*
 * A callback that receives the magazine just created by the form.
 */
package flipboard.activities;

import flipboard.objs.Magazine;

/**
 * Hears, on the main thread, that the form created a magazine; magazine is null when the
 * server's answer held none that could be read.
 */
public interface CreateMagazineFragment$CreateMagazineFragmentActionListener {
    void onMagazineCreated(Magazine magazine);
}
