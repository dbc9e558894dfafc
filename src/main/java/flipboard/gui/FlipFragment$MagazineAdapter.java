/*
 * Backs the magazine picker grid and also handles taps on it. FlipFragment assigns the user's
 * magazines to magazines, calls notifyDataSetChanged, and then sets this adapter as both the
 * grid's adapter and its item-click listener. getView binds each tile through a holder kept in the
 * view's tag. onItemClick reads the fragment's section, feedItem, navFrom and comment field to
 * build a usage event. It then flips the item or URL into the tapped magazine through ShareHelper
 * and posts FlipFinishedEvent on the activity's bus, which the fragment answers by popping itself
 * off the back stack.
 */
package flipboard.gui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.objs.Magazine;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$CommonEventData;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.objs.UsageEventV2$EventDataType;
import flipboard.objs.UsageEventV2$FlipItemNavFrom;
import flipboard.service.Flap$CancellableJSONResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.ShareHelper;

import java.util.Collections;
import java.util.List;

public class FlipFragment$MagazineAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * The URL being flipped, as resolved by the fragment. It is the event's url when there is no
     * feed item, and it is always passed to ShareHelper.flip.
     */
    private final String flipUrl;

    /**
     * Starts as the empty list, so getCount is 0 until the fragment replaces the whole list. Since
     * the field is replaced rather than edited, notifyDataSetChanged must follow each assignment.
     */
    List<Magazine> magazines = Collections.emptyList();
    private final Context context;
    /**
     * Read again on every tap, so the click uses the fragment's current section, feed item,
     * navFrom and comment text rather than values captured at construction.
     */
    final FlipFragment fragment;

    public FlipFragment$MagazineAdapter(FlipFragment fragment, Context context, String flipUrl) {
      this.fragment = fragment;
      this.context = context;
      this.flipUrl = flipUrl;
    }

    @Override
    public int getCount() {
        return magazines.size();
    }

    @Override
    public Object getItem(int position) {
        return getMagazine(position);
    }

    private Magazine getMagazine(int position) {
        return magazines.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they identify a tile only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FlipFragment$MagazineHolder holder;
        // A recycled tile already carries its holder. The image is reset first so the previous
        // magazine's picture does not linger while the new one loads.
        if (convertView != null) {
            holder = (FlipFragment$MagazineHolder) convertView.getTag();
            holder.imageView.reset();
        } else {
            convertView = View.inflate(context, R.layout.magazine_tile, null);
            // Tiles fill the column width at a fixed height of 400 pixels, because AbsListView
            // layout params take raw pixels.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 400));
            holder = new FlipFragment$MagazineHolder();
            // Storing the holder as the tag lets recycled tiles skip both inflation and the view
            // lookups.
            convertView.setTag(holder);
            ButterKnife.inject(holder, convertView);
        }
        Magazine magazine = getMagazine(position);
        // Assumes a signed-in current user; it is needed to tell the user's own magazines from
        // contributed ones.
        final String currentUserId = FlipboardManager.instance.currentUser.uid;

        // set privacy indicator
        if (magazine.visibility != null && magazine.visibility.equalsIgnoreCase("private")) {
            holder.privateIcon.setVisibility(View.VISIBLE);
            holder.privateIcon.setImageResource(R.drawable.magazine_private);
            holder.privateText.setVisibility(View.VISIBLE);
        } else if (magazine.author != null && !magazine.author.userid.equals(currentUserId)) {
            holder.privateIcon.setImageResource(R.drawable.magazine_contributor);
            holder.privateIcon.setVisibility(View.VISIBLE);
            holder.privateText.setVisibility(View.GONE);
        } else {
            holder.privateText.setVisibility(View.GONE);
            holder.privateIcon.setVisibility(View.GONE);
        }

        // A magazine either names a drawable to use as background or carries an image to load,
        // never both paths.
        if (magazine.useBackgroundResource) {
            holder.imageView.setBackgroundResource(magazine.backgroundResourceId);
        } else {
            holder.imageView.setImage(magazine.image);
        }
        holder.title.setText(magazine.title);
        return convertView;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Magazine magazine = getMagazine(position);
        String targetId = magazine.remoteId;
        // Strips the "auth/" prefix, e.g. "auth/abc" becomes "abc". A null remote id stays null
        // and is logged as such.
        if (targetId != null && targetId.startsWith("auth/")) {
            targetId = targetId.substring("auth/".length());
        }

        UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.flip, UsageEventV2$EventCategory.item);
        String sectionId = null;
        // Section id and partner id are sent only when the fragment resolved a section; otherwise
        // sectionId stays null for the flip observer too.
        if (fragment.section != null) {
            sectionId = fragment.section.getSectionId();
            event.setProperty(UsageEventV2$CommonEventData.section_id, sectionId);
            event.setProperty(UsageEventV2$CommonEventData.partner_id, fragment.section.meta.partnerId);
        }
        event.setProperty(UsageEventV2$CommonEventData.type, magazine.isPublic() ?
                UsageEventV2$EventDataType.public_mag :
                UsageEventV2$EventDataType.private_mag);
        event.setProperty(UsageEventV2$CommonEventData.magazine_name, magazine.title);
        // A missing category is logged as the empty string rather than null.
        event.setProperty(UsageEventV2$CommonEventData.magazine_category, magazine.category == null ? "" : magazine.category);
        event.setProperty(UsageEventV2$CommonEventData.magazine_id, targetId);
        event.setProperty(UsageEventV2$CommonEventData.nav_from, fragment.navFrom);

        String itemId = null;
        // With a feed item, the item's own URL and id describe the flip. Without one, only flipUrl
        // is logged and itemId stays null for the flip call.
        if (fragment.feedItem != null) {
            itemId = fragment.feedItem.id;
            event.setProperty(UsageEventV2$CommonEventData.item_id, fragment.feedItem.id);
            event.setProperty(UsageEventV2$CommonEventData.url, fragment.feedItem.getUrl());
            event.setProperty(UsageEventV2$CommonEventData.item_type, fragment.feedItem.type);
            event.setProperty(UsageEventV2$CommonEventData.item_partner_id, fragment.feedItem.getPartnerId());
            event.setProperty(UsageEventV2$CommonEventData.item_sponsored_campaign, fragment.feedItem.sponsoredCampaign);

            // Display style is recorded only for flips started from the detail view.
            if (fragment.navFrom == UsageEventV2$FlipItemNavFrom.detail) {
                String displayStyle = fragment.feedItem.getDisplayStyle();
                event.setProperty(UsageEventV2$CommonEventData.display_style, displayStyle);
            }
        } else {
            event.setProperty(UsageEventV2$CommonEventData.url, flipUrl);
        }

        // Default magazines get a magazine_type made by AndroidUtil.concat from "default_" and the
        // magazine title.
        if (magazine.isDefault) {
            String magazineType = AndroidUtil.concat("default_", magazine.title);
            event.setProperty(UsageEventV2$CommonEventData.magazine_type, magazineType);
        }
        // The event is not sent here; it is handed to the observer that
        // ShareHelper.createFlipObserver builds for this flip.
        Flap$CancellableJSONResultObserver observer = ShareHelper.createFlipObserver(event, magazine, sectionId, null);
        // String.valueOf turns the field's Editable into text, so an empty comment field gives an
        // empty string.
        String comment = String.valueOf(fragment.commentEditText.getText());
        String originalAuthor = magazine.originalAuthor;
        // Flips into exactly one target, the tapped magazine. The FlipFinishedEvent posted next is
        // what closes the picker, so it follows the flip request rather than waiting for its
        // result.
        ShareHelper.flip(observer, Collections.singletonList(magazine.magazineTarget), comment, itemId, originalAuthor, flipUrl, null);
        ((FlipboardActivity) fragment.getActivity()).eventBus.post(new FlipFragment$FlipFinishedEvent());
    }
}
