/*
 * Handles the reply to the notifications request. onSuccess turns each map in the reply's list
 * into an Intent of string extras and builds a GCMMessage from it. It then posts the whole list to
 * the main thread in one NotificationsFragment$1$1. A failure only logs, leaving the shown list
 * unchanged.
 */
package flipboard.gui.personal;

import android.content.Intent;

import flipboard.json.FLObject;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.GCMMessage;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the "notifications" list of the reply. Each entry has the fields of a push message
 * ("alert", "group", "dateSent", "actionURL"...), so it is read as one, the same way as a push
 * that arrives.
 */
class NotificationsFragment$1 implements Flap$JSONResultObserver {
    final NotificationsFragment fragment;

    NotificationsFragment$1(NotificationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(FLObject result) {
        List<GCMMessage> messages = new ArrayList<GCMMessage>();
        Object list = result.get("notifications");
        // A missing or non-list field gives an empty list, which is still posted, so the list
        // falls back to its empty view.
        if (list instanceof List) {
            for (Object entry : (List<?>) list) {
                // Entries that are not JSON objects are skipped rather than failing the whole
                // load.
                if (entry instanceof Map) {
                    messages.add(new GCMMessage(toIntent((Map<?, ?>) entry)));
                }
            }
        }
        FlipboardManager.instance.runOnMainThread(new NotificationsFragment$1$1(this, messages));
    }

    /** Strings go in as they are; objects such as "group" go in as the JSON a push carries. */
    static Intent toIntent(Map<?, ?> entry) {
        Intent intent = new Intent();
        for (Map.Entry<?, ?> field : entry.entrySet()) {
            Object value = field.getValue();
            // A null value adds no extra at all, so the message reads that field as absent.
            if (value != null) {
                // Numbers are written as whole longs, so a parsed 1.5E9 becomes "1500000000" and
                // any fraction is dropped.
                String text = value instanceof String ? (String) value
                        : value instanceof Map || value instanceof List ? JsonSerializationWrapper.toJson(value)
                        : value instanceof Number ? String.valueOf(((Number) value).longValue()) : String.valueOf(value);
                intent.putExtra(String.valueOf(field.getKey()), text);
            }
        }
        return intent;
    }

    @Override
    public void onFailure(String message) {
        Log.main.warning("loading the notifications failed: %s", message);
    }
}
