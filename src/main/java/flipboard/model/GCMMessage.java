/*
 * Builds an immutable notification message from an Intent's string extras, parsing the two
 * timestamps and decoding the JSON group through JsonSerializationWrapper. getTitle later picks a
 * localized title when the group type is listed in NOTIFICATIONS_OF_KNOWN_TYPE, and otherwise
 * falls back to the raw alert text.
 */
package flipboard.model;

import android.content.Context;
import android.content.Intent;

import flipboard.app.R;
import flipboard.json.JsonSerializationWrapper;
import flipboard.util.Log;

import java.util.Arrays;
import java.util.List;

public class GCMMessage {

    public final String uid;

    public final String message;

    public final String actionURL;

    public final String ignoreUid;

    public final String smallImage;

    public final String largeImage;

    public final long dateSent;

    public final String usageEventType;

    public final String flabCellId;

    public final String flabExperimentId;

    public final long expireAt;

    public final GCMMessage$Group group;

    public GCMMessage(Intent intent) {
        uid = intent.getStringExtra("uid");
        message = intent.getStringExtra("alert");
        actionURL = intent.getStringExtra("actionURL");
        ignoreUid = intent.getStringExtra("ignoreUid");

        smallImage = intent.getStringExtra("smallImage");
        largeImage = intent.getStringExtra("largeImage");

        // Falls back to 0 on a non-numeric value; Long.parseLong also throws NumberFormatException
        // on null, so a missing dateSent gives 0 and logs an error.
        long dateSentTemp = 0;
        try {
            dateSentTemp = Long.parseLong(intent.getStringExtra("dateSent"));
        } catch (NumberFormatException e) {
            Log.main.error(e);
        }
        dateSent = dateSentTemp;

        usageEventType = intent.getStringExtra("usage_event_type");

        flabCellId = intent.getStringExtra("flab_cell_id");
        flabExperimentId = intent.getStringExtra("flab_experiment_id");

        // Same fallback as dateSent: a missing or non-numeric expireAt becomes 0.
        long expireAtTemp = 0;
        try {
            expireAtTemp = Long.parseLong(intent.getStringExtra("expireAt"));
        } catch (NumberFormatException e) {
            Log.main.error(e);
        }
        expireAt = expireAtTemp;

        String groupString = intent.getStringExtra("group");
        // Without a group extra an empty Group is used, so a missing extra does not leave group
        // null.
        if (groupString != null) {
            group = JsonSerializationWrapper.fromJson(groupString, GCMMessage$Group.class);
        } else {
            group = new GCMMessage$Group();
        }
    }

    public static Log log = Log.getLog("notification");

    /**
     * Gets the title to be displayed in the notification. If it's a known type, the title will be a
     * "pretty" version of the message. Otherwise, the title will be the message sent by the
     * server.
     */
    public String getTitle(Context context) {
        String displayTitle = null;
        // For example, group.type "followedYou" formats notification_followed_you with
        // group.actor.name.
        if (isOfKnownType()) {
            switch (group.type) {
                case "followedYou":
                    displayTitle = context.getString(R.string.notification_followed_you, group.actor.name);
                    break;
                case "sharedWithYou":
                    displayTitle = context.getString(R.string.notification_shared_with_you, group.actor.name);
            }
        } else {
            displayTitle = message;
        }
        return displayTitle;
    }

    public boolean isOfKnownType() {
        return NOTIFICATIONS_OF_KNOWN_TYPE.contains(group.type);
    }

    /**
     * Keep in step with the switch in getTitle: a type listed here without a matching case makes
     * getTitle return null.
     */
    private static final List<String> NOTIFICATIONS_OF_KNOWN_TYPE = Arrays.asList(
            "followedYou",
            "sharedWithYou"
    );

}
