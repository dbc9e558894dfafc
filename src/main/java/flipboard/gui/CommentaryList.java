/*
 * A ListView that shows the comments of one FeedItem through CommentaryList$CommentAdapter.
 * loadCommentary watches the item, shows what the item already holds, then asks
 * FlipboardManager.fetchCommentary for more. Both the fetch result and changes to the item end in
 * refresh on the main thread, by way of CommentaryList$3. The observer is removed on detach and
 * added again on attach, so a detached list keeps no registration on the item. Avatar clicks open
 * a profile only after setActivity has been called.
 */
package flipboard.gui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.ProfileActivity;
import flipboard.objs.CommentaryResult$Item$Commentary;
import flipboard.objs.ConfigService;
import flipboard.objs.FeedItem;
import flipboard.objs.HasCommentaryItem;
import flipboard.objs.HasCommentaryItem$CommentaryChangedObserver;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The comment thread of one item on the social card. It shows the comments the item already has,
 * asks the server for the latest ones, and follows the item's commentary, so a comment added
 * locally shows at once. An avatar tagged with the user's own account opens their profile.
 */
public class CommentaryList extends ListView implements View.OnClickListener, HasCommentaryItem$CommentaryChangedObserver {
    FlipboardActivity activity;
    FeedItem item;
    Section section;
    ConfigService service;
    /**
     * Created once in the constructor and kept for the view's life; refresh only swaps its data.
     */
    final CommentaryList$CommentAdapter adapter;

    public CommentaryList(Context context) {
        this(context, null);
    }

    public CommentaryList(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new CommentaryList$CommentAdapter(context);
        setAdapter(adapter);
    }

    public void setActivity(FlipboardActivity activity) {
        this.activity = activity;
    }

    public void loadCommentary(Section section, ConfigService service, FeedItem item) {
        this.section = section;
        this.service = service;
        // Only a different item moves the observer: the old item forgets this view before the new
        // one is watched. Loading the same item again keeps the existing registration.
        if (this.item != item) {
            if (this.item != null) {
                this.item.removeObserver(this);
            }
            this.item = item;
            item.addObserver(this);
        }
        // Shows the comments the item already has at once, before the server answers.
        refresh();
        // Asks for just this one item; CommentaryList$1 handles the answer.
        FlipboardManager.instance.fetchCommentary(Collections.singletonList(item), new CommentaryList$1(this));
    }

    /** Rebuilds the rows from the item: its comments and replies, oldest first. Main thread only. */
    final void refresh() {
        // A new list each time, so sorting it never reorders the item's own commentary list.
        List<CommentaryResult$Item$Commentary> comments = new ArrayList<CommentaryResult$Item$Commentary>();
        // Any missing level (no item yet, no commentary object or no list) leaves the thread
        // empty.
        if (item != null && item.commentary != null && item.commentary.commentary != null) {
            for (CommentaryResult$Item$Commentary commentary : item.commentary.commentary) {
                // Likes and shares have no text; only what someone wrote belongs in the thread.
                if (commentary.text != null) {
                    comments.add(commentary);
                }
            }
        }
        Collections.sort(comments, new CommentaryList$2());
        adapter.setComments(comments);
    }

    @Override
    public void onCommentaryChanged(HasCommentaryItem changedItem) {
        // The item may report a change from another thread, and refresh touches the adapter, so
        // the refresh is posted to the main thread.
        FlipboardManager.instance.runOnMainThread(new CommentaryList$3(this));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (item != null) {
            item.removeObserver(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (item != null) {
            item.addObserver(this);
            // Changes made while the view was detached were not observed, so the rows are rebuilt
            // when it is attached again.
            refresh();
        }
    }

    @Override
    public void onClick(View v) {
        // Only views tagged with an Account react, and only once an activity has been set; every
        // other click is ignored.
        if (v.getTag() instanceof Account && activity != null) {
            activity.startActivity(new Intent(activity, ProfileActivity.class));
        }
    }
}
