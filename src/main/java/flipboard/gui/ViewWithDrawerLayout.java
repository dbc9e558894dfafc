/*
 * Lays out a full-size content view with a drawer pinned to the bottom edge, and slides the drawer
 * in and out by animating its translationY over 300 ms. The first child added becomes the content
 * and the second the drawer. drawerOpen holds the wanted state, which onLayout reapplies, and the
 * show and hide calls report progress to the animation listener.
 */
package flipboard.gui;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ViewWithDrawerLayout extends ViewGroup {

    private View contentView;
    /**
     * Package-visible so the animator listener can read its height and translationY.
     */
    View drawerView;

    public boolean drawerOpen;

    /**
     * Read by the animator listener and the delayed close callback; it may be null, and each use
     * checks it.
     */
    ViewWithDrawerLayout$AnimationListener animationListener;

    public ViewWithDrawerLayout(Context context) {
        super(context);
    }

    public ViewWithDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewWithDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Only the first two children are tracked; later children are added but this class neither
        // measures nor lays them out.
        if (contentView == null) {
            contentView = child;
        } else if (drawerView == null) {
            drawerView = child;
        }
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
        // Clearing the matching field lets the next added child take that slot.
        if (view == drawerView) {
            drawerView = null;
        } else if (contentView == view) {
            contentView = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (contentView != null) {
            contentView.measure(widthMeasureSpec, heightMeasureSpec);
        }
        if (drawerView != null) {
            // The drawer takes the full width and at most 45% of the height, so a 1000-pixel-tall
            // layout caps it at 450.
            drawerView.measure(
                    MeasureSpec.makeMeasureSpec(this.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int)(this.getMeasuredHeight() * 0.45f), MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Used so the drawer's bottom lines up with this layout's bottom edge.
        int height = b - t;
        if (contentView != null) {
            contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        }
        if (drawerView != null) {
            // The height stays 0 until the drawer's first layout.
            boolean firstLayout = drawerView.getHeight() == 0;
            drawerView.layout(0, height - drawerView.getMeasuredHeight(), drawerView.getMeasuredWidth(), height);
            // When closed, a translationY equal to its height keeps the drawer fully below the
            // bottom edge, even after a relayout.
            if (!drawerOpen)
                drawerView.setTranslationY(drawerView.getHeight());
            if (drawerOpen && firstLayout) {
                // Starts fully hidden so the slide runs from its height down to 0.
                drawerView.setTranslationY(drawerView.getHeight());
                showDrawer();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public final void showDrawer() {
        // Sets drawerOpen first, so layout keeps the drawer open and hideDrawer can close it. No
        // slide while the drawer has no height; onLayout opens it on first layout.
        drawerOpen = true;
        if (drawerView.getHeight() > 0) {
            // Slides from fully hidden (its height) to the resting position (0).
            ObjectAnimator slideAnimation = ObjectAnimator.ofFloat(drawerView, "translationY", drawerView.getHeight(), 0);
            slideAnimation.addUpdateListener(new ViewWithDrawerLayout$AnimatorListener(this));
            slideAnimation.setDuration(300);
            // setAutoCancel exists only from API 18; it cancels a running translationY animator on
            // the same view, so a quick hide after a show does not fight it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                slideAnimation.setAutoCancel(true);
            slideAnimation.start();

            // Fires right after the slide starts, not when it ends.
            if (animationListener != null)
                animationListener.onDrawerOpening();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public final void hideDrawer() {
        // Already closed means nothing runs, so repeated calls do not notify again.
        if (drawerOpen) {
            drawerOpen = false;

            ObjectAnimator slideAnimation = ObjectAnimator.ofFloat(drawerView, "translationY", 0, drawerView.getHeight());
            slideAnimation.addUpdateListener(new ViewWithDrawerLayout$AnimatorListener(this));
            slideAnimation.setDuration(300);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                slideAnimation.setAutoCancel(true);
            slideAnimation.start();

            if (animationListener != null)
                animationListener.onDrawerClosing();
            // onDrawerClosed is posted to match the 300 ms duration; the listener is checked again
            // because it may be cleared meanwhile.
            if (animationListener != null)
                postDelayed(new Runnable() {
                    public void run() {
                        if (animationListener != null)
                            animationListener.onDrawerClosed();
                    }
                }, 300);
        }
    }

    /**
     * Passing null stops callbacks, and a pending onDrawerClosed is then skipped.
     */
    public void setAnimationListener(ViewWithDrawerLayout$AnimationListener animationListener) {
        this.animationListener = animationListener;
    }
}
