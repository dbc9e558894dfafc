/*
 * The adapter CommentaryList feeds through setComments; each call replaces the whole list and
 * redraws. It starts with an empty list, so the list is blank until the first refresh. Rows are
 * inflated once and then reused, so every field of a row is set again on each bind.
 */
package flipboard.gui;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.objs.CommentaryResult$Item$Commentary;

import java.util.Collections;
import java.util.List;

/**
 * One row per comment: the author's picture and name, the text and how long ago it was written.
 */
class CommentaryList$CommentAdapter extends BaseAdapter {
    final Context context;
    /**
     * Held as given, not copied; CommentaryList passes a fresh sorted list each time.
     */
    List<CommentaryResult$Item$Commentary> comments = Collections.emptyList();

    CommentaryList$CommentAdapter(Context context) {
        this.context = context;
    }

    final void setComments(List<CommentaryResult$Item$Commentary> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows can't be selected or clicked.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // There is only one view type, so any convertView already has the commentary_row layout.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.commentary_row, parent, false);
        CommentaryResult$Item$Commentary comment = comments.get(position);
        FLImageView avatar = (FLImageView) row.findViewById(R.id.image);
        // Clears the picture of the row's previous comment before setting the new one, so a
        // recycled row doesn't keep the earlier author's picture.
        avatar.reset();
        if (comment.authorImage != null) {
            avatar.setImage(comment.authorImage);
        } else {
            avatar.setBitmap(R.drawable.avatar_default);
        }
        // A missing display name falls back to the user name, which may itself be null and leave
        // the title empty.
        String author = comment.authorDisplayName != null ? comment.authorDisplayName : comment.authorUsername;
        ((TextView) row.findViewById(R.id.title)).setText(author);
        ((TextView) row.findViewById(R.id.body)).setText(comment.text);
        // dateCreated is in seconds; a comment still being sent already has the current time.
        CharSequence age = comment.dateCreated > 0
                ? DateUtils.getRelativeTimeSpanString(comment.dateCreated * 1000, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS)
                : null;
        ((TextView) row.findViewById(R.id.subtitle)).setText(age);
        return row;
    }
}
