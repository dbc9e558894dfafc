package flipboard.activities;

/**
 * The detail screen for single items: its manifest entry handles rotation itself
 * (configChanges), so turning the device keeps the page instead of recreating the screen.
 */
public class DetailActivityStayOnRotation extends DetailActivity {
}
