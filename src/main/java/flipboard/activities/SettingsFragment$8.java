/*
 * A settings row whose value lists the display names of the services the current user has an
 * account on, joined by ", ". When there are none it shows the settings_none string. Clicking the
 * row opens ReadLaterActivity.
 */
package flipboard.activities;

import android.content.Intent;

import flipboard.app.R;
import flipboard.objs.ConfigService;
import flipboard.service.FlipboardManager;
import flipboard.service.User;

import java.util.Iterator;

class SettingsFragment$8 extends SettingsFragment$RowItem {
    final SettingsFragment settings;

    SettingsFragment$8(SettingsFragment fragment, String title) {
        super(title);
        this.settings = fragment;
    }

    @Override
    final String getValue() {
        User user = this.settings.flipboardManager.currentUser;
        StringBuilder stringBuilder = new StringBuilder();
        // The service list is taken from the global FlipboardManager.instance, while the user
        // comes from the fragment's own manager.
        FlipboardManager flipboardManager = FlipboardManager.instance;
        Iterator it = flipboardManager.serviceList.iterator();
        while (it.hasNext()) {
            ConfigService configService = (ConfigService) it.next();
            // A service is listed only if the user has an account for its id. Names keep
            // serviceList order, so accounts on the first and third services give "A, C".
            if (user.getAccount(configService.id) != null) {
                // The separator goes before every name except the first, so the string never
                // starts or ends with ", ".
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(", ");
                }
                stringBuilder.append(configService.getDisplayName());
            }
        }
        // An empty result means no account matched, or serviceList was empty.
        if (stringBuilder.length() == 0) {
            stringBuilder.append(this.settings.getResources().getString(R.string.settings_none));
        }
        return stringBuilder.toString();
    }

    @Override
    public final void performAction() {
        this.settings.startActivity(new Intent(this.settings.getActivity(), ReadLaterActivity.class));
    }
}
