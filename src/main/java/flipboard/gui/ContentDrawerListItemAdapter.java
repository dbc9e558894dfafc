/*
 * A BaseAdapter over a copied list of drawer items, with an optional account row in front. Every
 * position passes through offset(): with an account set, position 0 is the account and item i sits
 * at position i+1; without one, positions map straight to items. getItemViewType sorts each
 * position into header, item or account. getView, isEnabled and ListView's view recycling all
 * depend on that split, so a row is only recycled into another row of the same type.
 */
package flipboard.gui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.objs.ConfigService;
import flipboard.objs.ContentDrawerListItem;
import flipboard.objs.SearchResult;
import flipboard.objs.SectionListItem;
import flipboard.service.Account;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a content drawer list: headers (view types 0 and 14) as separators, every other item
 * as a row with a picture, a title and a subtitle. An account may head the list, as the service
 * lists show the signed-in account above its sections; that row is not clickable.
 */
public class ContentDrawerListItemAdapter<T extends ContentDrawerListItem> extends BaseAdapter {
    /**
     * The row types returned by getItemViewType; they must stay within 0 to getViewTypeCount()-1.
     */
    static final int ROW_HEADER = 0;
    static final int ROW_ITEM = 1;
    static final int ROW_ACCOUNT = 2;

    final FlipboardActivity activity;
    /**
     * Owned by the adapter. setItems copies the caller's list, so later changes to that list are
     * not seen here; addItem appends to this copy.
     */
    List<T> items = new ArrayList<T>();
    Account account;

    public ContentDrawerListItemAdapter(FlipboardActivity activity) {
        this.activity = activity;
    }

    public void setItems(List<T> newItems) {
        // A null list empties the adapter instead of failing.
        items = newItems != null ? new ArrayList<T>(newItems) : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * Replaces any earlier account. Passing null removes the account row and moves every item back
     * by one position.
     */
    public void addAccount(Account account) {
        this.account = account;
        notifyDataSetChanged();
    }

    private int offset() {
        return account != null ? 1 : 0;
    }

    /** The list item at an adapter position; null for the account row. */
    public T getListItem(int position) {
        // Example: with an account, position 3 reads items[2], while position 0 gives index -1 and
        // so returns null.
        int index = position - offset();
        return index >= 0 ? items.get(index) : null;
    }

    @Override
    public int getCount() {
        return items.size() + offset();
    }

    @Override
    public Object getItem(int position) {
        return position < offset() ? account : getListItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One type each for header, item and account, matching the three constants above.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < offset()) {
            return ROW_ACCOUNT;
        }
        // Example: an item whose view type is 14 becomes a header row, while type 5 becomes a
        // plain item.
        int type = getListItem(position).getViewType();
        return type == 0 || type == 14 ? ROW_HEADER : ROW_ITEM;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Headers and the account row can't be tapped, so the list must ask isEnabled for each
        // position.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == ROW_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int rowType = getItemViewType(position);
        if (rowType == ROW_HEADER) {
            // The cast holds because a header's convertView only ever comes from another header
            // row, which is the separator TextView.
            TextView header = (TextView) (convertView != null ? convertView
                    : activity.getLayoutInflater().inflate(R.layout.context_drawer_list_item_separator, parent, false));
            header.setText(getListItem(position).getTitle());
            return header;
        }
        View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.content_drawer_row, parent, false);
        FLImageView image = (FLImageView) row.findViewById(R.id.image);
        // Clears the recycled row's picture; a row that sets no image below then shows none.
        image.reset();
        String title;
        String subtitle = null;
        // The account row shows the account's service name and screen name, plus its image when
        // there is one.
        if (rowType == ROW_ACCOUNT) {
            title = account.service.name;
            subtitle = account.service.screenName;
            if (account.service.getImageUrl() != null) {
                image.setImage(account.service.getImageUrl());
            }
        } else {
            ContentDrawerListItem item = getListItem(position);
            title = item.getTitle();
            if (item instanceof ConfigService) {
                // A signed-in service shows the user's name and picture on it.
                ConfigService service = (ConfigService) item;
                // Example: a service that is not signed in shows its description and its icon.
                // Once signed in, it shows the user name and, if set, the user's picture.
                subtitle = service.signedIn ? service.userName : service.getDescription();
                if (service.signedIn && service.imageUrl != null) {
                    image.setImage(service.imageUrl);
                } else if (service.icon != null) {
                    image.setImage(service.icon);
                }
            } else if (item instanceof SectionListItem) {
                SectionListItem section = (SectionListItem) item;
                subtitle = section.subtitle;
                if (section.image != null) {
                    image.setImage(section.image);
                }
            } else if (item instanceof SearchResult) {
                SearchResult result = (SearchResult) item;
                subtitle = result.label;
                if (result.imageUrl != null) {
                    image.setImage(result.imageUrl);
                }
            }
        }
        ((TextView) row.findViewById(R.id.title)).setText(title);
        TextView subtitleView = (TextView) row.findViewById(R.id.subtitle);
        subtitleView.setText(subtitle);
        // A row without a subtitle hides the field, so a recycled row never keeps the previous
        // row's subtitle or its space.
        subtitleView.setVisibility(subtitle != null ? View.VISIBLE : View.GONE);
        return row;
    }
}
