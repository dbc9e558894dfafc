/*
 * Keeps one user's followed sections, accounts, magazines and mutes/settings state in memory, and
 * mirrors each change to the users database and, for a signed-in user, to the server. A section
 * change goes through sectionsChanged, which saves the list, then markChanged rebuilds the state
 * from the sections, stores it, puts it in pendingChanges and schedules a timer task two seconds
 * out. sync posts pendingChanges or fetches the server state, and syncEnded takes the reply only
 * when nothing newer waits, with applyServerState rebuilding the section list from known Section
 * objects. load must run before stored data is in memory, and after release the user tells its
 * observers nothing.
 */
package flipboard.service;

import android.content.ContentValues;

import flipboard.app.R;
import flipboard.json.FLObject;
import flipboard.json.JsonSerializationWrapper;
import flipboard.objs.ConfigService;
import flipboard.objs.FeedItem;
import flipboard.objs.Magazine;
import flipboard.objs.TOCSection;
import flipboard.objs.UserService;
import flipboard.objs.UserState;
import flipboard.objs.UserState$Data;
import flipboard.objs.UserState$MutedAuthor;
import flipboard.objs.UserState$State;
import flipboard.util.JavaUtil;
import flipboard.util.Log;
import flipboard.util.MeteringHelper;
import flipboard.util.Observable;
import flipboard.util.Observer;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A user of the app: "0" is the anonymous user of this device, any other uid an account
 * of the app. The user holds the sections it follows (its contents; the first one is always the
 * home feed), its accounts on the services, its magazines and its state (mutes, settings). All of
 * it is stored in the users database; a signed-in user's contents and state also live on the
 * server, and local changes are sent there (sync) while the server's are fetched (fetchState).
 */
public class User extends Observable<User, User$Message, Object> {

    public static final Log log = Log.getLog("user");
    /**
     * Used by stateValues to turn the state JSON into bytes for the database.
     */
    static final Charset UTF8 = Charset.forName("UTF-8");
    /** A synced state is fetched again on resume only after this long. */
    static final long STATE_REFRESH_INTERVAL = 10 * 60 * 1000L;

    public final String uid;
    public final FlipboardManager manager;
    /** The followed sections, in the user's order; the first is the home feed. */
    public final List<Section> sections = new CopyOnWriteArrayList<Section>();
    /** Sections opened but not followed, known so they can be shown (see addSection). */
    public final List<Section> tempSections = new CopyOnWriteArrayList<Section>();
    /**
     * Keyed by service id; addAccount replaces an earlier account of the same service, so there is
     * at most one per service.
     */
    public final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    /**
     * Not final: setMagazines swaps in a new list, so a reference taken earlier from getMagazines
     * keeps the old contents.
     */
    public List<Magazine> magazines = new CopyOnWriteArrayList<Magazine>();
    /**
     * Reassigned by setLoadedSections when a stored section has the default id; unfollowSection,
     * resetAccount and applyServerState never take it out of sections.
     */
    public Section homeSection;
    /**
     * state.state is replaced whole by markChanged, applyServerState and setLoadedState, which is
     * why readers such as isItemMuted take it once into a local.
     */
    public UserState state = new UserState();
    /** The state that waits to be sent to the server, or null when nothing does. */
    public volatile UserState$State pendingChanges;
    /** The section whose follow or unfollow waits to be sent; a failed sync names it, so its follow buttons revert. */
    volatile Section followChange;
    /**
     * Set by load even when a table can't be read, so ensureSectionsLoaded won't try again.
     */
    private volatile boolean loaded;
    /**
     * Milliseconds from System.currentTimeMillis of the last sync reply; 0 until a sync ends or
     * load restores it, so a signed-in user's first refreshState without pending changes fetches
     * the state.
     */
    private long lastStateRefresh;
    /**
     * One worker thread: tasks given to enqueueTask run one at a time in the order they came.
     */
    private final ExecutorService tasks = Executors.newSingleThreadExecutor();
    /** Set once another user has become current: this one tells nobody anything any more. */
    private volatile boolean released;

    /**
     * Starts with an empty state and only the home feed, owned by this uid; load replaces both
     * with what is stored.
     */
    public User(String uid) {
        this.uid = uid;
        this.manager = FlipboardManager.instance;
        state.state = new UserState$State(null);
        homeSection = createHomeSection();
        homeSection.uid = uid;
        sections.add(homeSection);
    }

