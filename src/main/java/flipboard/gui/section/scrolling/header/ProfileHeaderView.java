/*
 * Shows a profile's avatar, name and description, and feeds a MetricBarComponent with that user's
 * activity numbers. It is filled either by setProfile, from an account or a placeholder when there
 * is none, or by setItem, from a profile section's metadata. Both end by asking FlipboardManager
 * for the user's activity, with the metric component's observer as the receiver. onFinishInflate
 * must run first, because it builds the two components every other method uses; scroll events go
 * only to the action bar component.
 */
package flipboard.gui.section.scrolling.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLSliderHider$OnListViewScrollEvent;
import flipboard.gui.MetricBar;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.section.scrolling.component.ActionBarComponent;
import flipboard.gui.section.scrolling.component.MetricBarComponent;
import flipboard.gui.section.scrolling.component.MetricBarComponent$OnMetricClickListener;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

import java.util.Collections;

/**
 * The top of a profile: the person's picture and name, their description, and the bar of their
 * numbers (followers, magazines...) fetched from the server, each tappable. An action bar with a
 * follow button can show above it.
 */
public class ProfileHeaderView extends LinearLayout implements HeaderView {
    FLImageView avatarView;
    TextView nameView;
    TextView descriptionView;
    MetricBarComponent metricBarComponent;
    ActionBarComponent actionBarComponent;

    public ProfileHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatarView = (FLImageView) findViewById(R.id.profile_header_avatar);
        nameView = (TextView) findViewById(R.id.profile_header_name);
        descriptionView = (TextView) findViewById(R.id.profile_header_description);
        // The component wraps the inflated bar; setOnMetricClickListener and fetchMetrics rely on
        // it, so calling them before inflation fails.
        metricBarComponent = new MetricBarComponent((MetricBar) findViewById(R.id.profile_header_metrics));
        FLActionBar actionBar = (FLActionBar) findViewById(R.id.profile_header_action_bar);
        actionBarComponent = new ActionBarComponent(this, actionBar);
    }

    public void setOnMetricClickListener(MetricBarComponent$OnMetricClickListener listener) {
        // Sets the component's field directly, so a later call replaces the earlier listener.
        metricBarComponent.metricClickListener = listener;
    }

    public void setShowActionBar(boolean show) {
        actionBarComponent.setVisible(show);
    }

    /** Shows a signed-in account, or the anonymous user when account is null, and asks for uid's numbers. */
    public void setProfile(Account account, String uid) {
        if (account != null) {
            nameView.setText(account.getName());
            avatarView.setImage(account.getProfileImage());
        } else {
            nameView.setText(R.string.profile_anonymous_name);
            avatarView.setBitmap(R.drawable.profile_placeholder);
        }
        // An account gives no description, so the line is hidden whatever an earlier setItem
        // showed.
        descriptionView.setVisibility(GONE);
        fetchMetrics(uid);
    }

    /** Shows the owner of a profile section. */
    @Override
    public void setItem(Section section) {
        nameView.setText(section.getTitle());
        // Without an image url, the previous avatar stays.
        if (section.meta.getImageUrl() != null) {
            avatarView.setImage(section.meta.getImageUrl());
        }
        String description = section.meta.description;
        descriptionView.setText(description);
        // Only null hides the description; an empty string keeps the line visible but blank.
        descriptionView.setVisibility(description == null ? GONE : VISIBLE);
        actionBarComponent.updateSectionLink(section.getSectionLink());
        // A section without a user id requests no numbers, and the metric bar keeps whatever it
        // already had.
        if (section.meta.userId != null) {
            fetchMetrics(section.meta.userId);
        }
    }

    private void fetchMetrics(String uid) {
        if (uid != null) {
            // Requests a single id, the uid with a fixed prefix; the results arrive through the
            // metric component's commentaryObserver, not here. A null uid requests nothing.
            FlipboardManager.instance.fetchActivityForIds(Collections.singletonList("flipboard/user/" + uid), metricBarComponent.commentaryObserver);
        }
    }

    @Override
    public void onScrollEvent(FLSliderHider$OnListViewScrollEvent event) {
        // Only the action bar reacts to scrolling.
        actionBarComponent.onScroll(event);
    }

    @Override
    public View getView() {
        return this;
    }
}
