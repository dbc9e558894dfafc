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
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.Store.Account;
import standin.Store.Section;

import static standin.Store.str;

/**
 * Part of the stand-in server (see StandInServer): the answers to the app's requests, one method
 * per request path, each computed from the Store. Error codes: 1100 not signed in, 1101 missing
 * field, 1102 wrong password, 1103 password too short, 1104 user name taken, 1105 email taken,
 * 1106 service account connected to another user, 1107 no such user, 1200 no such section or
 * issue, 1201 not allowed, 1202 already followed, 2100 another account is signed in on the device.
 */
final class Api {
    static final int PAGE = 20;
    static final int TTL = 300;

    final StandInServer server;
    final Store store;

    Api(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    JsonObject handle(Call c) throws IOException {
        switch (c.path) {
            case "/v1/flipboard/login": return login(c);
            case "/v1/flipboard/createAccount": return createAccount(c);
            case "/v1/flipboard/createAccountWithService": return createAccountWithService(c);
            case "/v1/flipboard/connectService": return connectService(c);
            case "/v1/flipboard/logout": return logout(c);
            case "/v1/flipboard/userInfo": return userInfo(c);
            case "/v1/flipboard/updateAccountProfile": return updateProfile(c);
            case "/v1/flipboard/apiToken": return apiToken(c);
            case "/v1/flipboard/reserveURL": return shortUrl(c, null);
            case "/v1/flipboard/shortenSection": return shortUrl(c, c.get("url"));
            case "/v1/flipboard/registerNotificationToken": return registerPush(c, c.get("token"));
            case "/v1/flipboard/unregisterNotificationToken": return registerPush(c, null);
            case "/v1/users/updateFeed": return updateFeed(c);
            case "/v1/users/getState": return getState(c);
            case "/v1/users/putState": return putState(c);
            case "/v1/social/activity": return commentary(c, false, false);
            case "/v1/social/comments": return commentary(c, true, false);
            case "/v1/social/likes": return commentary(c, false, true);
            case "/v1/social/reply": return reply(c);
            case "/v1/social/like": return like(c, true);
            case "/v1/social/unlike": return like(c, false);
            case "/v1/social/share": return share(c);
            case "/v1/social/save": return save(c, true);
            case "/v1/social/unsave": return save(c, false);
            case "/v1/social/flag": return flag(c);
            case "/v1/social/markRead": return markRead(c, true);
            case "/v1/social/markUnread": return markRead(c, false);
            case "/v1/social/follow": return follow(c, false);
            case "/v1/social/unfollow": return follow(c, true);
            case "/v1/social/backfillFollows": return follow(c, false);
            case "/v1/social/followers": return userList(c, "followers");
            case "/v1/social/following": return userList(c, "following");
            case "/v1/social/suggestedFollows": return userList(c, "suggested");
            case "/v1/social/findFriendsByEmail": return userList(c, "email");
            case "/v1/social/sectionThumbnails": return thumbnails(c);
            case "/v1/social/sectionList":
            case "/v1/social/getMyLists": return sectionList(c);
            case "/v1/social/search": return search(c);
            case "/v1/social/notifications": return notifications(c);
            case "/v1/users/magazines": return magazines(c);
            case "/v1/curator/createMagazine": return createMagazine(c);
            case "/v1/curator/editMagazine": return editMagazine(c);
            case "/v1/social/flip": return flip(c);
            case "/v1/social/removeFromMagazine": return unflip(c);
            case "/v1/curator/acceptContributorInvite": return acceptInvite(c);
            case "/v1/issues/create": return createIssue(c);
            case "/v1/issues/attach": return attach(c);
            default:
                return null;
        }
    }

    /** The signed-in account of the call: its session's account, when the app names it as current. */
    Account me(Call c) {
        Account account = store.sessionAccount(c.session);
        return account != null && account.uid.equals(c.userid()) ? account : null;
    }

    static JsonObject notSignedIn() {
        return Call.error(1100, "Please sign in first");
    }

    static JsonObject missing(String field) {
        return Call.error(1101, "Missing " + field);
    }

    // **************** Accounts **************** //

    JsonObject userInfo(Account a) {
        JsonObject reply = Call.ok();
        reply.addProperty("userid", Long.parseLong(a.uid));
        JsonArray services = new JsonArray();
        services.add(service(a, "flipboard", a.uid));
        for (Map.Entry<String, String> linked : a.services.entrySet()) {
            services.add(service(a, linked.getKey(), linked.getValue()));
        }
        reply.add("services", services);
        reply.add("secondaryServices", new JsonArray());
        reply.add("limitedServices", new JsonArray());
        JsonObject properties = new JsonObject();
        properties.addProperty("email", a.email);
        properties.addProperty("contentGuide", a.contentGuide);
        reply.add("properties", properties);
        return reply;
    }

    JsonObject service(Account a, String service, String serviceUserid) {
        JsonObject s = new JsonObject();
        s.addProperty("id", serviceUserid);
        s.addProperty("service", service);
        s.addProperty("name", "flipboard".equals(service) ? a.displayName() : a.username + "@" + service);
        s.addProperty("description", a.displayName());
        s.addProperty("type", "account");
        s.addProperty("screenName", a.username);
        s.addProperty("email", a.email);
        s.addProperty("imageUrl", str(image("u" + a.uid), "smallURL"));
        // another service's account has a profile section of its own (Section(UserService))
        if ("flipboard".equals(service)) {
            s.add("profile", profileLink(a, null));
        }
        return s;
    }

    /** A user as a section link (FeedSectionLink); following is told from the viewer's side. */
    JsonObject profileLink(Account a, Account viewer) {
        JsonObject link = new JsonObject();
        link.addProperty("remoteId", a.profileId());
        link.addProperty("sectionId", a.profileId());
        link.addProperty("title", a.displayName());
        link.addProperty("description", a.username);
        link.addProperty("service", "flipboard");
        link.addProperty("feedType", "profile");
        link.addProperty("userId", a.uid);
        link.add("image", image("u" + a.uid));
        link.addProperty("following", viewer != null && viewer.followingUsers.contains(a.uid));
        return link;
    }

    JsonObject image(String name) {
        return store.image(name);
    }

    JsonObject signedIn(Call c, Account a) {
        String token = store.openSession(a);
        c.setCookies.add(StandInServer.SESSION_COOKIE + "=" + token + "; Path=/" + (c.flag("rememberMe") ? "; Max-Age=31536000" : ""));
        return userInfo(a);
    }

    JsonObject login(Call c) {
        String username = c.get("username", "");
        if (username.isEmpty()) {
            return missing("username");
        }
        Account a = store.findAccount(username);
        if (a == null) {
            return Call.error(1107, "No account with that user name or email");
        }
        if (!a.password.equals(c.get("password"))) {
            return Call.error(1102, "Wrong password");
        }
        Account current = store.accounts.get(c.userid());
        if (current != null && current != a && store.sessionAccount(c.session) == current && !c.flag("switchAccount")) {
            return Call.error(2100, "Another account is signed in on this device");
        }
        return signedIn(c, a);
    }

    JsonObject createAccount(Call c) {
        String username = c.get("username", "");
        String password = c.get("password", "");
        String email = c.get("email", "");
        if (username.isEmpty()) {
            return missing("username");
        }
        if (email.isEmpty()) {
            return missing("email");
        }
        if (password.length() < 6) {
            return Call.error(1103, "The password must have at least 6 characters");
        }
        synchronized (store) {
            for (Account other : store.accounts.values()) {
                if (username.equalsIgnoreCase(other.username)) {
                    return Call.error(1104, "That user name is taken");
                }
                if (email.equalsIgnoreCase(other.email)) {
                    return Call.error(1105, "An account with that email exists");
                }
            }
            Account a = store.newAccount(username, email, password, c.get("realName"));
            a.contentGuide = c.get("contentGuide");
            return signedIn(c, a);
        }
    }

    /**
     * Sign-in with another service: a stand-in that grants the account the token names, creating
     * it on first use. A signed-in user connects a service with connectService instead.
     */
    JsonObject createAccountWithService(Call c) {
        String service = c.get("service", "");
        String token = c.get("token", "");
        if (service.isEmpty() || token.isEmpty()) {
            return missing(service.isEmpty() ? "service" : "token");
        }
        String serviceUserid = c.get("serviceUserid", token);
        synchronized (store) {
            Account a = store.findLinked(service, serviceUserid);
            if (a == null) {
                String name = service + "_" + Integer.toHexString(serviceUserid.hashCode());
                a = store.newAccount(name, name + "@" + service + ".example", token, null);
                a.services.put(service, serviceUserid);
            }
            return signedIn(c, a);
        }
    }

    /**
     * Connects another service to the signed-in account (the app's service sign-in): a stand-in
     * that grants the service account the token names, unless another user has it.
     */
    JsonObject connectService(Call c) {
        Account me = me(c);
        if (me == null) {
            return notSignedIn();
        }
        String service = c.get("service", "");
        String token = c.get("token", "");
        if (service.isEmpty() || token.isEmpty()) {
            return missing(service.isEmpty() ? "service" : "token");
        }
        String serviceUserid = c.get("serviceUserid", token);
        synchronized (store) {
            Account other = store.findLinked(service, serviceUserid);
            if (other != null && other != me) {
                return Call.error(1106, "That account is connected to another user");
            }
            me.services.put(service, serviceUserid);
            return userInfo(me);
        }
    }

    JsonObject logout(Call c) {
        String service = c.get("service", "flipboard");
        synchronized (store) {
            if (service.equals("flipboard")) {
                store.sessions.remove(c.session);
                c.setCookies.add(StandInServer.SESSION_COOKIE + "=; Path=/; Max-Age=0");
            } else {
                Account me = me(c);
                if (me != null) {
                    me.services.remove(service);
                }
            }
        }
        return Call.ok();
    }

    /** Changes the name and email of the signed-in account; the email must stay unique. */
    JsonObject updateProfile(Call c) {
        Account me = me(c);
        if (me == null) {
            return notSignedIn();
        }
        String email = c.get("email", "").trim();
        synchronized (store) {
            Account other = email.isEmpty() ? null : store.findAccount(email);
            if (other != null && other != me) {
                return Call.error(1105, "An account with that email exists");
            }
            if (!email.isEmpty()) {
                me.email = email;
            }
            String name = c.get("realName", "").trim();
            if (!name.isEmpty()) {
                me.realName = name;
                store.sections.get(me.profileId()).meta.addProperty("title", name);
                store.sections.get(me.profileId()).meta.addProperty("authorDisplayName", name);
            }
            return userInfo(me);
        }
    }

    JsonObject userInfo(Call c) {
        Account me = me(c);
        return me != null ? userInfo(me) : notSignedIn();
    }

    JsonObject apiToken(Call c) {
        if (c.get("client_id") == null) {
            return missing("client_id");
        }
        JsonObject reply = Call.ok();
        reply.addProperty("access_token", java.util.UUID.randomUUID().toString());
        reply.addProperty("refresh_token", java.util.UUID.randomUUID().toString());
        reply.addProperty("expires_in", 3600);
        return reply;
    }

    JsonObject shortUrl(Call c, String target) {
        synchronized (store) {
            String code = store.newId("s");
            store.shortUrls.put(code, target);
            JsonObject reply = Call.ok();
            reply.addProperty("result", server.baseUrl + "/s/" + code);
            return reply;
        }
    }

    /** Registers the device's push token for the signed-in user; unregistering needs no session. */
    JsonObject registerPush(Call c, String token) {
        Account me = me(c);
        synchronized (store) {
            if (token != null) {
                if (me == null) {
                    return notSignedIn();
                }
                me.pushToken = token;
            } else {
                for (Account a : store.accounts.values()) {
                    if (a.pushToken != null && a.pushToken.equals(c.get("token"))) {
                        a.pushToken = null;
                    }
                }
            }
        }
        return Call.ok();
    }

    // **************** Feeds **************** //

    JsonObject updateFeed(Call c) {
        Account me = me(c);
        int limit = c.number("limit", PAGE);
        JsonArray blocks = new JsonArray();
        synchronized (store) {
            Set<String> read = store.readBy(reader(c, me));
            for (String id : c.all("sections")) {
                JsonObject block = new JsonObject();
                block.addProperty("sectionid", id);
                Section section = store.section(id);
                if (section == null) {
                    JsonObject meta = new JsonObject();
                    meta.addProperty("remoteId", id);
                    block.add("meta", meta);
                    block.add("items", new JsonArray());
                    block.addProperty("eof", true);
                    blocks.add(block);
                    continue;
                }
                JsonObject meta = copy(section.meta);
                List<String> all = store.sectionItems(section, me, c.all("follow"));
                JsonObject image = meta.getAsJsonObject("image");
                if (image == null && "profile".equals(str(meta, "feedType"))) {
                    image = image("u" + section.owner);
                } else if (image == null && !all.isEmpty()) {
                    image = store.items.get(all.get(0)).getAsJsonObject("image");
                }
                if (image != null) {
                    meta.add("image", image);
                    meta.addProperty("imageUrl", str(image, "mediumURL"));
                }
                if (section.owner != null) {
                    meta.addProperty("userId", section.owner);
                    meta.add("authorImage", image("u" + section.owner));
                }
                meta.addProperty("isPrivate", "private".equals(str(meta, "visibility")));
                if (!section.contributors.isEmpty()) {
                    JsonArray contributors = new JsonArray();
                    for (String uid : section.contributors) {
                        contributors.add(profileLink(store.accounts.get(uid), me));
                    }
                    meta.add("contributors", contributors);
                    meta.add("contributorImage", image("u" + section.contributors.iterator().next()));
                }
                JsonArray subsections = new JsonArray();
                for (Section source : store.subsections(section)) {
                    subsections.add(source.meta);
                }
                if (subsections.size() > 0) {
                    meta.add("subsections", subsections);
                }
                meta.addProperty("canEdit", me != null && (me.uid.equals(section.owner) || section.contributors.contains(me.uid)));
                String token = me != null ? section.invites.get(me.uid) : null;
                if (token != null) {
                    JsonObject invite = new JsonObject();
                    invite.addProperty("sectionRemoteId", section.id);
                    invite.addProperty("token", token);
                    meta.add("invite", invite);
                }
                if ("profile".equals(str(meta, "feedType"))) {
                    // whether the reader follows this person; other follows are the app's own state
                    meta.addProperty("following", me != null && me.followingUsers.contains(section.owner));
                }
                if (section.id.startsWith("auth/flipboard/") || section.id.equals(Store.HOME)) {
                    meta.add("sidebarGroups", topicsToFollow(c.all("follow")));
                }
                block.add("meta", meta);
                String pageKey = c.get("pageKey." + id);
                int offset = pageKey != null && pageKey.startsWith("p") ? Integer.parseInt(pageKey.substring(1)) : 0;
                JsonArray items = new JsonArray();
                for (String itemId : Store.page(all, offset, limit)) {
                    items.add(item(itemId, me, read));
                }
                block.add("items", items);
                boolean eof = offset + limit >= all.size();
                block.addProperty("eof", eof);
                if (!eof) {
                    block.addProperty("pageKey", "p" + (offset + limit));
                }
                blocks.add(block);
            }
        }
        JsonObject reply = Call.ok();
        reply.add("sections", blocks);
        return reply;
    }

    /** The home feed's pagebox: a grid of the topics that the reader does not follow, each opening its section. */
    JsonArray topicsToFollow(List<String> follows) {
        JsonArray items = new JsonArray();
        for (Section topic : store.sections.values()) {
            if ("topic".equals(str(topic.meta, "feedType")) && !follows.contains(topic.id)) {
                JsonObject item = new JsonObject();
                item.addProperty("type", "section");
                item.addProperty("id", "pagebox-" + topic.id);
                item.addProperty("sectionRemoteId", topic.id);
                item.addProperty("title", str(topic.meta, "title"));
                item.add("image", topic.meta.get("image"));
                item.addProperty("renderType", "pageboxGrid");
                items.add(item);
            }
        }
        JsonObject hints = new JsonObject();
        hints.addProperty("type", "pageboxGrid");
        hints.addProperty("pageIndex", 2);
        JsonObject group = new JsonObject();
        group.addProperty("id", "Topics to follow");
        group.add("renderHints", new JsonArray());
        group.getAsJsonArray("renderHints").add(hints);
        group.add("items", items);
        JsonArray groups = new JsonArray();
        if (items.size() > 0) {
            groups.add(group);
        }
        return groups;
    }

    /** An item as a reader sees it: with its activity id, whether it is liked and read. */
    JsonObject item(String id, Account viewer, Set<String> read) {
        JsonObject item = copy(store.items.get(id));
        item.addProperty("activityId", id);
        // what the app names the item by when it shares, comments on or inspects it
        item.addProperty("reference", id);
        item.addProperty("liked", viewer != null && store.likesOf(id).contains(viewer.uid));
        item.addProperty("isRead", read.contains(id));
        return item;
    }

    static JsonObject copy(JsonObject o) {
        return new JsonParser().parse(o.toString()).getAsJsonObject();
    }

    String reader(Call c, Account me) {
        return me != null ? me.uid : "device:" + c.get("udid", "?");
    }

    /** The user's synced state (sections, mutes, settings), as last sent; none before the first sync. */
    JsonObject getState(Call c) {
        Account me = me(c);
        if (me == null) {
            return notSignedIn();
        }
        JsonObject reply = Call.ok();
        synchronized (store) {
            JsonObject state = me.states.get("user");
            if (state != null) {
                reply.add("state", state);
            }
        }
        return reply;
    }

    /** Replaces the user's state with the one sent, numbering each version, and answers with it. */
    JsonObject putState(Call c) {
        Account me = me(c);
        if (me == null) {
            return notSignedIn();
        }
        String text = c.get("state");
        if (text == null) {
            return missing("state");
        }
        JsonObject state = new JsonParser().parse(text).getAsJsonObject();
        synchronized (store) {
            JsonObject old = me.states.get("user");
            long revision = old != null && old.has("revision") ? old.get("revision").getAsLong() : 0;
            state.addProperty("revision", revision + 1);
            state.addProperty("changed", false);
            me.states.put("user", state);
            // following a profile section follows its user
            Set<String> before = followedProfiles(old), after = followedProfiles(state);
            for (String uid : after) {
                if (!before.contains(uid) && !uid.equals(me.uid) && store.accounts.containsKey(uid) && me.followingUsers.add(uid)) {
                    store.notify(store.accounts.get(uid), me, "is now following you");
                }
            }
            for (String uid : before) {
                if (!after.contains(uid)) {
                    me.followingUsers.remove(uid);
                }
            }
        }
        JsonObject reply = Call.ok();
        reply.add("state", state);
        return reply;
    }

    /** The uids of the profiles among the sections of a user state. */
    static Set<String> followedProfiles(JsonObject state) {
        Set<String> uids = new java.util.HashSet<>();
        JsonObject data = state != null && state.has("data") ? state.getAsJsonObject("data") : null;
        if (data != null && data.has("sections")) {
            for (JsonElement section : data.getAsJsonArray("sections")) {
                String id = str(section.getAsJsonObject(), "remoteId");
                if (id != null && id.startsWith("flipboard/user/")) {
                    uids.add(id.substring("flipboard/user/".length()));
                }
            }
        }
        return uids;
    }

    // **************** Social **************** //

    JsonObject commentary(Call c, boolean withComments, boolean withLikes) {
        JsonArray items = new JsonArray();
        synchronized (store) {
            for (String oid : c.all("oid")) {
                JsonObject item = new JsonObject();
                item.addProperty("id", oid);
                item.addProperty("ttl", TTL);
                Set<String> likes = store.likesOf(oid);
                List<JsonObject> comments = store.commentsOf(oid);
                int shareCount = store.sharesOf(oid).size();
                item.addProperty("likeCount", likes.size());
                item.addProperty("commentCount", comments.size());
                item.addProperty("shareCount", shareCount);
                JsonArray commentary = new JsonArray();
                if (withComments) {
                    for (JsonObject comment : comments) {
                        commentary.add(comment);
                    }
                }
                if (withLikes) {
                    for (String uid : likes) {
                        commentary.add(entry("like", store.accounts.get(uid), null));
                    }
                }
                item.addProperty("commentaryCount", commentary.size());
                item.add("commentary", commentary);
                if (oid.startsWith("flipboard/user/")) {
                    item.add("profileMetrics", metrics(store.accounts.get(oid.substring("flipboard/user/".length()))));
                }
                items.add(item);
            }
        }
        JsonObject reply = Call.ok();
        reply.add("items", items);
        return reply;
    }

    JsonObject entry(String type, Account author, String text) {
        JsonObject e = new JsonObject();
        e.addProperty("id", store.newId("c"));
        e.addProperty("type", type);
        e.addProperty("text", text);
        e.addProperty("service", "flipboard");
        if (author != null) {
            e.addProperty("userid", author.uid);
            e.addProperty("authorUsername", author.username);
            e.addProperty("authorDisplayName", author.displayName());
            e.add("authorImage", image("u" + author.uid));
        }
        e.addProperty("dateCreated", System.currentTimeMillis() / 1000);
        return e;
    }

    JsonArray metrics(Account a) {
        JsonArray metrics = new JsonArray();
        if (a == null) {
            return metrics;
        }
        int flips = store.sections.get(a.profileId()).itemIds.size();
        metrics.add(metric("articles", "Articles", flips));
        metrics.add(metric("magazineCount", "Magazines", a.magazines.size()));
        metrics.add(metric("follower", "Followers", store.followersOf(a.uid).size()));
        metrics.add(metric("following", "Following", a.followingUsers.size()));
        return metrics;
    }

    static JsonObject metric(String type, String name, int value) {
        JsonObject m = new JsonObject();
        m.addProperty("type", type);
        m.addProperty("displayName", name);
        m.addProperty("value", value >= 1000 ? String.format("%.1fK", value / 1000f) : String.valueOf(value));
        return m;
    }

    JsonObject reply(Call c) {
        Account me = me(c);
        if (me == null) {
            return notSignedIn();
        }
        String oid = c.get("oid");
        String text = c.get("text", "").trim();
        if (oid == null || text.isEmpty()) {
            return missing(oid == null ? "oid" : "text");
        }
        synchronized (store) {
            JsonObject comment = entry("comment", me, text);
            store.commentsOf(oid).add(comment);
            store.notify(store.flipper(oid), me, "commented on your flip: " + text);
            JsonObject reply = Call.ok();
            reply.addProperty("id", str(comment, "id"));
            return reply;
        }
    }

    JsonObject like(Call c, boolean like) {
        Account me = me(c);
        if (me == null) {
            return notSignedIn();
        }
        String oid = c.get("oid");
        if (oid == null) {
            return missing("oid");
        }
        synchronized (store) {
            Set<String> likes = store.likesOf(oid);
            if (like) {
                if (likes.add(me.uid)) {
                    store.notify(store.flipper(oid), me, "liked your flip");
                }
            } else {
                likes.remove(me.uid);
            }
            JsonObject reply = Call.ok();
            reply.addProperty("likeCount", likes.size());
            return reply;
        }
    }

    /** Shares an item on a service, with or without the user's own text; a text alone is a post. */
    JsonObject share(Call c) {
        Account me = me(c);
        if (me == null) {
            return notSignedIn();
        }
        String oid = c.get("oid");
        String text = c.get("text");
        if (oid == null && (text == null || text.trim().isEmpty())) {
            return missing("oid");
        }
        synchronized (store) {
            if (oid != null) {
                store.sharesOf(oid).add(me.uid);
            }
            if (text != null) {
                JsonObject post = entry("status", me, text);
                post.addProperty("service", c.get("service", "flipboard"));
                post.addProperty("oid", oid);
                me.posts.add(post);
            }
        }
        return Call.ok();
    }

    JsonObject save(Call c, boolean save) {
        Account me = me(c);
        if (me == null) {
            return notSignedIn();
        }
        String url = c.get("url");
        if (url == null) {
            return missing("url");
        }
        synchronized (store) {
            if (save) {
                me.saved.add(url);
            } else {
                me.saved.remove(url);
            }
        }
        return Call.ok();
    }

    JsonObject flag(Call c) {
        JsonObject flag = new JsonObject();
        for (String key : new String[]{"userid", "oid", "service", "sectionid", "commentid", "type"}) {
            flag.addProperty(key, c.get(key));
        }
        synchronized (store) {
            store.flags.add(flag);
        }
        return Call.ok();
    }

    JsonObject markRead(Call c, boolean read) {
        synchronized (store) {
            Set<String> seen = store.readBy(reader(c, me(c)));
            for (String oid : c.all("oid")) {
                if (read) {
                    seen.add(oid);
                } else {
                    seen.remove(oid);
                }
            }
        }
        return Call.ok();
    }

    /**
     * Follows (or unfollows) users by their ids on a service: the app's users by uid, others are
     * remembered by service. Following someone already followed fails with "already followed".
     */
    JsonObject follow(Call c, boolean unfollow) {
        Account me = me(c);
        if (me == null) {
            return notSignedIn();
        }
        String service = c.get("service", "flipboard");
        List<String> ids = c.all("serviceUserid");
        if (ids.isEmpty()) {
            return missing("serviceUserid");
        }
        synchronized (store) {
            boolean changed = false;
            for (String id : ids) {
                if (service.equals("flipboard")) {
                    if (id.equals(me.uid) || !store.accounts.containsKey(id)) {
                        continue;
                    }
                    boolean now = unfollow ? me.followingUsers.remove(id) : me.followingUsers.add(id);
                    if (now && !unfollow) {
                        store.notify(store.accounts.get(id), me, "is now following you");
                    }
                    changed |= now;
                } else {
                    changed |= unfollow ? me.followingElsewhere.remove(service + ":" + id) : me.followingElsewhere.add(service + ":" + id);
                }
            }
            if (!changed && !unfollow && ids.size() == 1 && !c.path.endsWith("backfillFollows")) {
                return Call.error(1202, "already followed");
            }
        }
        return Call.ok();
    }

    /** A page of users: followers, following, suggestions on a service, or contacts by email. */
    JsonObject userList(Call c, String kind) {
        Account me = me(c);
        List<Account> users = new ArrayList<>();
        synchronized (store) {
            Account subject = store.accounts.get(c.get("uid", c.userid()));
            switch (kind) {
                case "followers":
                    if (subject != null) {
                        for (String uid : store.followersOf(subject.uid)) {
                            users.add(store.accounts.get(uid));
                        }
                    }
                    break;
                case "following":
                    if (subject != null) {
                        for (String uid : subject.followingUsers) {
                            users.add(store.accounts.get(uid));
                        }
                    }
                    break;
                case "email":
                    for (String email : c.all("email")) {
                        Account found = store.findAccount(email);
                        if (found != null && found != me && !users.contains(found)) {
                            users.add(found);
                        }
                    }
                    break;
                default:
                    String service = c.get("service", "flipboard");
                    for (Account a : store.accounts.values()) {
                        boolean onService = service.equals("flipboard") || a.services.containsKey(service);
                        if (a != me && onService && (me == null || !me.followingUsers.contains(a.uid))) {
                            users.add(a);
                        }
                    }
                    break;
            }
            String pageKey = c.get("pageKey");
            int offset = pageKey != null && pageKey.startsWith("p") ? Integer.parseInt(pageKey.substring(1)) : 0;
            JsonArray items = new JsonArray();
            for (Account a : Store.page(users, offset, PAGE)) {
                items.add(profileLink(a, me));
            }
            JsonObject reply = Call.ok();
            reply.add("items", items);
            if (offset + PAGE < users.size()) {
                reply.addProperty("pageKey", "p" + (offset + PAGE));
            }
            return reply;
        }
    }

    JsonObject thumbnails(Call c) {
        JsonObject reply = Call.ok();
        synchronized (store) {
            store.thumbnailRequests.merge(c.userid(), 1, Integer::sum);
            for (String id : c.all("sectionid")) {
                Section section = store.section(id);
                if (section == null) {
                    continue;
                }
                JsonObject image = section.meta.getAsJsonObject("image");
                List<String> items = store.sectionItems(section, me(c), c.all("follow"));
                if (image == null && !items.isEmpty()) {
                    image = store.items.get(items.get(0)).getAsJsonObject("image");
                }
                if (image != null) {
                    reply.add(id, image);
                }
            }
        }
        return reply;
    }

    /**
     * The sections a service offers the user: for the app's own service the user's magazines,
     * for another service the seeded sections of that service, once the user has linked it.
     */
    JsonObject sectionList(Call c) {
        Account me = me(c);
        String service = c.get("service", "flipboard");
        List<JsonObject> entries = new ArrayList<>();
        synchronized (store) {
            for (Section section : store.sections.values()) {
                boolean mine = me != null && me.magazines.contains(section.id);
                boolean ofService = !service.equals("flipboard") && service.equals(str(section.meta, "service"))
                        && me != null && me.services.containsKey(service);
                if (mine && service.equals("flipboard") || ofService) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("sectionId", "feed");
                    entry.addProperty("remoteId", section.id);
                    entry.addProperty("serviceId", str(section.meta, "service"));
                    entry.addProperty("title", str(section.meta, "title"));
                    entry.addProperty("subtitle", str(section.meta, "description"));
                    if (section.meta.has("image")) {
                        entry.add("image", section.meta.get("image"));
                    }
                    entries.add(entry);
                }
            }
        }
        String pageKey = c.get("pageKey");
        int offset = pageKey != null && pageKey.startsWith("p") ? Integer.parseInt(pageKey.substring(1)) : 0;
        JsonArray sections = new JsonArray();
        for (JsonObject entry : Store.page(entries, offset, PAGE)) {
            sections.add(entry);
        }
        JsonObject reply = Call.ok();
        reply.add("sections", sections);
        if (offset + PAGE < entries.size()) {
            reply.addProperty("nextPageUrl", "getMyLists?service=" + service + "&pageKey=p" + (offset + PAGE));
        }
        return reply;
    }

