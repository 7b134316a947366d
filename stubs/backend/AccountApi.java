/*
 * Part of the backend stand-in written for this app: the account paths (login, ...).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class AccountApi {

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
    }
}
