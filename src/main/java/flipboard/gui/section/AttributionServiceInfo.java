/*
 * Fills a row of avatar, name, service detail and message from an item's primary item.
 * onFinishInflate must run before bind, reset or setInverted, because they use the four child
 * views it looks up. reset blanks the texts and hides the avatar so the view can be reused.
 * setInverted swaps the text colours for dark backgrounds.
 */
package flipboard.gui.section;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.objs.ConfigService;
import flipboard.objs.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.JavaUtil;

/**
 * Who posted an item and where: the author's picture and name, the service and how long ago, and,
 * with messageVisible set, what they wrote with it.
 */
public class AttributionServiceInfo extends LinearLayout implements Attribution {
    /**
     * Read only inside bind, so set it before binding; changing it later has no effect on the
     * message view until the next bind.
     */
    public boolean messageVisible;
    private FLImageView avatarView;
    private TextView nameView;
    private TextView serviceView;
    private TextView messageView;

    public AttributionServiceInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatarView = (FLImageView) findViewById(R.id.attribution_service_avatar);
        nameView = (TextView) findViewById(R.id.attribution_service_name);
        serviceView = (TextView) findViewById(R.id.attribution_service_detail);
        messageView = (TextView) findViewById(R.id.attribution_service_message);
    }

    @Override
    public void bind(Section section, FeedItem currentItem) {
        // Every field below is read from the primary item, not from the item passed in.
        FeedItem item = currentItem.getPrimaryItem();
        nameView.setText(item.getAuthorDisplayName());
        if (item.authorImage != null) {
            avatarView.setVisibility(VISIBLE);
            avatarView.setImage(item.authorImage);
        } else {
            avatarView.setVisibility(GONE);
        }
        // An item with no service is looked up as "flipboard"; if no config service or display
        // name is found, the detail starts with the time instead.
        ConfigService service = FlipboardManager.instance.getConfigService(item.service != null ? item.service : "flipboard");
        StringBuilder detail = new StringBuilder();
        if (service != null && service.getDisplayName() != null) {
            detail.append(service.getDisplayName());
        }
        // dateCreated is treated as seconds and turned into milliseconds. The separator goes in
        // only when a service name is already there, so with no name the detail is just the time,
        // and with neither it is empty.
        if (item.dateCreated > 0) {
            if (detail.length() > 0) {
                detail.append(ItemDisplayUtil.SEPARATOR);
            }
            detail.append(JavaUtil.formatRelativeTime(getContext(), item.dateCreated * 1000L));
        }
        serviceView.setText(detail);
        String message = item.getText();
        // The text is set even when the view will be hidden, so making it visible later shows the
        // current message.
        messageView.setText(message);
        messageView.setVisibility(messageVisible && !JavaUtil.isEmpty(message) ? VISIBLE : GONE);
    }

    @Override
    public boolean isInteractive() {
        return false;
    }

    @Override
    public void reset() {
        nameView.setText(null);
        serviceView.setText(null);
        messageView.setText(null);
        // reset leaves the message view's visibility alone; the next bind sets it again.
        avatarView.setVisibility(GONE);
    }

    @Override
    public void setDrawTopDivider(boolean drawTopDivider) {
        // no divider
    }

    @Override
    public void setInverted(boolean inverted) {
        nameView.setTextColor(inverted ? Color.WHITE : Color.BLACK);
        serviceView.setTextColor(inverted ? Color.LTGRAY : Color.GRAY);
        messageView.setTextColor(inverted ? Color.WHITE : Color.DKGRAY);
    }
}
