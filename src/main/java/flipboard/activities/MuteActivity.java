/*
 * Shows the current user's muted authors as a checklist and sends the changes when the screen
 * pauses. onCreate reads the user state, builds the adapter and attaches an empty view that the
 * list shows when there are no rows. onPause walks the adapter's two author lists, puts each
 * author whose changed flag is set into a mute or an unmute batch and clears the flag. It then
 * makes at most one muteAuthors and one unmuteAuthors call per group: with a null section id for
 * global mutes and DEFAULT_SECTION_ID for section mutes.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.FLTextIntf;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBar$HomeButtonStyle;
import flipboard.objs.UserState$MutedAuthor;
import flipboard.objs.UserState$State;
import flipboard.service.Section;
import flipboard.service.User;

import java.util.ArrayList;
import java.util.List;

public class MuteActivity extends FlipboardActivity {
    User user;
    UserState$State state;
    MuteActivity$MuteListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate may already have finished the activity; setup is skipped so state and
        // adapter are left unset.
        if (isFinishing()) {
            return;
        }

        this.user = this.manager.currentUser;
        // Must be set before the adapter is built, because its constructor reads state.mutes.
        this.state = this.user.getUserState().state;

        this.adapter = new MuteActivity$MuteListAdapter(this);

        setContentView(R.layout.settings_screen);
        ((FLActionBar) findViewById(R.id.actionbar)).setHomeButtonStyle(FLActionBar$HomeButtonStyle.INVERTED);
        ((FLTextIntf) findViewById(R.id.title)).setText(getText(R.string.settings_muted));

        ListView listView = (ListView) findViewById(R.id.list);
        // Added to settings_root so the ListView can show it in place of the list when the adapter
        // has no rows, that is, no mutes in either group.
        View errorView = View.inflate(this, R.layout.mute_empty_view, null);
        ((ViewGroup) findViewById(R.id.settings_root)).addView(errorView);
        listView.setEmptyView(errorView);
        listView.setAdapter(this.adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null means no global header was built, so this group has nothing to send.
        if (adapter.primaryAuthors != null) {
            List<UserState$MutedAuthor> muteList = null;
            List<UserState$MutedAuthor> unmuteList = null;
            for (MuteActivity$MuteListAdapter$Author author : adapter.primaryAuthors) {
                if (author.changed) {
                    // Clearing the flag means a later onPause sends this author again only if it
                    // is set again.
                    author.changed = false;
                    if (author.muted) {
                        // Batches are created lazily, so an empty batch makes no call.
                        if (muteList == null) {
                            muteList = new ArrayList<>();
                        }
                        muteList.add(author.mutedAuthor);
                    } else {
                        if (unmuteList == null) {
                            unmuteList = new ArrayList<>();
                        }
                        unmuteList.add(author.mutedAuthor);
                    }
                }
            }
            if (muteList != null) {
                // Global mutes pass a null section id; the section group below passes
                // DEFAULT_SECTION_ID.
                adapter.muteActivity.user.muteAuthors(muteList, null);
            }
            if (unmuteList != null) {
                adapter.muteActivity.user.unmuteAuthors(unmuteList, null);
            }
        }
        if (adapter.secondaryAuthors != null) {
            List<UserState$MutedAuthor> sectionMuteList = null;
            List<UserState$MutedAuthor> sectionUnmuteList = null;
            for (MuteActivity$MuteListAdapter$Author author : adapter.secondaryAuthors) {
                if (author.changed) {
                    author.changed = false;
                    if (author.muted) {
                        if (sectionMuteList == null) {
                            sectionMuteList = new ArrayList<>();
                        }
                        sectionMuteList.add(author.mutedAuthor);
                    } else {
                        if (sectionUnmuteList == null) {
                            sectionUnmuteList = new ArrayList<>();
                        }
                        sectionUnmuteList.add(author.mutedAuthor);
                    }
                }
            }
            if (sectionMuteList != null) {
                adapter.muteActivity.user.muteAuthors(sectionMuteList, Section.DEFAULT_SECTION_ID);
            }
            if (sectionUnmuteList != null) {
                adapter.muteActivity.user.unmuteAuthors(sectionUnmuteList, Section.DEFAULT_SECTION_ID);
            }
        }
    }
}
