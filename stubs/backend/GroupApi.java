/*
 * Part of the backend stand-in written for this app: the paths of the groups (branches), their
 * members, follows between users and the branches' party activities.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class GroupApi {
    /** The all-zero guid: the root of the group tree (also the visitors' group, which is not listed). */
    static final String ROOT = "00000000-0000-0000-0000-000000000000";

    static void register(StandInServer server) {
        Store store = server.store;

        // groups under a parent, at any depth
        server.route("GET", "/api/group/list", call -> {
            String parentGuid = call.param("parentGuid");
            if (parentGuid == null || parentGuid.isEmpty()) {
                call.httpError(400, "parentGuid is empty");
                return;
            }
            List<JsonObject> groups = new ArrayList<>();
            for (JsonObject group : store.where("groups", null, null)) {
                if (isUnder(store, group, parentGuid)) groups.add(group);
            }
            pagedLists(call, groups);
        });

        // groups whose name, description or address holds the text
        server.route("GET", "/api/group/search", call -> {
            String content = call.param("content");
            if (content == null || content.trim().isEmpty()) {
                call.httpError(400, "content is empty");
                return;
            }
            List<JsonObject> groups = new ArrayList<>();
            for (JsonObject group : store.where("groups", null, null)) {
                if (isUnder(store, group, ROOT) && (text(group, "name").contains(content)
                        || text(group, "descrip").contains(content) || text(group, "address").contains(content))) {
                    groups.add(group);
                }
            }
            pagedLists(call, groups);
        });

        server.route("GET", "/api/group/member/list", call -> {
            JsonObject group = group(store, call);
            if (group == null) return;
            List<JsonObject> members = new ArrayList<>();
            for (JsonObject user : members(store, group)) {
                members.add(pick(user, "userGuid", "name", "jobs", "tags", "coverKey", "coverUrl"));
            }
            pagedLists(call, members);
        });

        // the branch members as the chat contacts read them (POST body, "result")
        server.route("POST", "/api/group/member/list/get", call -> {
            JsonObject group = group(store, call);
            if (group == null) return;
            List<JsonObject> members = new ArrayList<>();
            for (JsonObject user : members(store, group)) {
                members.add(pick(user, "userGuid", "userName", "mobile", "easemobUserName", "coverKey", "coverUrl"));
            }
            JsonObject reply = call.ok();
            reply.addProperty("count", members.size());
            reply.add("result", call.page(members));
        });

        server.route("GET", "/api/group/list/byuser", call -> {
            JsonObject user = user(store, call, "userGuid");
            if (user == null) return;
            List<JsonObject> groups = new ArrayList<>();
            for (JsonObject rel : store.where("groupRels", "userGuid", user.get("userGuid").getAsString())) {
                JsonObject group = store.find("groups", "groupGuid", rel.get("groupGuid").getAsString());
                if (group != null) groups.add(group);
            }
            pagedLists(call, groups);
        });

        server.route("GET", "/api/user/follow/status", call -> {
            if (user(store, call, "userGuid") == null || user(store, call, "followedGuid") == null) return;
            call.ok().addProperty("status", follow(store, call) != null ? 1 : 0);
        });

        server.route("POST", "/api/user/follow/add", call -> {
            if (user(store, call, "userGuid") == null || user(store, call, "followedGuid") == null) return;
            if (call.param("userGuid").equals(call.param("followedGuid"))) {
                call.httpError(400, "can not follow yourself");
                return;
            }
            if (follow(store, call) == null) {
                JsonObject row = new JsonObject();
                row.addProperty("followGuid", Store.newGuid());
                row.addProperty("userGuid", call.param("userGuid"));
                row.addProperty("followedGuid", call.param("followedGuid"));
                row.addProperty("createDate", Store.now());
                store.table("follows").add(row);
            }
            call.ok();
        });

        server.route("DELETE", "/api/user/follow/delete", call -> {
            JsonObject follow = follow(store, call);
            if (follow == null) {
                call.httpError(400, "follow is not exist");
                return;
            }
            store.table("follows").remove(follow);
            call.ok();
        });

        server.route("GET", "/api/user/follow/list", call -> {
            JsonObject user = user(store, call, "userGuid");
            if (user == null) return;
            List<JsonObject> followed = new ArrayList<>();
            for (JsonObject follow : store.where("follows", "userGuid", user.get("userGuid").getAsString())) {
                JsonObject other = store.find("users", "userGuid", follow.get("followedGuid").getAsString());
                if (other != null) followed.add(pick(other, "userGuid", "name", "mobile", "jobs", "tags", "coverKey", "coverUrl"));
            }
            pagedLists(call, followed);
        });

        server.route("POST", "/api/party/activity/info/get", call -> {
            JsonObject activity = partyActivity(store, call);
            if (activity == null) return;
            call.ok().add("result", activity.deepCopy());
        });

        // the users signed up for a party activity
        server.route("POST", "/api/party/activity/user/list/get", call -> {
            JsonObject activity = partyActivity(store, call);
            if (activity == null) return;
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject signUp : store.where("partyActivityUsers", "partyActivityGuid", call.param("partyActivityGuid"))) {
                JsonObject user = store.find("users", "userGuid", signUp.get("userGuid").getAsString());
                if (user != null) users.add(pick(user, "userGuid", "userName", "coverKey", "coverUrl"));
            }
            JsonObject reply = call.ok();
            reply.addProperty("count", users.size());
            reply.add("result", call.page(users));
        });
    }

    /** Whether the group hangs below parentGuid; top groups (no parent) hang below ROOT. */
    private static boolean isUnder(Store store, JsonObject group, String parentGuid) {
        String guid = group.get("groupGuid").getAsString();
        if (guid.equals(ROOT)) return false;
        for (int depth = 0; depth < 100; depth++) {
            String parent = text(group, "parentGuid");
            if (parent.isEmpty()) parent = ROOT;
            if (parent.equals(parentGuid)) return true;
            if (parent.equals(ROOT) || parent.equals(guid)) return false;
            group = store.find("groups", "groupGuid", parent);
            if (group == null) return false;
        }
        return false;
    }

    private static JsonObject group(Store store, Call call) {
        String groupGuid = call.param("groupGuid");
        JsonObject group = groupGuid == null ? null : store.find("groups", "groupGuid", groupGuid);
        if (group == null) call.httpError(400, "group is not exist");
        return group;
    }

    private static JsonObject user(Store store, Call call, String key) {
        String userGuid = call.param(key);
        JsonObject user = userGuid == null ? null : store.find("users", "userGuid", userGuid);
        if (user == null) call.httpError(400, "user is not exist");
        return user;
    }

    private static JsonObject partyActivity(Store store, Call call) {
        String guid = call.param("partyActivityGuid");
        JsonObject activity = guid == null ? null : store.find("partyActivities", "partyActivityGuid", guid);
        if (activity == null) call.httpError(400, "party activity is not exist");
        return activity;
    }

    private static List<JsonObject> members(Store store, JsonObject group) {
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject rel : store.where("groupRels", "groupGuid", group.get("groupGuid").getAsString())) {
            JsonObject user = store.find("users", "userGuid", rel.get("userGuid").getAsString());
            if (user != null) users.add(user);
        }
        return users;
    }

    private static JsonObject follow(Store store, Call call) {
        for (JsonObject follow : store.where("follows", "userGuid", call.param("userGuid"))) {
            if (follow.get("followedGuid").getAsString().equals(call.param("followedGuid"))) return follow;
        }
        return null;
    }

    /** {count, lists} of one page (pageIndex from 1). */
    private static void pagedLists(Call call, List<JsonObject> rows) {
        JsonObject reply = call.ok();
        reply.addProperty("count", rows.size());
        JsonArray page = call.page(rows);
        reply.add("lists", page);
    }

    private static JsonObject pick(JsonObject row, String... keys) {
        JsonObject copy = new JsonObject();
        for (String key : keys) {
            if (row.has(key)) copy.add(key, row.get(key).deepCopy());
        }
        return copy;
    }

    private static String text(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
