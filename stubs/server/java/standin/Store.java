package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Part of the stand-in server (see StandInServer): everything it knows, in memory. It starts from
 * the seed in its data folder (a few users, sections and items) and grows with what the app sends:
 * new accounts and sign-ins, magazines and flips, likes, comments, shares, saves, flags, follows,
 * read marks, user state and usage uploads. Every method locks the store, so a request sees and
 * leaves one consistent state. The fields are public so tests can check them.
 */
public final class Store {

    /** One account of the server. */
    public static final class Account {
        public String uid;
        public String username;
        public String email;
        public String password;
        public String realName;
        public String contentGuide;
        /** Linked services (other than flipboard): service name to the user's id there. */
        public final Map<String, String> services = new LinkedHashMap<>();
        /** Remote ids of the magazines the user owns or contributes to. */
        public final List<String> magazines = new ArrayList<>();
        /** Uids of the app's users this user follows. */
        public final Set<String> followingUsers = new LinkedHashSet<>();
        /** Ids on other services that this user follows there, as "service:id". */
        public final Set<String> followingElsewhere = new LinkedHashSet<>();
        /** The user's synced state; "user" is the one the app sends. */
        public final Map<String, JsonObject> states = new HashMap<>();
        public final List<String> saved = new ArrayList<>();
        /** What the user wrote when sharing or posting to a service. */
        public final List<JsonObject> posts = new ArrayList<>();
        /** What happened to the user, oldest first, as push messages ("alert", "dateSent"...). */
        public final List<JsonObject> notifications = new ArrayList<>();
        public String pushToken;

        public String profileId() {
            return "flipboard/user/" + uid;
        }

        public String displayName() {
            return realName != null ? realName : username;
        }
    }

    /** One section: a topic, source, profile or magazine feed. */
    public static final class Section {
        public String id;
        /** What the section says about itself; sent as the "meta" of its feed. */
        public JsonObject meta = new JsonObject();
        /** Its items, newest first. */
        public final List<String> itemIds = new ArrayList<>();
        /** For a magazine: its owner and the others who may flip into it. */
        public String owner;
        public final Set<String> contributors = new LinkedHashSet<>();
        /** For a magazine: invitations to contribute that wait for an answer, token by invited uid. */
        public final Map<String, String> invites = new HashMap<>();

        boolean isMagazine() {
            return "magazine".equals(str(meta, "feedType"));
        }
    }

    /** The id of the app's home section, the user's own mix ("*"). */
    static final String HOME = "*";
    static final String SEARCH_PREFIX = "flipsearch/article/";
    static final String RESOLVE_PREFIX = "resolve/flipboard/";

    final String baseUrl;
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Session token to uid. */
    public final Map<String, String> sessions = new HashMap<>();
    public final Map<String, Section> sections = new LinkedHashMap<>();
    public final Map<String, JsonObject> items = new LinkedHashMap<>();
    /** Item id to the uids that like it. */
    public final Map<String, Set<String>> likes = new HashMap<>();
    /** Item id to its comments, oldest first. */
    public final Map<String, List<JsonObject>> comments = new HashMap<>();
    /** Item id to the uids that shared it. */
    public final Map<String, List<String>> shares = new HashMap<>();
    public final List<JsonObject> flags = new ArrayList<>();
    /** Reader (uid, or the device id of the anonymous user) to the items read. */
    public final Map<String, Set<String>> read = new HashMap<>();
    /** Usage uploads: the path they came to and their body, as sent. */
    public final List<String> usagePaths = new ArrayList<>();
    public final List<byte[]> usageBodies = new ArrayList<>();
    public final List<JsonObject> issues = new ArrayList<>();
    public final Map<String, byte[]> screenshots = new HashMap<>();
    public final Map<String, String> shortUrls = new HashMap<>();
    /** What the ad server counts per user; cleared by the debug setting's delete-all. */
    public final Map<String, Integer> adRequests = new HashMap<>();
    /** How often each user asked for section thumbnails (the app asks at most once in ten minutes). */
    public final Map<String, Integer> thumbnailRequests = new HashMap<>();
    int nextUid = 1001;
    int nextId = 1;

