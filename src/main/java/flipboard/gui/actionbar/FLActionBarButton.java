/*
 * A borderless FLButton at least 48dp wide. bind copies a menu item's state into it: its colour,
 * icon or title, enabled flag, and a click that calls the item's performClick. bind can be called
 * again after the item changes, and it replaces everything the previous call set.
 */
package flipboard.gui.actionbar;

import android.content.Context;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.FLButton;
import flipboard.util.ColorFilterUtil;

/**
 * The bar button of a menu item that has no view of its own: its icon, else its title, in the
 * colours of the item's button style; an active (checked) item is highlighted.
 */
public class FLActionBarButton extends FLButton {

    public FLActionBarButton(Context context) {
        super(context);
        setBackgroundResource(0);
        // Clears the button's own minimum width so the 48dp minimum set next is the one that
        // applies; at density 2 that is 96 px.
        setMinWidth(0);
        setMinimumWidth((int) (48 * context.getResources().getDisplayMetrics().density));
        setAllCaps(false);
    }

    public void bind(final FLActionBarMenuItem item) {
        boolean inverted = item.buttonStyle == FLActionBar$FLActionBarButtonStyle.INVERTED;
        // The checked state wins over the style: a checked item uses the active colour of its
        // style, and an unchecked item uses the plain text colour.
        int color = getResources().getColor(item.checked
                ? (inverted ? R.color.actionbar_button_active_inverted : R.color.actionbar_button_active)
                : (inverted ? R.color.actionbar_text_inverted : R.color.actionbar_text));
        setTextColor(color);
        if (item.icon != null) {
            setText(null);
            // mutate gives this drawable its own state, so the tint does not recolour other
            // drawables loaded from the same resource.
            item.icon.mutate().setColorFilter(ColorFilterUtil.getColorFilter(color));
            setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
            // Gives the icon-only button a spoken name.
            setContentDescription(item.title);
        } else {
            // Clears any icon that a previous bind may have set.
            setCompoundDrawables(null, null, null, null);
            setText(item.title);
        }
        setEnabled(item.enabled);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.performClick();
            }
        });
    }
}
