/*
 * Abstract slider that moves something to a fraction of its range; the tracking type decides which
 * hider set receives it.
 */
package flipboard.gui;

public abstract class FLSliderHider$Slider {
	final FLSliderHider$ScrollTrackingType trackingType;

	/** Updates the position of the element. */
	public abstract void setPosition(final float deltaY);

	public FLSliderHider$Slider(FLSliderHider$ScrollTrackingType trackingType) {
		this.trackingType = trackingType;
	}
}
