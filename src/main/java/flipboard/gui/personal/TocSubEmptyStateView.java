/*
 * setType fills the title, body, button text and background image for one filter and stores it; a
 * tap on the image or the button then opens the screen for that filter. Views are bound by
 * ButterKnife in onFinishInflate, so setType must come after inflation, and onClick needs setType
 * first.
 */
package flipboard.gui.personal;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import flipboard.activities.GenericFragmentActivity;
import flipboard.app.R;
import flipboard.gui.FLButton;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextView;

/*
 * Empty state view for the TOPICS and PEOPLE filters.
 */
public class TocSubEmptyStateView extends FrameLayout implements View.OnClickListener {
    protected FLTextView titleView;
    protected FLTextView bodyView;
    protected FLImageView backgroundImageView;
    protected FLButton buttonView;
    protected FrameLayout peopleIconView;

    /**
     * Null until setType runs; onClick switches on it, and a switch on a null enum throws
     * NullPointerException.
     */
    private TocDrawerListFragment$Filter filter;

    public TocSubEmptyStateView(Context context) {
        super(context);
    }

    public TocSubEmptyStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TocSubEmptyStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
        // Both the background image and the button send clicks to onClick.
        backgroundImageView.setOnClickListener(this);
        buttonView.setOnClickListener(this);
    }

    public void setType(TocDrawerListFragment$Filter type) {
        this.filter = type;
        int title = 0;
        int body = 0;
        int button = 0;
        String imageUrl = "";
        switch (type) {
            case TOPICS:
                title = R.string.empty_state_title_for_drawer_topics;
                body = R.string.empty_state_body_for_drawer_topics;
                button = R.string.empty_state_topic_toc_button_text;
                // Only TOPICS hides the people icon; PEOPLE leaves whatever visibility the icon
                // already had.
                peopleIconView.setVisibility(GONE);
                imageUrl = "http://cdn.example/emptystates/empty-topics-background.jpg";
                break;
            case PEOPLE:
                title = R.string.empty_state_title_for_drawer_people;
                body = R.string.empty_state_body_for_drawer_people;
                button = R.string.empty_state_people_toc_button_text;
                imageUrl = "http://cdn.example/emptystates/empty-following-background.jpg";
                break;
        }

        titleView.setText(title);
        bodyView.setText(body);
        buttonView.setText(button);
        this.backgroundImageView.setImage(imageUrl);
    }

    /**
     * TOPICS opens the topic picker, as the grid's topic_picker tile does. PEOPLE opens find
     * friends, titled with the button's text.
     */
    @Override
    public void onClick(View v) {
        Intent i;
        switch (filter) {
            case TOPICS:
                i = GenericFragmentActivity.createIntent(getContext(), null, GenericFragmentActivity.TYPE_TOPIC_PICKER);
                getContext().startActivity(i);
                break;
            case PEOPLE:
                String title = getResources().getString(R.string.empty_state_people_toc_button_text);
                i = GenericFragmentActivity.createIntent(getContext(), title, GenericFragmentActivity.TYPE_FIND_FRIENDS);
                getContext().startActivity(i);
                break;
        }
    }

}
