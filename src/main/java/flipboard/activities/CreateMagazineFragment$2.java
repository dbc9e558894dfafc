/*
 * Handles the save button of the magazine form, either editing the magazine the fragment already
 * holds or creating a new one. Both paths read the title, description, public checkbox and chosen
 * category from the fragment. They submit a Flap request with an observer and then show a progress
 * dialog under a tag that the observer's runnables later look up to dismiss it. The same observer
 * instance goes to both the request and the dialog's listener.
 */
package flipboard.activities;

import android.view.View;

import flipboard.app.R;
import flipboard.gui.dialog.FLProgressDialogFragment;
import flipboard.objs.Magazine;
import flipboard.service.Flap$CreateMagazineRequest;
import flipboard.service.Flap$EditMagazineRequest;
import flipboard.service.User;

class CreateMagazineFragment$2 implements View.OnClickListener {
    final CreateMagazineFragment fragment;

    CreateMagazineFragment$2(CreateMagazineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Editing a magazine.
        if (fragment.editing) {
            CreateMagazineFragment$5 observer = new CreateMagazineFragment$5(fragment);

            Magazine magazineToEdit = fragment.magazine;
            // The fragment's magazine is changed in place, so it already holds the new values when
            // the success callback later stores it in the result. As the code stands, the title
            // text goes into feedId.
            magazineToEdit.feedId = String.valueOf(fragment.titleField.getText());
            magazineToEdit.description = String.valueOf(fragment.descriptionField.getText());
            magazineToEdit.visibility = fragment.publicCheckBox.isChecked() ? "public" : "private";
            // An unset selection and the placeholder row "no_category_selected" are both sent as a
            // null category.
            if (fragment.selectedCategory == null || fragment.selectedCategory.identifier.equals("no_category_selected")) {
                magazineToEdit.category = null;
            } else {
                magazineToEdit.category = fragment.selectedCategory.identifier;
            }

            User user = fragment.flipboardManager.currentUser;
            // The user's local copy is updated before the server request is submitted, so it shows
            // the edit while the request is still pending.
            user.updateMagazine(magazineToEdit);
            new Flap$EditMagazineRequest(user.manager, user).submit(magazineToEdit.remoteId, magazineToEdit.visibility, magazineToEdit.feedId, magazineToEdit.description, magazineToEdit.category, observer);
            FLProgressDialogFragment progressDialog = new FLProgressDialogFragment();
            progressDialog.setMessage(R.string.saving_magazine);
            progressDialog.listener = new CreateMagazineFragment$6(fragment, observer);
            // The "editing_magazine" tag must match the tag the edit callbacks search for when
            // they dismiss this dialog.
            progressDialog.show(fragment.getFragmentManager(), "editing_magazine");

        } else { // The magazine is being created from scratch.

            // Create the magazine and show spinner.
            final String magazineTitle = String.valueOf(fragment.titleField.getText());
            CreateMagazineFragment$7 observer = new CreateMagazineFragment$7(fragment);

            // Get the visibility and category settings.
            String visibility = fragment.publicCheckBox.isChecked() ? "public" : "private";

            String category = null;
            if (fragment.selectedCategory == null || fragment.selectedCategory.identifier.equals("no_category_selected")) {
                category = null;
            } else {
                category = fragment.selectedCategory.identifier;
            }
            new Flap$CreateMagazineRequest(fragment.flipboardManager, fragment.flipboardManager.currentUser)
                    .submit(
                            magazineTitle,
                            String.valueOf(fragment.descriptionField.getText()),
                            visibility,
                            category,
                            observer
                    );

            FLProgressDialogFragment progressDialog = new FLProgressDialogFragment();
            progressDialog.setMessage(R.string.creating_magazine);
            progressDialog.listener = new CreateMagazineFragment$8(fragment, observer);
            // "creating_magazine" is the tag the create callbacks use to find and dismiss this
            // dialog.
            progressDialog.show(fragment.getFragmentManager(), "creating_magazine");
        }
    }
}
