/*
 * Wraps a UserService together with the database row it lives in. toContentValues turns it into an
 * "accounts" row, keeping the whole service as a JSON descriptor blob next to a few plain columns,
 * and fromDatabase reads it back, from the blob when it parses and from the plain columns
 * otherwise. save stores only an account that belongs to a user, and does so on a background task
 * (Account$1) that updates the row by id or inserts it.
 */
package flipboard.service;

import android.content.ContentValues;

import flipboard.app.R;
import flipboard.json.JsonSerializationWrapper;
import flipboard.objs.UserService;

/**
 * The user's account on one service (flipboard, twitter, facebook...): who the user is there, as
 * the server describes it (service). A limited account can be used only in part; the user must
 * sign in to the service again for the rest. Stored in the "accounts" table with its user.
 */
public class Account implements DatabaseRow {

    public UserService service;
    /** The uid of the user whose account this is. */
    String uid;
    /**
     * Row id in the accounts table; 0 or less until the first insert sets it.
     */
    int id;
    MetaData metaData;

    public Account(UserService service, boolean limited) {
        this.service = service;
        // Kept in the service's description, so it is stored with it.
        service.limited = limited;
    }

    /** The service's id, such as "twitter". */
    public final String getService() {
        // A null service gives null here and in getUserId.
        return service != null ? service.service : null;
    }

    /** The user's id on the service. */
    public final String getUserId() {
        return service != null ? service.id : null;
    }

    /** The user's name on the service. */
    public final String getName() {
        return service.name;
    }

    /** The URL of the user's picture on the service. */
    public final String getProfileImage() {
        return service.getImageUrl();
    }

    public final boolean isAuthenticated() {
        // Counts as signed in once the server gave the user's id on the service.
        return service != null && service.id != null;
    }

    public final boolean hasFullAccess() {
        return !service.limited;
    }

    /** Services whose content is sold: their items show a paywall until the user subscribes. */
    public static boolean isPaywallService(String serviceId) {
        // A null id gives false without asking the config.
        return serviceId != null && FlipboardManager.instance.getConfigService(serviceId).isPaywall;
    }

    // The texts of the limited-access alert (FlipboardManager.tryShowLimitedAccessAlert).

    public static int getLoginTitle(String service) {
        return R.string.limited_access_login_title;
    }

    public static int getLoginMessage(String service) {
        return R.string.limited_access_login_message;
    }

    public static int getUpgradeTitle(String service, boolean isTempAccount) {
        // A temporary account gets its own title; every other account gets the upgrade title.
        return isTempAccount ? R.string.limited_access_temp_account_title : R.string.limited_access_upgrade_title;
    }

    public static int getUpgradeMessage(String service) {
        return R.string.limited_access_upgrade_message;
    }

    @Override
    public final int getId() {
        return id;
    }

    @Override
    public final String getTableName() {
        return "accounts";
    }

    /** Stores the account with its user, off the main thread. */
    public final void save() {
        // An account not yet tied to a user has no row to belong to, so it is not stored.
        if (uid == null) {
            return;
        }
        FlipboardManager.instance.runInBackground("Account:save", new Account$1(this));
    }

    /**
     * Every column but uid comes from service. descriptor holds service as JSON in UTF-8 bytes,
     * and fromDatabase rebuilds the account from it, limited flag included; profile gets its own
     * JSON, or null when there is none.
     */
    final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("service", getService());
        values.put("serviceId", getUserId());
        values.put("name", service.name);
        values.put("screenName", service.screenName);
        values.put("email", service.email);
        values.put("image", service.getImageUrl());
        values.put("profile", service.profile != null ? JsonSerializationWrapper.toJson(service.profile) : null);
        values.put("descriptor", JsonSerializationWrapper.toJson(service).getBytes(User.UTF8));
        return values;
    }

    /** The account of the current row of an "accounts" query. */
    static Account fromDatabase(DatabaseHandler row) {
        // The row's cursor must already be on a row of an accounts query. The descriptor blob is
        // the full record; the plain columns serve only when it is absent or parses to null, and
        // then the account comes back with limited false and with no email, picture or profile.
        byte[] descriptor = row.getBlob("descriptor");
        UserService service = descriptor != null ? JsonSerializationWrapper.fromJson(new String(descriptor, User.UTF8), UserService.class) : null;
        if (service == null) {
            service = new UserService();
            service.service = row.getString("service");
            service.id = row.getString("serviceId");
            service.name = row.getString("name");
            service.screenName = row.getString("screenName");
        }
        // Passing service.limited back in leaves the flag as it was read.
        Account account = new Account(service, service.limited);
        // id and uid are set before MetaData is made, since the meta data is loaded by this row's
        // id; a missing id column gives 0.
        account.id = row.getInt("id");
        account.uid = row.getString("uid");
        account.metaData = new MetaData(account);
        return account;
    }

    @Override
    public String toString() {
        // Example: service "twitter", id "42", name "N" and limited gives Account[twitter:42 N,
        // limited].
        return "Account[" + getService() + ":" + getUserId() + (service != null ? " " + service.name : "") + (service != null && service.limited ? ", limited" : "") + "]";
    }
}
