package flipboard.gui;

import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Base class for view sliders. Decorator class for a {@link android.view.View} which updates a property.
 */
abstract class FLSliderHider$AbsSlider<T> extends FLSliderHider$Slider {
	/**
	 * Shared fallback used when interpolator is null.
	 */
	static final Interpolator linearInterpolator = new LinearInterpolator();
	View view;
	final T startValue;
	final T endValue;
	T currentValue;
	Interpolator interpolator;

	FLSliderHider$AbsSlider(View view, T startValue, T endValue, FLSliderHider$ScrollTrackingType trackingType) {
		super(trackingType);
		this.view = view;
		this.startValue = startValue;
		this.endValue = endValue;
		// The value stays at startValue until the first setPosition call.
		this.currentValue = startValue;
	}
}
