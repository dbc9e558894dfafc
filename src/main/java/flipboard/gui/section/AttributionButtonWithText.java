/*
 * Compound button of a tinted icon and a count label, both looked up by id after inflation.
 * applyState picks the icon for the action type from the service config and colors icon and label.
 * setNumber shows the count only when it is positive.
 */
package flipboard.gui.section;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import flipboard.app.R;
import flipboard.gui.FLCameleonImageView;
import flipboard.gui.FLLabelTextView;
import flipboard.objs.ConfigService;
import flipboard.util.AndroidUtil;

/**
 * A view that shows a situational drawable, and a label
 *
 */
public class AttributionButtonWithText extends LinearLayout {

    public FLCameleonImageView icon;
    public FLLabelTextView label;

    private int count;

    public AttributionButtonWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * icon and label stay null until inflation finishes, so applyState and setNumber only work
     * after this runs.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        icon = (FLCameleonImageView) findViewById(R.id.attribution_button_icon);
        label = (FLLabelTextView) findViewById(R.id.attribution_button_label);
    }

    /**
     * The flip icon ignores the service config. For the label color, emphasis takes precedence
     * over inversion: emphasized and inverted together give the emphasized color.
     */
    public final void applyState(ConfigService service, Type type, boolean emphasized, boolean inverted) {
        switch (type) {
            case share:
                icon.setImageResource(AndroidUtil.getShareIconResource(service));
                break;
            case comment:
                icon.setImageResource(AndroidUtil.getCommentIconResource(service));
                break;
            case like:
                icon.setImageResource(AndroidUtil.getLikeIconResource(service));
                break;
            case flip:
                icon.setImageResource(AndroidUtil.getFlipIconResource());
                break;
        }
        AndroidUtil.setIconColor(icon, inverted, emphasized);
        if (emphasized) {
            label.setTextColor(getResources().getColor(R.color.attribution_text_emphasized));
        } else if (inverted) {
            label.setTextColor(getResources().getColor(R.color.attribution_text_inverted));
        } else {
            label.setTextColor(getResources().getColor(R.color.follow_icon_tint));
        }
    }

    /**
     * Zero or negative hides the label entirely, so 0 shows no text rather than "0"; 5 shows "5".
     */
    public void setNumber(int number) {
        count = number;
        if (number > 0) {
            label.setVisibility(VISIBLE);
            label.setText(String.valueOf(number));
        } else {
            label.setVisibility(GONE);
        }
    }

    public enum Type {
        like, flip, comment, share
    }
}
