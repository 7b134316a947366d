/*
 * Part of the backend stand-in written for this app: the activity paths (lists by group and by
 * user, details, sign-up status, sign-up and cancel, the sign-up list, and the sign-in by the
 * activity's own key, which the app scans from a QR code). Tables: "activities" (status 1 = ended,
 * isPublish, signKey never sent out) and "activityUsers" (one row per sign-up; isSign/signDate
 * hold the sign-in).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class ActivityApi {

    /** The keys of an activity that the app reads (lists and details). */
    private static final String[] FIELDS = {"activityGuid", "name", "content", "descrip", "address", "capacity",
            "sort", "status", "startDate", "stopDate", "createDate", "coverKey", "coverUrl"};

    static void register(StandInServer server) {
        Store store = server.store;

        server.route("GET", "/api/activity/list/bygroup", call -> {
            boolean onlyPublish = Boolean.parseBoolean(call.param("isOnlyPublish"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : store.where("activities", "groupGuid", call.param("groupGuid"))) {
                if (!onlyPublish || row.get("isPublish").getAsBoolean()) rows.add(row);
            }
            list(call, rows);
        });

        server.route("GET", "/api/activity/list/byuser", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject rel : store.where("activityUsers", "userGuid", call.param("userGuid"))) {
                JsonObject activity = store.find("activities", "activityGuid", rel.get("activityGuid").getAsString());
                if (activity != null) rows.add(activity);
            }
            list(call, rows);
        });

        server.route("GET", "/api/activity/info/get", call -> {
            JsonObject activity = store.find("activities", "activityGuid", call.param("activityGuid"));
            if (activity == null) {
                call.httpError(400, "activity is not exist");
                return;
            }
            JsonObject reply = call.ok();
            for (String key : FIELDS) reply.add(key, activity.get(key));
        });

        server.route("GET", "/api/activity/user/status", call -> {
            call.ok().addProperty("status", signUp(store, call.param("userGuid"), call.param("activityGuid")) != null ? 1 : 0);
        });

        server.route("POST", "/api/activity/user/add", call -> {
            String userGuid = call.param("userGuid");
            String activityGuid = call.param("activityGuid");
            JsonObject activity = store.find("activities", "activityGuid", activityGuid);
            if (activity == null) {
                call.httpError(400, "activity is not exist");
            } else if (store.find("users", "userGuid", userGuid) == null) {
                call.httpError(400, "user is not exist");
            } else if (activity.get("status").getAsInt() == 1) {
                call.httpError(400, "activity is closed");
            } else if (signUp(store, userGuid, activityGuid) != null) {
                call.httpError(400, "user has signed up");
            } else if (store.where("activityUsers", "activityGuid", activityGuid).size() >= activity.get("capacity").getAsInt()) {
                call.httpError(400, "activity is full");
            } else {
                JsonObject row = new JsonObject();
                row.addProperty("activityUserGuid", Store.newGuid());
                row.addProperty("activityGuid", activityGuid);
                row.addProperty("userGuid", userGuid);
                row.addProperty("isSign", 0);
                row.addProperty("signDate", "");
                row.addProperty("createDate", Store.now());
                store.table("activityUsers").add(row);
                call.ok();
            }
        });

        server.route("DELETE", "/api/activity/user/delete", call -> {
            JsonObject row = signUp(store, call.param("userGuid"), call.param("activityGuid"));
            if (row == null) {
                call.httpError(400, "user has not signed up");
                return;
            }
            store.table("activityUsers").remove(row);
            call.ok();
        });

        server.route("GET", "/api/activity/user/list", call -> {
            boolean onlySign = Boolean.parseBoolean(call.param("isOnlySign"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject rel : store.where("activityUsers", "activityGuid", call.param("activityGuid"))) {
                if (onlySign && rel.get("isSign").getAsInt() != 1) continue;
                JsonObject user = store.find("users", "userGuid", rel.get("userGuid").getAsString());
                JsonObject row = new JsonObject();
                row.add("userGuid", rel.get("userGuid"));
                row.add("coverKey", user == null ? null : user.get("coverKey"));
                row.add("coverUrl", user == null ? null : user.get("coverUrl"));
                rows.add(row);
            }
            JsonObject reply = call.ok();
            reply.addProperty("count", rows.size());
            reply.add("lists", call.page(rows));
        });

        // The app sends the scanned key under "activityGuid"; only an activity's own key signs in.
        server.route("POST", "/api/activity/user/sign", call -> {
            JsonObject activity = store.find("activities", "signKey", call.param("activityGuid"));
            if (activity == null) {
                call.httpError(400, "sign key is error");
                return;
            }
            JsonObject row = signUp(store, call.param("userGuid"), activity.get("activityGuid").getAsString());
            if (row == null) {
                call.httpError(400, "user has not signed up");
                return;
            }
            if (row.get("isSign").getAsInt() != 1) {
                row.addProperty("isSign", 1);
                row.addProperty("signDate", Store.now());
            }
            call.ok();
        });
    }

    /** The user's sign-up row for the activity, or null. */
    private static JsonObject signUp(Store store, String userGuid, String activityGuid) {
        for (JsonObject row : store.where("activityUsers", "activityGuid", activityGuid)) {
            if (row.get("userGuid").getAsString().equals(userGuid)) return row;
        }
        return null;
    }

    /** A page of activities in their sort order, with the total count. */
    private static void list(Call call, List<JsonObject> rows) {
        rows.sort(Comparator.comparingInt(row -> row.get("sort").getAsInt()));
        JsonArray lists = new JsonArray();
        for (JsonElement e : call.page(rows)) {
            JsonObject row = new JsonObject();
            for (String key : FIELDS) row.add(key, e.getAsJsonObject().get(key));
            lists.add(row);
        }
        JsonObject reply = call.ok();
        reply.addProperty("count", rows.size());
        reply.add("lists", lists);
    }
}
