package flipboard.profile;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import flipboard.activities.GenericDialogFragmentActivity;
import flipboard.activities.GenericFragmentActivity;
import flipboard.activities.MainActivity;
import flipboard.app.R;
import standin.StandInServer;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Making a magazine and changing it. */
public class MagazineTest extends PeopleBase {

    @Test
    public void createThenEditAMagazine() {
        Store.Account me = newUser("Maker");
        signIn(me.username, "secret");
        MainActivity main = openTab(4);
        AbsListView grid = (AbsListView) main.tabPagerAdapter.getFragment(4).getView().findViewById(R.id.magazine_grid);
        tapItem(grid, "Create a magazine");
        Activity form = follow(main);
        ((EditText) form.findViewById(R.id.create_magazine_title)).setText("Trail Notes");
        ((Spinner) form.findViewById(R.id.create_magazine_category)).setSelection(2);
        settle(100);
        form.findViewById(R.id.create_magazine_save).performClick();
        waitFor("the form to close", form::isFinishing);
        Store.Section made = StandInServer.store().sections.get(me.magazines.get(0));
        assertEquals("Trail Notes", made.meta.get("title").getAsString());
        assertEquals("science", made.meta.get("category").getAsString());
        waitFor("the new tile", () -> find(grid, "Trail Notes") != null);

        // a long press on its tile opens it in the editor
        View tile = find(grid, "Trail Notes");
        while (tile.getParent() != grid) {
            tile = (View) tile.getParent();
        }
        grid.getOnItemLongClickListener().onItemLongClick(grid, tile, grid.getPositionForView(tile), 0);
        Activity editor = follow(main);
        EditText title = (EditText) editor.findViewById(R.id.create_magazine_title);
        assertEquals("Trail Notes", title.getText().toString());
        title.setText("Trail Notes II");
        editor.findViewById(R.id.create_magazine_save).performClick();
        waitFor("the editor to close", editor::isFinishing);
        assertEquals("Trail Notes II", made.meta.get("title").getAsString());
        assertEquals("Trail Notes II", manager().currentUser.getSectionById(made.id).getTitle());
        waitFor("the tile renamed", () -> find(grid, "Trail Notes II") != null);
    }

    @Test
    public void aBlankTitleCannotBeSaved() {
        Activity form = launch(GenericDialogFragmentActivity.class,
                GenericDialogFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), null, GenericFragmentActivity.TYPE_CREATE_MAGAZINE));
        EditText title = (EditText) form.findViewById(R.id.create_magazine_title);
        View save = form.findViewById(R.id.create_magazine_save);
        assertFalse(save.isEnabled());
        title.setText("   ");
        ((EditText) form.findViewById(R.id.create_magazine_description)).setText("Walks");
        assertFalse(save.isEnabled());
        title.setText("Notes");
        assertTrue(save.isEnabled());
        title.setText("");
        assertFalse(save.isEnabled());
    }
}