    /** The user's notifications, newest first; the anonymous user has none. */
    JsonObject notifications(Call c) {
        Account me = me(c);
        JsonArray list = new JsonArray();
        synchronized (store) {
            if (me != null) {
                for (int i = me.notifications.size() - 1; i >= 0; i--) {
                    list.add(me.notifications.get(i));
                }
            }
        }
        JsonObject reply = Call.ok();
        reply.add("notifications", list);
        return reply;
    }

    // **************** Search **************** //

    static final String[][] CATEGORIES = {
            {"topic", "Topics"}, {"source", "Sources"}, {"magazine", "Magazines"}, {"profile", "People"}};

    /**
     * Searches the sections by their title and description. A MEDIUM search streams the best few
     * matches and FULL every match of every service. The compact MEDIUM2 search groups the matches
     * in categories, each with a cursor for MORE, which pages through one category. The items
     * themselves are found through the search section that the app opens for a query
     * ("flipsearch/article/..."; see Store.section).
     */
    JsonObject search(Call c) throws IOException {
        String q = c.get("q", "").trim().toLowerCase();
        String type = c.get("type", "full");
        Account me = me(c);
        JsonObject reply = Call.ok();
        synchronized (store) {
            if (type.equals("medium")) {
                JsonArray items = new JsonArray();
                for (String[] category : CATEGORIES) {
                    List<JsonObject> found = matches(q, category[0], me);
                    for (JsonObject result : Store.page(found, 0, 2)) {
                        result.addProperty("sectionId", "medium_" + category[0]);
                        result.addProperty("label", category[1]);
                        items.add(result);
                    }
                }
                reply.add("items", items);
                return reply;
            }
            if (type.equals("full")) {
                // every match, grouped by service and kind, e.g. "flipboard_topic", "twitter_list"
                JsonArray items = new JsonArray();
                for (JsonObject result : matches(q, null, me)) {
                    String service = str(result, "service");
                    // the app's own kinds go by their category, another service by its name
                    String label = "flipboard".equals(service) ? null : serviceName(service);
                    for (String[] category : CATEGORIES) {
                        if ("flipboard".equals(service) && category[0].equals(str(result, "type"))) {
                            label = category[1];
                        }
                    }
                    if (label == null) {
                        continue;
                    }
                    result.addProperty("sectionId", service + "_" + str(result, "type"));
                    result.addProperty("label", label);
                    items.add(result);
                }
                reply.add("items", items);
                return reply;
            }
            JsonArray categories = new JsonArray();
            if (type.equals("more")) {
                String[] cursor = c.get("cursor", "topic:0").split(":", 3);
                int offset = cursor.length > 1 ? Integer.parseInt(cursor[1]) : 0;
                String query = cursor.length > 2 ? cursor[2] : q;
                for (String[] category : CATEGORIES) {
                    if (category[0].equals(cursor[0])) {
                        categories.add(category(category, matches(query, category[0], me), offset, PAGE, query));
                    }
                }
            } else {
                JsonObject best = null;
                for (String[] category : CATEGORIES) {
                    List<JsonObject> found = matches(q, category[0], me);
                    if (best == null && !found.isEmpty()) {
                        best = found.get(0);
                    }
                }
                if (best != null) {
                    JsonObject top = new JsonObject();
                    top.addProperty("categoryId", "top_result");
                    top.addProperty("key", "top_result");
                    top.addProperty("title", "Top Result");
                    JsonArray topItems = new JsonArray();
                    topItems.add(best);
                    top.add("items", topItems);
                    categories.add(top);
                }
                for (String[] category : CATEGORIES) {
                    List<JsonObject> found = matches(q, category[0], me);
                    if (!found.isEmpty()) {
                        categories.add(category(category, found, 0, 3, q));
                    }
                }
            }
            reply.add("categories", categories);
        }
        return reply;
    }

