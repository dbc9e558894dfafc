/*
 * Replaces the spinner's own popup with an AlertDialog that lists the adapter's rows as
 * single-choice items under a category title, with the current selection checked.
 */
package flipboard.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.Spinner;

import flipboard.app.R;

// Spinner that shows its choices in an AlertDialog when clicked.
public class CreateMagazineFragment$FLSpinner extends Spinner {

    public CreateMagazineFragment$FLSpinner(Context context) {
        super(context);
    }

    public CreateMagazineFragment$FLSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        // show dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.magazine_category);
        // The adapter is wrapped in a DropDownAdapter, and this spinner itself serves as the
        // dialog's click listener, so a tap reaches onClick below.
        builder.setSingleChoiceItems(new CreateMagazineFragment$FLSpinner$DropDownAdapter(this, getAdapter()), getSelectedItemPosition(), this).show();
        return false;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Moving the selection here is what notifies the spinner's item-selected listener of the
        // chosen category.
        setSelection(which);
        dialog.dismiss();
    }
}
