/*
 * Hands the created magazine to the fragment's action listener on the main thread; the magazine is
 * null if the response had none or it failed to parse.
 */
package flipboard.activities;

import flipboard.objs.Magazine;

class CreateMagazineFragment$7$2 implements Runnable {
    final CreateMagazineFragment$7 owner;
    final Magazine magazine;

    CreateMagazineFragment$7$2(CreateMagazineFragment$7 observer, Magazine magazine) {
        owner = observer;
        this.magazine = magazine;
    }

    @Override
    public void run() {
        owner.fragment.actionListener.onMagazineCreated(magazine);
    }
}
