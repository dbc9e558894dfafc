/*
 * Hosts the form for creating a new magazine or editing an existing one. onCreate decides the mode
 * from the arguments, and onCreateView sizes the layout and sets the heading. onViewCreated finds
 * the fields, wires the save, cancel and text listeners, builds the category list with a
 * placeholder first and, when editing, fills the form from the magazine. The package-private
 * fields are shared with the listener and callback classes, which read the form, the mode and the
 * magazine and write the result back.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Spinner;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLButton;
import flipboard.gui.FLEditText;
import flipboard.gui.FLTextIntf;
import flipboard.json.JSONParser;
import flipboard.model.ConfigSetting$MagazineCategory;
import flipboard.objs.Magazine;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CreateMagazineFragment extends FlipboardFragment implements
    AdapterView.OnItemSelectedListener {

    public static final Log log = ShareActivity.log;

    final FlipboardManager flipboardManager = FlipboardManager.instance;

    FLEditText titleField;
    FLEditText descriptionField;
    private View publicRow;
    CheckBox publicCheckBox;
    FLButton saveButton;
    private Spinner categorySpinner;
    /**
     * Both null and the placeholder "no_category_selected" entry mean no category; saving and the
     * adapter treat them alike.
     */
    ConfigSetting$MagazineCategory selectedCategory;
    private ArrayAdapter<ConfigSetting$MagazineCategory> categoryAdapter;
    private boolean initialSelectionDone;

    /**
     * Whether this fragment is editing an existing magazine; true if so, false if the
     * fragment is creating a new magazine from scratch.
     */
    boolean editing;
    /** Magazine being edited, parsed from the fragment arguments. Null if creating a magazine. */
    Magazine magazine;
    /** Section of the magazine being edited (from the fragment arguments). Null if creating a magazine. */
    Section section;

    /**
     * Receives the created magazine. It is cleared in onDestroy, and the create callback only
     * posts to it while it is non-null.
     */
    CreateMagazineFragment$CreateMagazineFragmentActionListener actionListener;
    /** The result for the host activity to finish with, set when an edit is saved. */
    Intent resultIntent;
    /**
     * Activity.RESULT_OK after a successful edit; otherwise it stays at the int default of 0,
     * which equals RESULT_CANCELED.
     */
    int resultCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // check if editing an existing magazine
        Bundle arguments = getArguments();
        // The "edit_magazine_object" key switches to edit mode, and "edit_magazine_sectionid"
        // names the section to look up.
        if (arguments != null && arguments.containsKey("edit_magazine_object")) {
            try {
                magazine = new JSONParser(arguments.getString("edit_magazine_object")).parseMagazine();
                section = flipboardManager.currentUser.getSectionById(arguments.getString("edit_magazine_sectionid"));
                editing = true;
            } catch (IOException e) {
                // If the magazine string cannot be parsed, the fragment falls back to create mode
                // even though the edit key was present.
                editing = false;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so its layout params are set explicitly below.
        View view = inflater.inflate(R.layout.create_magazine, null);

        FrameLayout.LayoutParams params;
        // On tablets the form keeps a fixed width from the dimension resource, centered in its
        // frame; on phones it spans the parent's width.
        if (FlipboardApplication.instance.isTablet) {
            int width = getResources().getDimensionPixelSize(R.dimen.create_magazine_width);
            params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        } else {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);

        // Use the update heading when editing an existing magazine.
        if (editing) {
            FLTextIntf heading = (FLTextIntf) view.findViewById(R.id.create_magazine_heading);
            heading.setText(inflater.getContext().getResources().getString(R.string.edit_magazine));
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleField = (FLEditText) view.findViewById(R.id.create_magazine_title);
        descriptionField = (FLEditText) view.findViewById(R.id.create_magazine_description);
        publicCheckBox = (CheckBox) view.findViewById(R.id.create_magazine_public_checkbox);
        saveButton = (FLButton) view.findViewById(R.id.create_magazine_save);
        categorySpinner = (Spinner) view.findViewById(R.id.create_magazine_category);
        publicRow = view.findViewById(R.id.create_magazine_public_row);

        FLButton cancelButton = (FLButton) view.findViewById(R.id.create_magazine_cancel);
        cancelButton.setOnClickListener(new CreateMagazineFragment$1(this));
        saveButton.setOnClickListener(new CreateMagazineFragment$2(this));

        // add listeners for the text fields
        titleField.addTextChangedListener(new CreateMagazineFragment$3(this));
        descriptionField.addTextChangedListener(new CreateMagazineFragment$4(this));

        // Add in the categories from remote config.
        List<ConfigSetting$MagazineCategory> categories = new ArrayList<ConfigSetting$MagazineCategory>();

        // Add the entry for no category
        ConfigSetting$MagazineCategory noCategorySelected = new ConfigSetting$MagazineCategory();
        categories.add(noCategorySelected);
        // The placeholder is added first, so it sits at position 0, the spinner's initial
        // selection. Its display key holds already-localized text, which the adapter shows as is.
        noCategorySelected.identifier = "no_category_selected";
        noCategorySelected.displayNameKey = getActivity().getResources().getString(R.string.no_category);

        // Add in categories from remote config
        if (flipboardManager.getConfigSetting().MagazineCategories != null) {
            // Remote categories are appended only when the config lists any; otherwise the spinner
            // offers just the placeholder.
            categories.addAll(flipboardManager.getConfigSetting().MagazineCategories);
        }
        categoryAdapter = new CreateMagazineFragment$MagazineCategoryAdapter(this, getActivity(), categories);
        categoryAdapter.setDropDownViewResource(R.layout.create_magazine_category_dropdown);
        categorySpinner.setAdapter(categoryAdapter);
        categorySpinner.setOnItemSelectedListener(this);

        // Populate the fields if editing magazine.
        if (editing) {
            saveButton.setText(getActivity().getResources().getString(R.string.done));
            titleField.setText(magazine.feedId);
            descriptionField.setText(magazine.description);
            if (magazine.followed) {
                // User follows this magazine and therefore the magazine has a
                // public/private option.
                publicCheckBox.setChecked(magazine.visibility == null
                        || magazine.visibility.equals("public"));
            } else {
                // User doesn't follow this magazine so no public/private option.
                publicRow.setVisibility(View.GONE);
            }
            // findCategory returns the config's own object, which is also in the adapter's list,
            // so the adapter's identity test for the checkmark matches. An unknown or null
            // category leaves selectedCategory null.
            selectedCategory = findCategory(magazine.category);
            if (selectedCategory != null) {
                // The refresh makes the closed spinner and the checkmarks show the loaded
                // category.
                categoryAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The create callback checks this field before it posts the created magazine.
        actionListener = null;
    }

    /**
     * Searches the remote config categories by identifier and returns the first match. It returns
     * null when the config has no categories or none matches, including when the argument is null.
     */
    private ConfigSetting$MagazineCategory findCategory(String category) {
        if (flipboardManager.getConfigSetting().MagazineCategories == null) {
            return null;
        }
        ConfigSetting$MagazineCategory foundCategory = null;
        for (ConfigSetting$MagazineCategory magazineCategory : flipboardManager.getConfigSetting().MagazineCategories) {
            if (magazineCategory.identifier.equals(category)) {
                foundCategory = magazineCategory;
                break;
            }
        }
        return foundCategory;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The spinner reports its initial position once on its own; ignoring that first event
        // keeps it from replacing a category loaded from the magazine with the placeholder.
        if (initialSelectionDone) {
            // Later selections store the chosen list object and refresh, so the closed view and
            // the checkmarks follow it.
            selectedCategory = categoryAdapter.getItem(position);
            categoryAdapter.notifyDataSetChanged();
        } else {
            // Ignore the first selection event.
            initialSelectionDone = true;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {}
}
