/*
 * Forwards each drawer animation frame to the layout's listener as pixels shown and fraction open.
 */
package flipboard.gui;

import android.animation.ValueAnimator;

class ViewWithDrawerLayout$AnimatorListener implements ValueAnimator.AnimatorUpdateListener {

	final ViewWithDrawerLayout layout;

	ViewWithDrawerLayout$AnimatorListener(ViewWithDrawerLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		if (layout.animationListener != null) {
			// Height 200 with translationY 50 gives 150 pixels, reported as 0.75 open.
			int pixelsShown = (int) (layout.drawerView.getHeight() - layout.drawerView.getTranslationY());
			layout.animationListener.onDrawerSlide((float)pixelsShown / layout.drawerView.getHeight(), pixelsShown);
		}
	}
}
