/*
 * Holds the name text and the check mark view of one category row.
 */
package flipboard.activities;

import android.view.View;
import android.widget.TextView;

/**
 * The views of one drop-down row of the category spinner.
 */
class CreateMagazineFragment$CategoryHolder {
    TextView nameView;
    View checkView;
}
