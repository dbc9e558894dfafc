package flipboard.activities;

/**
 * The content guide on a phone, opened from the home ("opened_from_discovery") in a screen of its
 * own; its manifest entry keeps it upright like the other phone screens.
 */
public class ContentDrawerPhoneActivity extends ContentDrawerActivity {
}