    Store(File seed, String baseUrl) throws IOException {
        this.baseUrl = baseUrl;
        String text = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8);
        JsonObject root = new JsonParser().parse(text).getAsJsonObject();
        for (JsonElement e : root.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            Account account = newAccount(str(u, "username"), str(u, "email"), str(u, "password"), str(u, "realName"));
            if (u.has("following")) {
                for (JsonElement f : u.getAsJsonArray("following")) {
                    account.followingUsers.add(f.getAsString());
                }
            }
        }
        for (JsonElement e : root.getAsJsonArray("sections")) {
            JsonObject meta = e.getAsJsonObject();
            expandImage(meta);
            Section section = new Section();
            section.id = str(meta, "remoteId");
            section.meta = meta;
            section.owner = str(meta, "ownerId");
            sections.put(section.id, section);
            Account owner = section.owner != null ? accounts.get(section.owner) : null;
            if (owner != null) {
                owner.magazines.add(section.id);
                meta.addProperty("authorUsername", owner.username);
                meta.addProperty("authorDisplayName", owner.displayName());
            }
        }
        JsonArray seedItems = root.getAsJsonArray("items");
        // The seed lists items newest first; each gets a creation time one hour apart, from now.
        long time = System.currentTimeMillis() / 1000;
        for (JsonElement e : seedItems) {
            JsonObject item = e.getAsJsonObject();
            expandImage(item);
            if (!item.has("type")) {
                item.addProperty("type", "post");
            }
            // a "section" item names the section it links to, which describes itself in the link
            JsonElement linked = item.get("sectionLink");
            if (linked != null && linked.isJsonPrimitive() && sections.containsKey(linked.getAsString())) {
                item.add("sectionLink", sections.get(linked.getAsString()).meta);
            }
            item.addProperty("service", "flipboard");
            item.addProperty("link", str(item, "sourceUrl"));
            // the seed's authors are its users
            for (Account author : accounts.values()) {
                if (author.displayName().equals(str(item, "authorDisplayName"))) {
                    item.addProperty("authorUserId", author.uid);
                }
            }
            for (String flag : new String[]{"canLike", "canComment", "canReply", "isShareable", "canMarkRead", "isFromFlipboard"}) {
                item.addProperty(flag, true);
            }
            JsonArray in = item.getAsJsonArray("sections");
            item.remove("sections");
            if (!item.has("dateCreated")) {
                item.addProperty("dateCreated", time);
            }
            time -= 3600;
            items.put(str(item, "id"), item);
            for (JsonElement s : in) {
                Section section = sections.get(s.getAsString());
                if (section != null) {
                    section.itemIds.add(str(item, "id"));
                }
            }
        }
    }

    /** A seed "image" is the name of a picture; it becomes an Image with a URL per size. */
    void expandImage(JsonObject o) {
        JsonElement name = o.get("image");
        if (name != null && name.isJsonPrimitive()) {
            o.add("image", image(name.getAsString()));
        }
    }

    JsonObject image(String name) {
        JsonObject image = new JsonObject();
        for (String size : new String[]{"small", "medium", "large", "xlarge"}) {
            image.addProperty(size + "URL", baseUrl + "/img/" + name + "-" + size + ".png");
        }
        // the size of the original, which Images draws as the xlarge copy
        image.addProperty("width", 1000);
        image.addProperty("height", 700);
        return image;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o != null ? o.get(key) : null;
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    String newId(String prefix) {
        return prefix + (nextId++);
    }

    // **************** Accounts **************** //

    public synchronized Account newAccount(String username, String email, String password, String realName) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.username = username;
        account.email = email;
        account.password = password;
        account.realName = realName;
        accounts.put(account.uid, account);
        Section profile = new Section();
        profile.id = account.profileId();
        profile.owner = account.uid;
        profile.meta.addProperty("remoteId", profile.id);
        profile.meta.addProperty("title", account.displayName());
        profile.meta.addProperty("service", "flipboard");
        profile.meta.addProperty("feedType", "profile");
        profile.meta.addProperty("authorId", account.uid);
        profile.meta.addProperty("authorUsername", username);
        profile.meta.addProperty("authorDisplayName", account.displayName());
        sections.put(profile.id, profile);
        return account;
    }

    public synchronized Account findAccount(String usernameOrEmail) {
        for (Account account : accounts.values()) {
            if (usernameOrEmail.equalsIgnoreCase(account.username) || usernameOrEmail.equalsIgnoreCase(account.email)) {
                return account;
            }
        }
        return null;
    }

    synchronized Account findLinked(String service, String serviceUserid) {
        for (Account account : accounts.values()) {
            if (serviceUserid.equals(account.services.get(service))) {
                return account;
            }
        }
        return null;
    }

    synchronized String openSession(Account account) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, account.uid);
        return token;
    }

    /** The account of a session token, or null when there is none or it has ended. */
    synchronized Account sessionAccount(String token) {
        String uid = token != null ? sessions.get(token) : null;
        return uid != null ? accounts.get(uid) : null;
    }

    // **************** Sections and items **************** //

    /**
     * The section of an id; "flipsearch/article/" followed by a query is the section of the items
     * that match it, made when first asked for.
     */
    synchronized Section section(String id) {
        Section section = id != null ? sections.get(id) : null;
        if (section == null && id != null && id.startsWith(SEARCH_PREFIX)) {
            String q = id.substring(SEARCH_PREFIX.length()).trim().toLowerCase();
            section = new Section();
            section.id = id;
            section.meta.addProperty("remoteId", id);
            section.meta.addProperty("title", q);
            section.meta.addProperty("service", "flipsearch");
            section.meta.addProperty("feedType", "search");
            for (Map.Entry<String, JsonObject> item : items.entrySet()) {
                if (!q.isEmpty() && !item.getValue().has("flippedBy") && searchText(item.getValue()).contains(q)) {
                    section.itemIds.add(item.getKey());
                }
            }
            sections.put(id, section);
        }
        if (section == null && id != null && id.startsWith(RESOLVE_PREFIX)) {
            // a shared link, "resolve/flipboard/" + encoded ("url/" + encoded link): a magazine's
            // page of this server ("/m/<name>") is that magazine under the asked id
            String value = Call.decode(id.substring(RESOLVE_PREFIX.length()));
            String link = value.startsWith("url/") ? Call.decode(value.substring(4)) : value;
            Section target = link.startsWith(baseUrl + "/m/") ? sections.get("flipboard/magazine/" + link.substring(baseUrl.length() + 3)) : null;
            if (target != null) {
                section = new Section();
                section.id = id;
                section.meta = new JsonParser().parse(target.meta.toString()).getAsJsonObject();
                section.meta.addProperty("remoteId", id);
                section.owner = target.owner;
                section.itemIds.addAll(target.itemIds);
                sections.put(id, section);
            }
        }
        return section;
    }

    synchronized Section newMagazine(Account owner, String title, String description, String visibility, String category) {
        Section magazine = new Section();
        magazine.id = "flipboard/magazine/" + newId("m");
        magazine.owner = owner.uid;
        magazine.meta.addProperty("remoteId", magazine.id);
        magazine.meta.addProperty("service", "flipboard");
        magazine.meta.addProperty("feedType", "magazine");
        magazine.meta.addProperty("ownerId", owner.uid);
        magazine.meta.addProperty("authorId", owner.uid);
        magazine.meta.addProperty("authorUsername", owner.username);
        magazine.meta.addProperty("authorDisplayName", owner.displayName());
        magazine.meta.addProperty("creationTime", System.currentTimeMillis() / 1000);
        editMagazine(magazine, title, description, visibility, category);
        sections.put(magazine.id, magazine);
        owner.magazines.add(magazine.id);
        return magazine;
    }

    synchronized void editMagazine(Section magazine, String title, String description, String visibility, String category) {
        if (title != null) {
            magazine.meta.addProperty("title", title);
        }
        if (description != null) {
            magazine.meta.addProperty("description", description);
        }
        if (visibility != null) {
            magazine.meta.addProperty("visibility", visibility);
        }
        magazine.meta.addProperty("category", category);
        magazine.meta.addProperty("lastUpdated", System.currentTimeMillis() / 1000);
    }

    /**
     * The items of a section, newest first; a profile shows what its user flipped, and the
     * user's own feeds ("auth/flipboard/...", such as the cover stories) mix the followed sections.
     */
    synchronized List<String> sectionItems(Section section, Account viewer, List<String> follows) {
        if (section.id.startsWith("auth/flipboard/") || section.id.equals(HOME)) {
            return coverStories(viewer, follows);
        }
        return new ArrayList<>(section.itemIds);
    }

    /** A topic's subsections: the sources whose items it carries. */
    synchronized List<Section> subsections(Section topic) {
        List<Section> result = new ArrayList<>();
        for (Section source : sections.values()) {
            if ("topic".equals(str(topic.meta, "feedType")) && "source".equals(str(source.meta, "feedType"))
                    && !Collections.disjoint(source.itemIds, topic.itemIds)) {
                result.add(source);
            }
        }
        return result;
    }

    /**
     * The home feed: the newest items of the sections the user follows, as the app names them
     * with the request or else as the user's synced state does, or of every seeded section when
     * nothing is known.
     */
    private List<String> coverStories(Account viewer, List<String> follows) {
        Set<String> followed = new HashSet<>(follows);
        if (followed.isEmpty() && viewer != null) {
            for (JsonObject state : viewer.states.values()) {
                collectRemoteIds(state, followed);
            }
        }
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, JsonObject> entry : items.entrySet()) {
            if (followed.isEmpty() || inAnyOf(entry.getKey(), followed)) {
                result.add(entry.getKey());
            }
        }
        result.sort((a, b) -> Long.compare(time(items.get(b)), time(items.get(a))));
        return result;
    }

    private boolean inAnyOf(String itemId, Set<String> sectionIds) {
        for (String id : sectionIds) {
            Section section = sections.get(id);
            if (section != null && section.itemIds.contains(itemId)) {
                return true;
            }
        }
        return false;
    }

    private static void collectRemoteIds(JsonElement e, Set<String> into) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                if (field.getKey().equalsIgnoreCase("remoteId") && field.getValue().isJsonPrimitive()) {
                    into.add(field.getValue().getAsString());
                } else {
                    collectRemoteIds(field.getValue(), into);
                }
            }
        } else if (e.isJsonArray()) {
            for (JsonElement element : e.getAsJsonArray()) {
                collectRemoteIds(element, into);
            }
        }
    }

    static long time(JsonObject item) {
        JsonElement e = item != null ? item.get("dateCreated") : null;
        return e != null && e.isJsonPrimitive() ? e.getAsLong() : 0;
    }

    /** Puts an item into a magazine, as a new item flipped by the user. */
    synchronized JsonObject flip(Account user, Section magazine, JsonObject original, String url, String comment) {
        JsonObject item = new JsonObject();
        if (original != null) {
            for (Map.Entry<String, JsonElement> field : original.entrySet()) {
                item.add(field.getKey(), field.getValue());
            }
        } else {
            item.addProperty("type", "post");
            item.addProperty("sourceUrl", url);
            item.addProperty("link", url);
            item.addProperty("title", url);
        }
        if (original != null) {
            item.addProperty("originalId", str(original, "id"));
        }
        item.addProperty("id", newId("f"));
        item.addProperty("dateCreated", System.currentTimeMillis() / 1000);
        item.addProperty("flippedBy", user.uid);
        item.addProperty("flipComment", comment);
        items.put(str(item, "id"), item);
        magazine.itemIds.add(0, str(item, "id"));
        sections.get(user.profileId()).itemIds.add(0, str(item, "id"));
        return item;
    }

    // **************** Social **************** //

    synchronized Set<String> likesOf(String oid) {
        return likes.computeIfAbsent(oid, k -> new LinkedHashSet<>());
    }

    synchronized List<JsonObject> commentsOf(String oid) {
        return comments.computeIfAbsent(oid, k -> new ArrayList<>());
    }

    synchronized List<String> sharesOf(String oid) {
        return shares.computeIfAbsent(oid, k -> new ArrayList<>());
    }

    synchronized Set<String> readBy(String reader) {
        return read.computeIfAbsent(reader, k -> new HashSet<>());
    }

    /** Uids of the users who follow uid. */
    synchronized List<String> followersOf(String uid) {
        List<String> result = new ArrayList<>();
        for (Account account : accounts.values()) {
            if (account.followingUsers.contains(uid)) {
                result.add(account.uid);
            }
        }
        return result;
    }

    /** Tells a user that someone else did something that concerns the user. */
    public synchronized void notify(Account to, Account from, String alert) {
        if (to == null || to == from) {
            return;
        }
        JsonObject message = new JsonObject();
        message.addProperty("uid", to.uid);
        message.addProperty("alert", from.displayName() + " " + alert);
        message.addProperty("dateSent", System.currentTimeMillis());
        message.addProperty("smallImage", image("u" + from.uid).get("smallURL").getAsString());
        to.notifications.add(message);
    }

    /** The owner of a flipped item, who hears about what others do with it. */
    synchronized Account flipper(String itemId) {
        JsonObject item = items.get(itemId);
        String uid = item != null ? str(item, "flippedBy") : null;
        return uid != null ? accounts.get(uid) : null;
    }

    synchronized void addUsage(String path, byte[] body) {
        usagePaths.add(path);
        usageBodies.add(body);
    }

    /** Text found in an item, for search. */
    static String searchText(JsonObject o) {
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{"title", "excerpt", "description", "authorDisplayName", "username"}) {
            String value = str(o, key);
            if (value != null) {
                text.append(value.toLowerCase()).append(' ');
            }
        }
        return text.toString();
    }

    static <T> List<T> page(List<T> all, int offset, int size) {
        if (offset >= all.size()) {
            return Collections.emptyList();
        }
        return all.subList(offset, Math.min(all.size(), offset + size));
    }
}
