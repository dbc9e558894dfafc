/*
 * Builds the rows of the mutes list from the activity's user state: a header followed by sorted
 * author rows for globally muted authors, then a second header and rows for authors muted in the
 * default section. Headers and authors share one ArrayAdapter and are told apart by type in
 * getView and isEnabled, so only author rows can be selected. Each Author wrapper is both a row
 * and an entry in primaryAuthors or secondaryAuthors, the lists MuteActivity.onPause scans for
 * changed flags.
 */
package flipboard.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextIntf;
import flipboard.objs.ConfigService;
import flipboard.objs.UserState$MutedAuthor;
import flipboard.service.Section;
import flipboard.util.Format;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class MuteActivity$MuteListAdapter extends ArrayAdapter<Object> {
    final MuteActivity muteActivity;
    /**
     * Null when the user has no globally muted authors; MuteActivity checks for null before
     * reading it.
     */
    List<MuteActivity$MuteListAdapter$Author> primaryAuthors;
    /**
     * Null when nothing is muted in the default section.
     */
    List<MuteActivity$MuteListAdapter$Author> secondaryAuthors;

    MuteActivity$MuteListAdapter(MuteActivity activity) {
        // The resource ids are 0 because getView inflates its own layouts for each row type.
        super(activity, 0, 0);
        this.muteActivity = activity;
        // Reads activity.state, so MuteActivity must assign state before constructing this
        // adapter.
        if (activity.state.mutes.authors.size() > 0) {
            add(new MuteActivity$MuteListAdapter$Header(this, activity.getString(R.string.muted_authors)));
            this.primaryAuthors = buildAuthors(activity.state.mutes.authors);
        }
        // Only mutes under DEFAULT_SECTION_ID are listed, under the social feeds header; mutes in
        // other sections do not appear.
        List<UserState$MutedAuthor> secondary = activity.state.mutes.authorsBySection.get(Section.DEFAULT_SECTION_ID);
        if (secondary != null && secondary.size() > 0) {
            add(new MuteActivity$MuteListAdapter$Header(this, Format.format(activity.getString(R.string.muted_in_format), activity.getString(R.string.social_feeds))));
            this.secondaryAuthors = buildAuthors(secondary);
        }
    }

    /**
     * Wraps, sorts with MuteActivity$MuteListAdapter$1 and appends the rows right after the header
     * just added, so each header stays above its own group; returns the same sorted wrappers.
     */
    private List<MuteActivity$MuteListAdapter$Author> buildAuthors(List<UserState$MutedAuthor> rawAuthors) {
        List<MuteActivity$MuteListAdapter$Author> authors = new ArrayList<>(rawAuthors.size());
        for (UserState$MutedAuthor mutedAuthor : rawAuthors) {
            authors.add(new MuteActivity$MuteListAdapter$Author(this, mutedAuthor));
        }
        Collections.sort(authors, new MuteActivity$MuteListAdapter$1(this));
        for (MuteActivity$MuteListAdapter$Author author : authors) {
            add(author);
        }
        return authors;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        // A new view is inflated on every call; convertView is not reused.
        LayoutInflater inflater = (LayoutInflater) this.muteActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Object o = getItem(position);
        if (o instanceof MuteActivity$MuteListAdapter$Header) {
            itemView = inflater.inflate(R.layout.mute_list_header, null);
            ((FLTextIntf) itemView.findViewById(R.id.header_title)).setText(((MuteActivity$MuteListAdapter$Header) o).title.toUpperCase());
        } else if (o instanceof MuteActivity$MuteListAdapter$Author) {
            MuteActivity$MuteListAdapter$Author author = (MuteActivity$MuteListAdapter$Author) o;
            itemView = inflater.inflate(R.layout.mute_author_row, null);
            // The avatar is the icon of the author's service config, not an image of the author.
            ConfigService configService = this.muteActivity.manager.getConfigService(author.mutedAuthor.service);
            FLImageView avatarImageView = (FLImageView) itemView.findViewById(R.id.mute_author_avatar);
            if (avatarImageView != null && configService.icon != null) {
                avatarImageView.setImage(configService.icon);
            }
            ((FLTextIntf) itemView.findViewById(R.id.mute_author_name)).setText(author.getDisplayName());
            CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.checkmark);
            checkBox.setChecked(author.muted);
            checkBox.setOnClickListener(new MuteActivity$MuteListAdapter$2(this, author, checkBox));
        } else {
            itemView = null;
        }
        return itemView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers return false, so tapping them does nothing.
        return getItem(position) instanceof MuteActivity$MuteListAdapter$Author;
    }
}
