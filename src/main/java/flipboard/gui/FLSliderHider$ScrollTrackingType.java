package flipboard.gui;

/** Scroll tracking type. */
public enum FLSliderHider$ScrollTrackingType {
	/** The offset is updated by the difference between the previous offset and the current. Used to listen to list view offset. */
	DIFFERENTIAL,
	/** The position follows the scroll offset directly. */
	LINEAR
}
