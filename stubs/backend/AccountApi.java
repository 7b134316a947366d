/*
 * Part of the backend stand-in written for this app: the account paths (login, logout, verification
 * codes, register, password find and set, user list and search).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class AccountApi {
    private static final Random random = new Random();

    static void register(StandInServer server) {
        Store store = server.store;
        server.route("POST", "/api/user/login", call -> {
            JsonObject user = store.find("users", "mobile", call.param("mobile"));
            if (user == null) {
                call.httpError(400, "user is not exist");
                return;
            }
            if (!user.get("passWord").getAsString().equals(call.param("passWord"))) {
                call.httpError(400, "passWord is error");
                return;
            }
            String userGuid = user.get("userGuid").getAsString();
            // a chosen group narrows the relations to it
            String groupGuid = call.param("groupGuid");
            JsonArray rels = new JsonArray();
            for (JsonObject rel : store.where("groupRels", "userGuid", userGuid)) {
                if (groupGuid == null || groupGuid.isEmpty() || groupGuid.equals(rel.get("groupGuid").getAsString())) {
                    rels.add(rel.deepCopy());
                }
            }
            JsonObject userInfo = new JsonObject();
            for (String key : new String[]{"userGuid", "userName", "mobile", "birthDay", "coverKey", "coverUrl"}) {
                userInfo.add(key, user.get(key));
            }
            userInfo.add("groupRels", rels);
            call.startSession(userGuid);
            call.ok().add("userInfo", userInfo);
        });

        server.route("POST", "/api/user/logout", call -> {
            call.endSession();
            call.ok();
        });

        // the code would go out by SMS; here it is only kept, one per mobile
        server.route("POST", "/api/vcode/add", call -> {
            String mobile = call.param("mobile");
            if (mobile == null || mobile.isEmpty()) {
                call.fail(400, "mobile is empty");
                return;
            }
            store.delete("vcodes", "mobile", mobile);
            JsonObject row = new JsonObject();
            row.addProperty("mobile", mobile);
            row.addProperty("vcode", String.format("%06d", random.nextInt(1000000)));
            row.addProperty("createDate", Store.now());
            store.table("vcodes").add(row);
            call.ok();
        });

        server.route("POST", "/api/user/register", call -> {
            String mobile = call.param("mobile");
            JsonObject group = store.find("groups", "groupGuid", call.param("groupGuid"));
            if (store.find("users", "mobile", mobile) != null) {
                call.fail(400, "mobile is exist");
            } else if (!useVcode(store, mobile, call.param("vcode"))) {
                call.fail(400, "vcode is error");
            } else if (group == null) {
                call.fail(400, "group is not exist");
            } else if (isEmpty(call.param("passWord")) || isEmpty(call.param("name"))) {
                call.fail(400, "parameter is empty");
            } else {
                JsonObject user = new JsonObject();
                user.addProperty("userGuid", Store.newGuid());
                user.addProperty("userName", call.param("name"));
                user.addProperty("name", call.param("name"));
                user.addProperty("mobile", mobile);
                user.addProperty("passWord", call.param("passWord"));
                user.addProperty("jobs", "");
                user.add("tags", new JsonArray());
                for (String key : new String[]{"descrip", "birthDay", "coverKey", "coverUrl"}) {
                    user.addProperty(key, "");
                }
                user.addProperty("easemobUserName", "mivonia_easemob_" + mobile);
                store.table("users").add(user);
                JsonObject rel = new JsonObject();
                rel.add("userGuid", user.get("userGuid"));
                rel.add("groupGuid", group.get("groupGuid"));
                rel.add("groupName", group.get("name"));
                rel.addProperty("roleName", "User");
                store.table("groupRels").add(rel);
                call.ok();
            }
        });

        server.route("POST", "/api/user/pwd/find", call -> {
            JsonObject user = store.find("users", "mobile", call.param("mobile"));
            if (user == null) {
                call.fail(400, "user is not exist");
            } else if (!useVcode(store, call.param("mobile"), call.param("vcode"))) {
                call.fail(400, "vcode is error");
            } else if (isEmpty(call.param("passWord"))) {
                call.fail(400, "passWord is empty");
            } else {
                user.addProperty("passWord", call.param("passWord"));
                call.ok();
            }
        });

        server.route("POST", "/api/user/pwd/set", call -> {
            JsonObject user = store.find("users", "userGuid", call.param("userGuid"));
            if (user == null) {
                call.fail(400, "user is not exist");
            } else if (!user.get("passWord").getAsString().equals(call.param("oldPwd"))) {
                call.fail(400, "oldPwd is error");
            } else if (isEmpty(call.param("newPwd"))) {
                call.fail(400, "newPwd is empty");
            } else {
                user.addProperty("passWord", call.param("newPwd"));
                call.ok();
            }
        });

        server.route("POST", "/api/user/list/get", call -> {
            List<JsonObject> users = store.where("users", null, null);
            JsonObject reply = call.ok();
            reply.addProperty("count", users.size());
            reply.add("result", withoutPassword(call.page(users)));
        });

        // name or mobile containing content; the GET form (user search helper) answers "lists",
        // the POST form (contact pickers) "result"
        StandInServer.Handler search = call -> {
            String content = call.param("content") == null ? "" : call.param("content");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject user : store.where("users", null, null)) {
                if (user.get("name").getAsString().contains(content) || user.get("mobile").getAsString().contains(content)) {
                    found.add(user);
                }
            }
            JsonObject reply = call.ok();
            reply.addProperty("count", found.size());
            reply.add(call.method.equals("GET") ? "lists" : "result", withoutPassword(call.page(found)));
        };
        server.route("GET", "/api/user/search", search);
        server.route("POST", "/api/user/search", search);
    }

    /** True when vcode is the code last issued for mobile; a matching code is used up. */
    private static boolean useVcode(Store store, String mobile, String vcode) {
        JsonObject row = store.find("vcodes", "mobile", mobile);
        if (row == null || !row.get("vcode").getAsString().equals(vcode)) return false;
        store.delete("vcodes", "mobile", mobile);
        return true;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static JsonArray withoutPassword(JsonArray users) {
        for (int i = 0; i < users.size(); i++) users.get(i).getAsJsonObject().remove("passWord");
        return users;
    }
}
