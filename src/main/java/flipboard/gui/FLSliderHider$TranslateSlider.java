/*
 * Moves a view vertically between zero and a fixed end translation, mapping the hider's fraction
 * through the interpolator, or a linear one if none is set.
 */
package flipboard.gui;

import android.view.View;

public class FLSliderHider$TranslateSlider extends FLSliderHider$AbsSlider<Float> {
	public FLSliderHider$TranslateSlider(View view, float endValue, FLSliderHider$ScrollTrackingType trackingType) {
		super(view, 0f, endValue, trackingType);
	}

	@Override
	public final void setPosition(float deltaY) {
		final float number = (interpolator == null) ? linearInterpolator.getInterpolation(deltaY) : interpolator.getInterpolation(deltaY);
		// Interpolator result has to be in [0,1]
		currentValue = startValue + number * (endValue - startValue);
		// E.g. end value -120 and fraction 0.5 with the linear interpolator give a translation of
		// -60.
		view.setTranslationY(currentValue);
	}
}