    /**
     * The home feed is marked followed from the start, so follow buttons show it as followed.
     */
    private static Section createHomeSection() {
        Section home = new Section(Section.DEFAULT_SECTION_ID, FlipboardManager.instance.context.getString(R.string.home_section_title), "flipboard", null, false);
        home.meta.feedType = "coverstories";
        home.meta.following = true;
        return home;
    }

    // **************** Who **************** //

    public final boolean isAnonymous() {
        return "0".equals(uid);
    }

    /** Whether id names this user: its uid, or its id on one of its services. */
    public final boolean isOwner(String id) {
        // A null id matches nothing.
        if (id == null) {
            return false;
        }
        if (id.equals(uid)) {
            return true;
        }
        // Each account's user id on its service counts as well, so a post by the user's account on
        // a service is recognised as theirs.
        for (Account account : accounts.values()) {
            if (id.equals(account.getUserId())) {
                return true;
            }
        }
        return false;
    }

    /** The user has followed nothing and signed in to nothing yet. */
    public final boolean isFresh() {
        return !hasSections() && accounts.isEmpty();
    }

    /** This device has had a signed-in user before, whoever is current now. */
    public final boolean hasPreviousSession() {
        return manager.settingsPreferences.getBoolean("has_previous_session", false);
    }

    /** The topic picker edits the user's topics once the first run is over. */
    public final boolean isEditMode() {
        return !manager.isFirstLaunchPending();
    }

    /** Sections besides the home feed. */
    public final boolean hasSections() {
        // The home feed is always in sections, so one entry means nothing else is followed; [home,
        // A] gives true.
        return sections.size() > 1;
    }

    public final boolean hasContent() {
        return hasSections() || !magazines.isEmpty();
    }

    public final boolean isLoaded() {
        return loaded;
    }

    // **************** Sections **************** //

    public final List<Section> getSections() {
        return sections;
    }

    /** A followed or opened section. */
    public final Section getSectionById(String remoteId) {
        if (remoteId == null) {
            return null;
        }
        // Followed sections are searched before opened ones, so an id present in both yields the
        // followed object.
        for (Section section : sections) {
            if (section.hasIdentifier(remoteId)) {
                return section;
            }
        }
        for (Section section : tempSections) {
            if (section.hasIdentifier(remoteId)) {
                return section;
            }
        }
        return null;
    }

    /** The followed topics, or null when there are none. */
    public final List<Section> getInterests() {
        List<Section> topics = new ArrayList<Section>();
        for (Section section : sections) {
            if (section.isTopic()) {
                topics.add(section);
            }
        }
        // Callers get null, not an empty list, when no topic is followed.
        return topics.isEmpty() ? null : topics;
    }

    /**
     * Makes a section known so that it can be opened (Section.createIntent) without following
     * it. Returns the section the user knows under that id, which may be an earlier one.
     */
    public final Section addSection(Section section) {
        // Looked up by section id among followed and opened sections; callers must use the
        // returned object, since the passed one is dropped when an earlier one exists.
        Section known = getSectionById(section.getSectionId());
        if (known != null) {
            return known;
        }
        tempSections.add(section);
        return section;
    }

    /** Follows a section, e.g. the default section of a newly added account. */
    public final Section addSection(Section section, String navFrom) {
        return addSection(section, true, true, navFrom);
    }

    /**
     * Follows a section: it is put at the end of the contents and stored. sync sends the change
     * to the server; notify tells the observers (several sections added at once notify once,
     * with the last).
     */
    public final Section addSection(Section section, boolean sync, boolean notify, String navFrom) {
        Section known = null;
        // Matched by equals, not identity, and with no break the last equal entry wins. When the
        // section is already followed the list stays as is, but saving, sync and notifying still
        // happen.
        for (Section s : sections) {
            if (s.equals(section)) {
                known = s;
            }
        }
        if (known == null) {
            // Taking it out of the opened list keeps a section from being in both lists at once.
            tempSections.remove(section);
            section.uid = uid;
            section.meta.following = true;
            sections.add(section);
            log.info("%s follows %s (from %s)", uid, section.getSectionId(), navFrom);
            known = section;
        }
        sectionsChanged(sync, notify ? User$Message.SECTION_ADDED : null, known);
        return known;
    }