    /** A service's name as services.json gives it, e.g. "Twitter"; null for one it doesn't list. */
    String serviceName(String id) throws IOException {
        JsonObject services = new JsonParser().parse(new String(Files.readAllBytes(new File(server.dataDir, "services.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement service : services.getAsJsonArray("services")) {
            if (id.equals(str(service.getAsJsonObject(), "id"))) {
                return str(service.getAsJsonObject(), "name");
            }
        }
        return null;
    }

    static JsonObject category(String[] category, List<JsonObject> found, int offset, int size, String q) {
        JsonObject cat = new JsonObject();
        cat.addProperty("categoryId", category[0]);
        cat.addProperty("key", category[0]);
        cat.addProperty("title", category[1]);
        JsonArray items = new JsonArray();
        for (JsonObject result : Store.page(found, offset, size)) {
            result.addProperty("sectionId", category[0]);
            result.addProperty("label", category[1]);
            items.add(result);
        }
        cat.add("items", items);
        if (offset + size < found.size()) {
            cat.addProperty("moreResult", category[0] + ":" + (offset + size) + ":" + q);
            // The app reads the see-more cursor from footerText (SearchResultCategory).
            cat.addProperty("footerText", category[0] + ":" + (offset + size) + ":" + q);
        }
        return cat;
    }

    /**
     * Sections of one kind (null: of every kind but the search sections) whose title or
     * description holds the query, as search results.
     */
    List<JsonObject> matches(String q, String kind, Account me) {
        List<JsonObject> found = new ArrayList<>();
        for (Section section : store.sections.values()) {
            String feedType = str(section.meta, "feedType");
            boolean hidden = "private".equals(str(section.meta, "visibility")) && (me == null || !me.uid.equals(section.owner));
            boolean ofKind = kind != null ? kind.equals(feedType) : !"search".equals(feedType);
            if (!ofKind || hidden || q.isEmpty() || !Store.searchText(section.meta).contains(q)) {
                continue;
            }
            JsonObject result = new JsonObject();
            result.addProperty("type", feedType);
            result.addProperty("name", feedType);
            result.addProperty("title", str(section.meta, "title"));
            result.addProperty("description", str(section.meta, "description"));
            result.addProperty("extra", section.id);
            result.addProperty("remoteId", section.id);
            result.addProperty("service", str(section.meta, "service"));
            JsonObject image = section.meta.getAsJsonObject("image");
            if (image != null) {
                result.addProperty("imageUrl", str(image, "smallURL"));
            }
            result.addProperty("score", 1.0f);
            result.addProperty("weight", 1.0f);
            found.add(result);
        }
        return found;
    }

    // **************** Magazines **************** //

    JsonObject magazine(Section m) {
        JsonObject magazine = new JsonObject();
        magazine.addProperty("remoteId", m.id);
        // what a flip into it names as its target
        magazine.addProperty("magazineTarget", m.id);
        magazine.addProperty("title", str(m.meta, "title"));
        magazine.addProperty("feedId", str(m.meta, "title"));
        magazine.addProperty("description", str(m.meta, "description"));
        magazine.addProperty("visibility", str(m.meta, "visibility"));
        magazine.addProperty("category", str(m.meta, "category"));
        magazine.addProperty("ownerName", str(m.meta, "authorDisplayName"));
        magazine.addProperty("creator", m.owner);
        JsonObject author = new JsonObject();
        author.addProperty("userid", m.owner);
        magazine.add("author", author);
        magazine.addProperty("url", server.baseUrl + "/m/" + m.id.substring(m.id.lastIndexOf('/') + 1));
        JsonElement creation = m.meta.get("creationTime");
        magazine.addProperty("creationTime", creation != null ? creation.getAsLong() : 0);
        magazine.addProperty("lastUpdated", m.meta.has("lastUpdated") ? m.meta.get("lastUpdated").getAsLong() : 0);
        if (!m.itemIds.isEmpty() && store.items.get(m.itemIds.get(0)).has("image")) {
            magazine.add("image", store.items.get(m.itemIds.get(0)).get("image"));
        }
        return magazine;
    }

    JsonObject magazines(Call c) {
        JsonArray list = new JsonArray();
        synchronized (store) {
            Account owner = store.accounts.get(c.get("uid", c.userid()));
            Account me = me(c);
            if (owner != null) {
                for (String id : owner.magazines) {
                    Section m = store.section(id);
                    boolean visible = owner == me || !"private".equals(str(m.meta, "visibility"));
                    if (m != null && visible) {
                        list.add(magazine(m));
                    }
                }
            }
        }
        JsonObject reply = Call.ok();
        reply.add("magazines", list);
        return reply;
    }

    JsonObject createMagazine(Call c) {
        Account me = me(c);
        if (me == null) {
            return notSignedIn();
        }
        String title = c.get("title", "").trim();
        if (title.isEmpty()) {
            return missing("title");
        }
        synchronized (store) {
            Section m = store.newMagazine(me, title, c.get("description"), c.get("visibility", "public"), c.get("category"));
            JsonObject reply = Call.ok();
            reply.add("magazine", magazine(m));
            return reply;
        }
    }

    /** The magazine a call names, if the caller may change it. */
    Section ownMagazine(Account me, String id) {
        Section m = store.section(id);
        return m != null && m.isMagazine() && (me.uid.equals(m.owner) || m.contributors.contains(me.uid)) ? m : null;
    }

    JsonObject editMagazine(Call c) {
        Account me = me(c);
        if (me == null) {
            return notSignedIn();
        }
        synchronized (store) {
            Section m = ownMagazine(me, c.get("magazineid"));
            if (m == null || !me.uid.equals(m.owner)) {
                return Call.error(1201, "Not your magazine");
            }
            store.editMagazine(m, c.get("title"), c.get("description"), c.get("visibility"), c.get("category"));
            JsonObject reply = Call.ok();
            reply.add("magazine", magazine(m));
            return reply;
        }
    }

    /** Flips an item the server knows, or a bare URL, into each target magazine, with an optional comment. */
    JsonObject flip(Call c) {
        Account me = me(c);
        if (me == null) {
            return notSignedIn();
        }
        if (c.all("target").isEmpty()) {
            return missing("target");
        }
        synchronized (store) {
            List<Section> targets = new ArrayList<>();
            for (String target : c.all("target")) {
                Section m = ownMagazine(me, target);
                if (m == null) {
                    return Call.error(1201, "You can't flip into " + target);
                }
                targets.add(m);
            }
            JsonObject original = c.get("oid") != null ? store.items.get(c.get("oid")) : null;
            if (original == null && c.get("url") == null) {
                return missing("url");
            }
            JsonArray flipped = new JsonArray();
            for (Section m : targets) {
                flipped.add(store.flip(me, m, original, c.get("url"), c.get("text")));
            }
            JsonObject reply = Call.ok();
            reply.add("items", flipped);
            return reply;
        }
    }

    JsonObject unflip(Call c) {
        Account me = me(c);
        if (me == null) {
            return notSignedIn();
        }
        synchronized (store) {
            Section m = ownMagazine(me, c.get("target"));
            if (m == null) {
                return Call.error(1201, "Not your magazine");
            }
            String oid = c.get("oid");
            if (!m.itemIds.remove(oid)) {
                // The app may name the item it flipped by the id of the original.
                for (String id : new ArrayList<>(m.itemIds)) {
                    JsonObject flipped = store.items.get(id);
                    if (oid != null && oid.equals(str(flipped, "sourceUrl")) || oid != null && oid.equals(str(flipped, "originalId"))) {
                        m.itemIds.remove(id);
                    }
                }
            }
        }
        return Call.ok();
    }

    JsonObject acceptInvite(Call c) {
        Account me = me(c);
        if (me == null) {
            return notSignedIn();
        }
        if (c.get("token", "").isEmpty()) {
            return missing("token");
        }
        synchronized (store) {
            Section m = store.section(c.get("sectionid"));
            if (m == null || !m.isMagazine()) {
                return Call.error(1200, "No such magazine");
            }
            if (!c.get("token").equals(m.invites.get(me.uid))) {
                return Call.error(1201, "No such invitation");
            }
            m.invites.remove(me.uid);
            if (m.contributors.add(me.uid)) {
                store.notify(store.accounts.get(m.owner), me, "now contributes to " + str(m.meta, "title"));
            }
            if (!me.magazines.contains(m.id)) {
                me.magazines.add(m.id);
            }
            JsonObject link = new JsonObject();
            link.addProperty("remoteId", m.id);
            link.addProperty("sectionId", m.id);
            link.addProperty("title", str(m.meta, "title"));
            link.addProperty("service", "flipboard");
            link.addProperty("feedType", "magazine");
            link.addProperty("userId", m.owner);
            JsonObject reply = Call.ok();
            reply.add("section", link);
            return reply;
        }
    }

    // **************** Issues and ads **************** //

    JsonObject createIssue(Call c) {
        if (c.get("subject", "").isEmpty() && c.get("description", "").isEmpty()) {
            return missing("subject");
        }
        synchronized (store) {
            JsonObject issue = new JsonObject();
            for (Map.Entry<String, List<String>> param : c.params.entrySet()) {
                issue.addProperty(param.getKey(), param.getValue().get(0));
            }
            String key = "ISSUE-" + (store.issues.size() + 1);
            issue.addProperty("key", key);
            store.issues.add(issue);
            JsonObject reply = Call.ok();
            reply.addProperty("key", key);
            return reply;
        }
    }

    JsonObject attach(Call c) {
        String key = c.get("key");
        synchronized (store) {
            boolean known = false;
            for (JsonObject issue : store.issues) {
                known |= key != null && key.equals(str(issue, "key"));
            }
            if (!known) {
                return Call.error(1200, "No such issue");
            }
            store.screenshots.put(key, c.body);
        }
        return Call.ok();
    }

    /** The ad server: it counts who asked, and never has an ad. */
    JsonObject ads(Call c) {
        synchronized (store) {
            if (c.path.endsWith("/deleteAll")) {
                store.adRequests.remove(c.userid());
                return Call.ok();
            }
            store.adRequests.merge(c.userid(), 1, Integer::sum);
        }
        JsonObject reply = Call.ok();
        reply.add("ads", new JsonArray());
        return reply;
    }
}
