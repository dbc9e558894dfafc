package flipboard.gui;

public interface ViewWithDrawerLayout$AnimationListener {

    void onDrawerOpening();                 // before animating the drawer opening (translationY from 100% => 0%)

    /**
     * Called on every animation frame: percentOpen runs 0 to 1, pixelsShown is the visible drawer
     * height.
     */
    void onDrawerSlide(float percentOpen, int pixelsShown);
    void onDrawerClosed();                  // after animating the drawer closing

    void onDrawerClosing();                 // before animating the drawer closing

}