    /** Follows a section; the follow buttons hear FOLLOWING_CHANGED unless silent. */
    public final void followSection(Section section, boolean silent, Flap$JSONResultObserver observer) {
        // notify is false, so neither SECTION_ADDED nor SECTIONS_CHANGED goes out here; only
        // FOLLOWING_CHANGED below, unless silent.
        Section followed = addSection(section, true, false, "follow");
        // Set after addSection scheduled the two-second timer, so the section is named before that
        // fires; syncEnded or syncFailed clears it.
        followChange = followed;
        if (!silent) {
            notifyObservers(User$Message.FOLLOWING_CHANGED, followed);
        }
        if (observer != null) {
            // The observer hears success at once, before the server does; a failed sync later
            // reports the section through SYNC_FAILED.
            observer.onSuccess(new FLObject());
        }
    }

    public final void unfollowSection(Section section, boolean silent, Flap$JSONResultObserver observer) {
        Section followed = null;
        for (Section s : sections) {
            if (s.equals(section)) {
                followed = s;
            }
        }
        // The home feed can't be unfollowed. The passed object and the stored one may be different
        // but equal objects, so both get following set to false.
        if (followed != null && followed != homeSection) {
            sections.remove(followed);
            followed.meta.following = false;
            section.meta.following = false;
            // It moves to the opened sections, so it can still be shown after unfollowing.
            tempSections.add(followed);
            followChange = followed;
            sectionsChanged(true, User$Message.SECTION_REMOVED, followed);
        }
        if (!silent) {
            // Sent even when nothing was followed, with the passed section, so buttons refresh
            // their state.
            notifyObservers(User$Message.FOLLOWING_CHANGED, followed != null ? followed : section);
        }
        if (observer != null) {
            observer.onSuccess(new FLObject());
        }
    }

    public final void removeSection(Section section) {
        unfollowSection(section, true, null);
    }

    /** Moves a section within the contents; the home feed stays first. */
    public final void moveSection(int from, int to, boolean notify) {
        // Index 0 is the home feed, so neither end may be 0, and out-of-range or equal indexes do
        // nothing. For [home, A, B, C] with from 3 and to 1, C is removed and inserted at 1,
        // giving [home, C, A, B].
        if (from <= 0 || to <= 0 || from >= sections.size() || to >= sections.size() || from == to) {
            return;
        }
        List<Section> order = new ArrayList<Section>(sections);
        order.add(to, order.remove(from));
        sections.clear();
        sections.addAll(order);
        sectionsChanged(true, notify ? User$Message.SECTIONS_CHANGED : null, null);
    }

    /** Tells the observers that a section's follow state may have changed. */
    public final void notifySectionChanged(Section section) {
        notifyObservers(User$Message.FOLLOWING_CHANGED, section);
    }

    /**
     * The account of a service is gone: the sections of it that were only opened go, while the
     * followed ones stay for FlipboardManager.logoutService to mark as needing a new sign-in.
     */
    public final void removeService(String service) {
        // Removing during the loop is allowed: a CopyOnWriteArrayList iterator walks a snapshot,
        // so removals don't disturb it.
        for (Section section : tempSections) {
            if (service.equals(section.meta.service)) {
                tempSections.remove(section);
            }
        }
    }

    /** Starts the first run over: only the home feed stays. */
    public final void prepareFirstLaunch() {
        if (hasSections()) {
            // retainAll against a one-element list drops every section but the home feed; sync is
            // false, so the server isn't told.
            sections.retainAll(Collections.singletonList(homeSection));
            sectionsChanged(false, User$Message.SECTIONS_CHANGED, null);
        }
    }

    /** Loads the sections if load has not run yet; off the main thread. */
    public final void ensureSectionsLoaded() {
        // load runs on the calling thread and sets loaded itself once all four tables are read.
        if (!loaded) {
            load();
        }
    }

    /**
     * Saving comes before markChanged, which builds the state to send from the same sections list.
     * A specific message is followed by SECTIONS_CHANGED with the same argument, SECTIONS_CHANGED
     * itself goes out once, and a null message sends nothing.
     */
    private void sectionsChanged(boolean sync, User$Message message, Object arg) {
        saveSections();
        if (sync) {
            markChanged();
        }
        if (message != null) {
            notifyObservers(message, arg);
            if (message != User$Message.SECTIONS_CHANGED) {
                notifyObservers(User$Message.SECTIONS_CHANGED, arg);
            }
        }
    }

    // **************** Items and mutes **************** //

    public final UserState getUserState() {
        return state;
    }

