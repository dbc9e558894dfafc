/*
 * Fills a pagebox from its primary render hints and routes the button by the hint's type.
 * pageboxCreateAccount opens account creation, pageboxAddService opens the service login with the
 * hint's url, and any other type opens find friends. setPagebox has to come before a click, since
 * onClick reads the hints it stores.
 */
package flipboard.gui.item;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.activities.CreateAccountActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.app.R;
import flipboard.objs.FeedItem;
import flipboard.objs.SidebarGroup;
import flipboard.objs.SidebarGroup$RenderHints;
import flipboard.service.Section;
import flipboard.util.ActivityUtil;

/**
 * A pagebox that asks the reader to do something: create an account, add a service account, or
 * find friends. Its words come from the pagebox's render hints.
 */
public class PageboxCallToAction extends LinearLayout implements PageboxView, View.OnClickListener {
    private FeedItem item;
    private SidebarGroup$RenderHints hints;

    public PageboxCallToAction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        this.item = item;
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    @Override
    public void setPagebox(SidebarGroup pagebox) {
        // The text falls back step by step: the hint's title, else the pagebox's title; the hint's
        // body, else its subtitle.
        hints = pagebox.getPrimaryHints();
        ((TextView) findViewById(R.id.pagebox_action_title)).setText(hints.title != null ? hints.title : pagebox.title);
        ((TextView) findViewById(R.id.pagebox_action_body)).setText(hints.body != null ? hints.body : hints.subtitle);
        Button button = (Button) findViewById(R.id.pagebox_action_button);
        // Explicit button text wins; otherwise the default label is picked by the same type checks
        // that onClick uses.
        if (hints.buttonText != null) {
            button.setText(hints.buttonText);
        } else if ("pageboxCreateAccount".equals(hints.type)) {
            button.setText(R.string.pagebox_create_account_action);
        } else if ("pageboxAddService".equals(hints.type)) {
            button.setText(R.string.pagebox_add_service_action);
        } else {
            button.setText(R.string.pagebox_find_friends_action);
        }
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Context context = getContext();
        // The types are checked in the same order as for the default label, and an unknown or null
        // type goes to find friends.
        if ("pageboxCreateAccount".equals(hints.type)) {
            context.startActivity(new Intent(context, CreateAccountActivity.class));
        } else if ("pageboxAddService".equals(hints.type)) {
            // The hint's url names the service to add.
            Intent intent = new Intent(context, ServiceLoginActivity.class);
            intent.putExtra("service", hints.url);
            context.startActivity(intent);
        } else {
            ActivityUtil.openFindFriends(context);
        }
    }
}