    /** Whether the item's author is muted everywhere or in the section. */
    public final boolean isItemMuted(FeedItem item, String sectionId) {
        if (item == null || item.authorUserId == null) {
            return false;
        }
        // Taken once, since markChanged or applyServerState may swap state.state meanwhile.
        UserState$State s = state.state;
        if (isMuted(s.mutes.authors, item)) {
            return true;
        }
        // Section mutes count only when a section id is given; a section with no entry in
        // authorsBySection gives null, which isMuted treats as no mutes.
        return sectionId != null && isMuted(s.mutes.authorsBySection.get(sectionId), item);
    }

    private static boolean isMuted(List<UserState$MutedAuthor> authors, FeedItem item) {
        if (authors != null) {
            for (UserState$MutedAuthor author : authors) {
                // A mute without a service matches the author's id on any service; with one, the
                // item's service must match too.
                if (item.authorUserId.equals(author.userId) && (author.service == null || author.service.equals(item.service))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Mutes authors in one section, or everywhere when sectionId is null. */
    public final void muteAuthors(List<UserState$MutedAuthor> authors, String sectionId) {
        List<UserState$MutedAuthor> list = getMuteList(sectionId);
        for (UserState$MutedAuthor author : authors) {
            boolean known = false;
            for (UserState$MutedAuthor muted : list) {
                // Scans every muted entry, so an author already present with the same id and
                // service isn't added twice. This holds for repeats inside authors too, since each
                // one is added before the next is checked.
                known |= muted.userId != null && muted.userId.equals(author.userId) && JavaUtil.isEqual(muted.service, author.service);
            }
            if (!known) {
                list.add(author);
            }
        }
        // stateChanged stores the state, schedules the sync and sends STATE_CHANGED.
        stateChanged();
    }

    public final void unmuteAuthors(List<UserState$MutedAuthor> authors, String sectionId) {
        List<UserState$MutedAuthor> list = getMuteList(sectionId);
        for (UserState$MutedAuthor author : authors) {
            for (UserState$MutedAuthor muted : list) {
                if (muted.userId != null && muted.userId.equals(author.userId) && JavaUtil.isEqual(muted.service, author.service)) {
                    // Stops right after the removal instead of iterating on over a list just
                    // changed; muteAuthors keeps at most one entry per author and service.
                    list.remove(muted);
                    break;
                }
            }
        }
        stateChanged();
    }

    /**
     * The global list when sectionId is null; otherwise the section's list, created and stored on
     * first use so that additions land in the state.
     */
    private List<UserState$MutedAuthor> getMuteList(String sectionId) {
        UserState$State s = state.state;
        if (sectionId == null) {
            return s.mutes.authors;
        }
        List<UserState$MutedAuthor> list = s.mutes.authorsBySection.get(sectionId);
        if (list == null) {
            list = new ArrayList<UserState$MutedAuthor>();
            s.mutes.authorsBySection.put(sectionId, list);
        }
        return list;
    }

    /** Hides what the item's source posts: in the section, or everywhere without one. */
    public final void muteItemSource(FeedItem item, Section section) {
        UserState$MutedAuthor author = new UserState$MutedAuthor();
        author.userId = item.authorUserId;
        author.authorDisplayName = item.getAuthorDisplayName();
        author.authorUsername = item.authorName;
        author.service = item.service;
        // A null section mutes the source everywhere.
        muteAuthors(Collections.singletonList(author), section != null ? section.getSectionId() : null);
    }

    /** Replaces the copies of an item (e.g. after it was flipped) in the user's sections. */
    public static void updateItem(FeedItem item, Section section) {
        // Works on the manager's current user, whatever instance this is called for.
        User user = FlipboardManager.instance.currentUser;
        List<Section> all = new ArrayList<Section>(user.sections);
        // The given section is searched too when it isn't followed, for example an opened one.
        if (section != null && !all.contains(section)) {
            all.add(section);
        }
        for (Section s : all) {
            for (int i = 0; i < s.items.size(); i++) {
                // Every item with the same non-null id is replaced, and items without an id never
                // are; each hit marks its section changed and needing a save.
                if (item.id != null && item.id.equals(s.items.get(i).id)) {
                    s.items.set(i, item);
                    s.setChanged(true);
                    s.setNeedsSave(true);
                }
            }
        }
    }

    /** Runs a change that talks to the server, one after the other, off the main thread. */
    public final void enqueueTask(Runnable task) {
        // After release the executor is shut down, so tasks are only taken while this user is
        // current.
        tasks.execute(task);
    }

    /** The compose button shows for a user with an account on a service that takes posts. */
    public static boolean canShowCompose() {
        User user = FlipboardManager.instance.currentUser;
        // True on the first account whose service config allows composing; no accounts gives
        // false.
        for (Account account : user.accounts.values()) {
            ConfigService service = FlipboardManager.instance.getConfigService(account.getService());
            if (service.canCompose) {
                return true;
            }
        }
        return false;
    }

    public final String getPaywallStatus(String serviceId) {
        return MeteringHelper.getPaywallStatus(serviceId);
    }

    public final String getPaywallAccessLevel(String serviceId) {
        return MeteringHelper.getAccessLevel(serviceId);
    }

    // **************** Settings **************** //

    /** The push notification settings, by notification kind; null until some are stored. */
    public final FLObject getPushSettings() {
        // The value may come from JSON as a plain Map, which gets wrapped in an FLObject; anything
        // else gives null.
        Object settings = state.state.data.settings.get("pushNotifications");
        if (settings instanceof Map) {
            return new FLObject((Map<String, ?>) settings);
        }
        return null;
    }

    public final void setPushSettings(FLObject settings) {
        // Stored under pushNotifications, then stored and sent like any state change.
        state.state.data.settings.put("pushNotifications", settings);
        stateChanged();
    }

    public final void setProperties(FLObject properties) {
        if (properties != null) {
            // Only stored locally: saveState doesn't mark the state changed, so no sync is
            // scheduled for it.
            state.state.data.extra = properties;
            saveState();
        }
    }

    // **************** Accounts **************** //

    public final Account getAccount(String service) {
        return service != null ? accounts.get(service) : null;
    }

    /** The read-later service (an extra service of services.json) the user has an account with, or null. */
    public final String getReadLaterService() {
        // The first service in manager.serviceList order that the user has an account with wins.
        for (ConfigService service : manager.serviceList) {
            if (getAccount(service.id) != null) {
                return service.id;
            }
        }
        return null;
    }

    public final boolean hasLinkedAccount(String service) {
        return getAccount(service) != null;
    }

    public final void addAccount(Account account) {
        // An account without a service can't be keyed and is ignored.
        if (account.getService() == null) {
            return;
        }
        account.uid = uid;
        // A second account for the same service replaces the first and takes over its id before
        // being saved.
        Account old = accounts.put(account.getService(), account);
        if (old != null) {
            account.id = old.id;
        }
        account.save();
        // signed in to the service (again): its sections open again
        for (Section section : sections) {
            if (account.getService().equals(section.meta.service)) {
                section.setNeedsLogin(false);
            }
        }
        // ACCOUNT_ADDED goes out also when an existing account was replaced.
        notifyObservers(User$Message.ACCOUNT_ADDED, account);
    }

    /** The account after the user signed in to its service again. */
    public final void updateAccount(Account account) {
        if (account == null) {
            return;
        }
        addAccount(account);
    }

    /**
     * The service's account now belongs to someone else: the sections of the old account go,
     * and the new account's own section is followed instead.
     */
    public final void resetAccount(String service) {
        // Opened sections of the service go first, then followed ones other than the home feed;
        // removing during the loop is fine on the copy-on-write list.
        removeService(service);
        for (Section section : sections) {
            if (section != homeSection && service.equals(section.meta.service)) {
                sections.remove(section);
            }
        }
        sectionsChanged(true, User$Message.SECTIONS_CHANGED, null);
        Account account = getAccount(service);
        // Only an account still present whose service has a profile gets its section followed,
        // which saves, syncs and notifies again.
        if (account != null && account.service.profile != null) {
            addSection(new Section(account.service), "reset_account");
        }
    }

    public final void removeAccounts(List<Account> removed) {
        for (Account account : removed) {
            // Dropped from the map at once; the rest of the removal runs in the background through
            // User$1, while observers hear ACCOUNT_REMOVED right away.
            accounts.remove(account.getService());
            manager.runInBackground("User:removeAccount", new User$1(this, account));
            notifyObservers(User$Message.ACCOUNT_REMOVED, account);
        }
    }

    /** The accounts that the server lists for the user: full ones, then limited ones. */
    public final void setServices(List<UserService> services, List<UserService> limitedServices) {
        Map<String, Account> listed = new HashMap<String, Account>();
        if (services != null) {
            for (UserService service : services) {
                // A service in both lists stays a full account, because limited ones are added
                // only for services not yet present: services [a] with limited [a, b] gives a as
                // full and b as limited.
                listed.put(service.service, new Account(service, false));
            }
        }
        if (limitedServices != null) {
            for (UserService service : limitedServices) {
                if (!listed.containsKey(service.service)) {
                    listed.put(service.service, new Account(service, true));
                }
            }
        }
        // Accounts the server no longer lists are removed, then every listed one is added,
        // replacing the current account of its service and keeping that account's id.
        List<Account> gone = new ArrayList<Account>();
        for (Account account : accounts.values()) {
            if (!listed.containsKey(account.getService())) {
                gone.add(account);
            }
        }
        removeAccounts(gone);
        for (Account account : listed.values()) {
            addAccount(account);
        }
    }

    // **************** Magazines **************** //

    public final List<Magazine> getMagazines() {
        return magazines;
    }

    public final void addMagazine(Magazine magazine) {
        // New magazines go to the front.
        magazines.add(0, magazine);
        magazinesChanged();
    }

    public final void updateMagazine(Magazine magazine) {
        for (int i = 0; i < magazines.size(); i++) {
            Magazine m = magazines.get(i);
            // Matches the same object or any entry with the same remote id, and every match is
            // replaced; observers are told even when nothing matched.
            if (m == magazine || m.remoteId != null && m.remoteId.equals(magazine.remoteId)) {
                magazines.set(i, magazine);
            }
        }
        magazinesChanged();
    }

    /** Asks the server for the user's magazines; anonymous users have none. */
    public final void fetchMagazines() {
        if (isAnonymous()) {
            return;
        }
        manager.request(this, "GET", "/v1/users/magazines").send(new User$2(this));
    }

    final void setMagazines(List<Magazine> list) {
        // A new copy-on-write list replaces the field, so later changes to the argument don't show
        // here.
        magazines = new CopyOnWriteArrayList<Magazine>(list);
        magazinesChanged();
    }

    private void magazinesChanged() {
        // Saved in the background and announced with the current list.
        manager.runInBackground("User:saveMagazines", new User$3(this));
        notifyObservers(User$Message.MAGAZINES_CHANGED, magazines);
    }

    // **************** Sync **************** //

    /** The state to send: the sections as they are now, with the stored mutes and settings. */
    final UserState$State buildState() {
        // Built from the current state; mutes is the same object, not a copy.
        UserState$State s = new UserState$State(state.state);
        s.mutes = state.state.mutes;
        s.data.sections = new ArrayList<TOCSection>();
        for (Section section : sections) {
            // The home feed is never sent, only the other sections' meta in the user's order.
            if (section != homeSection) {
                s.data.sections.add(section.meta);
            }
        }
        // Seconds, not milliseconds: 5500 ms gives 5.
        s.timestamp = System.currentTimeMillis() / 1000;
        return s;
    }

    /** A change of the sections or the state: stored, and sent to the server soon. */
    final void markChanged() {
        // The rebuilt state becomes the current one, marked changed, and is stored even for the
        // anonymous user.
        state.state = buildState();
        state.state.changed = true;
        saveState();
        // Only a signed-in user gets pending changes and a timer two seconds out; each change
        // schedules one more timer task.
        if (!isAnonymous()) {
            pendingChanges = state.state;
            scheduleSync(2000L);
        }
    }

    private void stateChanged() {
        markChanged();
        notifyObservers(User$Message.STATE_CHANGED, null);
    }

    /** A change was made elsewhere (e.g. follows on another service): sends the state now. */
    public final void applyStateChange(UserState$State change) {
        if (change != null) {
            // The given state is applied first, then the result is marked changed and scheduled
            // for sending.
            applyServerState(change);
        }
        markChanged();
    }

    public final void scheduleSync(long delay) {
        // Each call adds another one-shot task to the shared timer; earlier ones aren't cancelled.
        manager.sharedTimer.schedule(new User$4(this), delay);
    }

    /**
     * Sends pending changes to the server, or, with none, fetches the server's state. The
     * observer, if any, hears SYNC_SUCCEEDED or SYNC_FAILED, as do the user's observers.
     */
    public final void sync(Observer observer) {
        // The anonymous user has no server state: it is only stored, and success goes to the
        // observer but not to the user's observers.
        if (isAnonymous()) {
            saveState();
            if (observer != null) {
                observer.onEvent(this, User$Message.SYNC_SUCCEEDED, null);
            }
            return;
        }
        // Read once, so the reply can be matched by identity with what was sent even if a newer
        // change arrives meanwhile.
        UserState$State sending = pendingChanges;
        Flap$JSONRequest request;
        if (sending != null) {
            request = manager.request(this, "POST", "/v1/users/putState");
            request.param("state", JsonSerializationWrapper.toJson(sending));
        } else {
            request = manager.request(this, "GET", "/v1/users/getState");
        }
        // User$5 gets the state sent, null for a fetch, and the observer.
        request.send(new User$5(this, sending, observer));
    }

    /** Fetches the server's state, leaving out local changes; see sync. */
    public final void fetchState(Observer observer) {
        if (isAnonymous()) {
            sync(observer);
            return;
        }
        // With null as the sent state, a change made while the request runs stays pending and the
        // server state isn't applied over it.
        manager.request(this, "GET", "/v1/users/getState").send(new User$5(this, null, observer));
    }

    /** On return to the app: sends what waits, or fetches the state if it is old. */
    public final void refreshState() {
        if (isAnonymous()) {
            return;
        }
        // Pending changes come first; otherwise the state is fetched once more than ten minutes
        // have passed since the last reply.
        if (pendingChanges != null) {
            sync(null);
        } else if (System.currentTimeMillis() - lastStateRefresh > STATE_REFRESH_INTERVAL) {
            fetchState(null);
        }
    }

    /** The server's answer to a sync: its state replaces the local one. */
    final void syncEnded(UserState$State sent, FLObject reply, Observer observer) {
        // Only a reply to what is still pending clears it, so a change made during the request
        // stays queued. With null sent (a fetch), this clears only if nothing is pending.
        if (pendingChanges == sent) {
            pendingChanges = null;
            followChange = null;
        }
        lastStateRefresh = System.currentTimeMillis();
        Object serverState = reply.get("state");
        // The server state replaces the local one only when nothing waits to be sent, so unsent
        // changes aren't overwritten; going through JSON turns the reply object into a
        // UserState$State.
        if (serverState != null && pendingChanges == null) {
            UserState$State s = JsonSerializationWrapper.fromJson(JsonSerializationWrapper.toJson(serverState), UserState$State.class);
            if (s != null) {
                applyServerState(s);
            }
        }
        // the config's defaults for what the state (of a new account, or from the server) lacks
        manager.applyDefaultPushSettings(this);
        // Marks that this device has had a signed-in user, which hasPreviousSession reads.
        manager.settingsPreferences.edit().putBoolean("has_previous_session", true).apply();
        if (observer != null) {
            observer.onEvent(this, User$Message.SYNC_SUCCEEDED, null);
        }
        // The caller's observer hears first, then the user's observers.
        notifyObservers(User$Message.SYNC_SUCCEEDED, null);
    }

    final void syncFailed(String message, Observer observer) {
        log.warning("sync of %s failed: %s", uid, message);
        if (observer != null) {
            observer.onEvent(this, User$Message.SYNC_FAILED, null);
        }
        // pendingChanges is kept, so the next sync or refreshState sends it again; the section of
        // a waiting follow change is reported and forgotten.
        Section changed = followChange;
        followChange = null;
        notifyObservers(User$Message.SYNC_FAILED, changed);
    }

    /** Takes the sections, mutes and settings of a state, keeping the Section objects known. */
    final void applyServerState(UserState$State s) {
        // A state without data is rebuilt by the copy constructor, and missing mutes keep the
        // current ones.
        if (s.data == null) {
            s = new UserState$State(s);
        }
        if (s.mutes == null) {
            s.mutes = state.state.mutes;
        }
        List<Section> list = new ArrayList<Section>();
        list.add(homeSection);
        if (s.data.sections != null) {
            for (TOCSection toc : s.data.sections) {
                // Entries without an id, and the home feed itself, are skipped; the home feed is
                // already first.
                if (toc == null || toc.remoteId == null || homeSection.hasIdentifier(toc.remoteId)) {
                    continue;
                }
                // A known section, followed or opened, is reused with merged meta so the object
                // already in use stays; a section listed twice is added once.
                Section section = getSectionById(toc.remoteId);
                if (section == null) {
                    section = new Section(toc);
                } else {
                    section.mergeMeta(toc);
                }
                section.uid = uid;
                section.meta.following = true;
                // An opened section that the server lists as followed leaves the opened list.
                tempSections.remove(section);
                if (!list.contains(section)) {
                    list.add(section);
                }
            }
        }
        // Followed sections the server doesn't list are dropped, not moved to the opened ones; the
        // state came from the server, so it isn't marked changed.
        s.changed = false;
        state.state = s;
        sections.clear();
        sections.addAll(list);
        saveState();
        saveSections();
        notifyObservers(User$Message.SECTIONS_CHANGED, null);
    }

    // **************** Storage **************** //

    /**
     * Runs a handler on a table of the users database. A database that can't be used costs the
     * stored copy only: the user goes on with what it holds in memory.
     */
    static boolean access(String table, DatabaseHandler handler) {
        try {
            // Only RuntimeException is caught; the result tells callers whether the handler ran,
            // though load ignores it.
            FlipboardManager.instance.accessDatabase(table, handler);
            return true;
        } catch (RuntimeException e) {
            log.warning("users database, table %s: %s", table, e);
            return false;
        }
    }

    /** Reads the user's sections, accounts, state and magazines from the database. */
    public final void load() {
        // Each table is read in turn, and a failing one is logged and skipped; loaded is set
        // afterwards whatever happened.
        access("sections", new User$6(this));
        access("accounts", new User$7(this));
        access("userstate", new User$8(this));
        access("magazines", new User$9(this));
        loaded = true;
        notifyObservers(User$Message.SECTIONS_CHANGED, null);
    }

    /**
     * The sections as read from the database, in their stored order; the home feed first. A
     * section already in use stays as it is, with its items and a needed sign-in (which is not
     * stored).
     */
    final void setLoadedSections(List<Section> stored) {
        List<Section> list = new ArrayList<Section>();
        for (Section section : stored) {
            // A section already known by id keeps its in-memory object.
            Section known = getSectionById(section.getSectionId());
            if (known != null) {
                section = known;
            }
            // The stored home feed goes first and becomes homeSection: stored [A, home, B] gives
            // [home, A, B].
            if (section.hasIdentifier(Section.DEFAULT_SECTION_ID)) {
                homeSection = section;
                list.add(0, section);
            } else {
                list.add(section);
            }
        }
        // With no stored home feed, the current one is put first.
        if (list.isEmpty() || list.get(0) != homeSection) {
            list.add(0, homeSection);
        }
        sections.clear();
        sections.addAll(list);
    }

    /** Stores the state; off the main thread when called on it. */
    public final void saveState() {
        // The state and the pending flag are taken now, so a background write stores this moment's
        // values.
        User$10 save = new User$10(this, state.state, pendingChanges != null);
        if (manager.isOnMainThread()) {
            manager.runInBackground("User:saveState", save);
        } else {
            save.run();
        }
    }

    /** Stores the sections in their order, replacing the stored ones. */
    final void saveSections() {
        // The write gets a copy of the list, so its order stays fixed while it runs.
        User$11 save = new User$11(this, new ArrayList<Section>(sections));
        if (manager.isOnMainThread()) {
            manager.runInBackground("User:saveSections", save);
        } else {
            save.run();
        }
    }

    final ContentValues stateValues(UserState$State s, boolean syncNeeded) {
        // The state goes in as UTF-8 JSON bytes, syncNeeded as 1 or 0, and the last refresh in
        // milliseconds.
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("state", JsonSerializationWrapper.toJson(s).getBytes(UTF8));
        values.put("syncNeeded", syncNeeded ? 1 : 0);
        values.put("lastRefresh", lastStateRefresh);
        return values;
    }

    /** The state as stored, read back by load; pending changes are sent again. */
    final void setLoadedState(UserState$State s, boolean syncNeeded, long lastRefresh) {
        if (s.data == null) {
            s = new UserState$State(s);
        }
        if (s.mutes == null) {
            s.mutes = state.state.mutes;
        }
        state.state = s;
        lastStateRefresh = lastRefresh;
        // A change left unsent earlier becomes pending again, except for the anonymous user, who
        // never syncs.
        if (syncNeeded && !isAnonymous()) {
            pendingChanges = s;
        }
    }

    /** Reads the stored state again, e.g. before a first sync after sign-in. */
    public final void loadState() {
        // Uses the same handler as the userstate step of load.
        access("userstate", new User$8(this));
    }

    /** This user is no longer current (FlipboardManager.releaseUser); its queued tasks still run. */
    final void release() {
        // shutdown lets queued tasks finish, but the executor takes no new ones after this.
        released = true;
        tasks.shutdown();
    }

    @Override
    public void notifyObservers(User$Message message, Object arg) {
        // After release, every message of this user is dropped.
        if (!released) {
            super.notifyObservers(message, arg);
        }
    }

    @Override
    public String toString() {
        return "User[" + uid + ", " + sections.size() + " sections, " + accounts.size() + " accounts]";
    }
}
