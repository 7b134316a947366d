/*
 * Part of the backend stand-in written for this app: the consult paths (a user's questions and the
 * replies to them), the common questions (faq) and the discussion board (bbs).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class ConsultApi {
    /** faq rows of this group are the common questions every member sees */
    private static final String COMMON_GROUP = "00000000-0000-0000-0000-000000000000";

    static void register(StandInServer server) {
        Store store = server.store;

        // GET ?userGuid= (XNConsultHelper) answers "lists"; POST {pageIndex, pageSize} for the
        // signed-in user (ConsultFragment) answers "result"
        server.route("GET", "/api/consult/list/byuser", call -> consultList(store, call, call.param("userGuid"), "lists"));
        server.route("POST", "/api/consult/list/byuser", call -> consultList(store, call, call.sessionUser(), "result"));

        server.route("POST", "/api/consult/add", call -> {
            JsonObject user = user(store, call);
            if (user == null) return;
            String content = call.param("content");
            if (content == null || content.trim().isEmpty()) {
                call.httpError(400, "content is empty");
                return;
            }
            JsonObject row = new JsonObject();
            row.addProperty("consultGuid", Store.newGuid());
            row.add("userGuid", user.get("userGuid"));
            row.addProperty("groupGuid", call.param("groupGuid"));
            row.addProperty("topic", call.param("topic"));
            row.addProperty("content", content);
            row.addProperty("createDate", Store.now());
            store.table("consults").add(row);
            call.ok().addProperty("consultGuid", row.get("consultGuid").getAsString());
        });

        // the replies of one consult, oldest first
        server.route("GET", "/api/consult/detail/list", call -> {
            String consultGuid = call.param("consultGuid");
            if (store.find("consults", "consultGuid", consultGuid) == null) {
                call.httpError(400, "consult is not exist");
                return;
            }
            List<JsonObject> rows = store.where("consultDetails", "consultGuid", consultGuid);
            rows.sort(Comparator.comparing(r -> r.get("createDate").getAsString()));
            JsonObject reply = call.ok();
            reply.addProperty("count", rows.size());
            reply.add("lists", call.page(rows));
        });

        // the same stored rows two ways: GET (XNFaqHelper) with faqGuid/topic in "lists", POST
        // (ConsultNormalFragment) with consultCommonGuid/title in "result"
        server.route("GET", "/api/faq/list/bygroup", call -> faqList(store, call, "lists"));
        server.route("POST", "/api/faq/list/bygroup", call -> faqList(store, call, "result"));

        // posts, newest first, each with its reply count and last reply
        server.route("POST", "/api/bbs/list/get", call -> {
            List<JsonObject> rows = newestFirst(store.where("bbs", null, null));
            JsonArray page = call.page(rows);
            for (int i = 0; i < page.size(); i++) {
                JsonObject post = page.get(i).getAsJsonObject();
                List<JsonObject> replies = newestFirst(store.where("bbsDetails", "bbsGuid", post.get("bbsGuid").getAsString()));
                post.addProperty("commentCount", replies.size());
                post.addProperty("lastComment", replies.isEmpty() ? "" : replies.get(0).get("content").getAsString());
                addAuthor(store, post);
            }
            JsonObject reply = call.ok();
            reply.addProperty("count", rows.size());
            reply.add("result", page);
        });

        server.route("POST", "/api/bbs/add", call -> {
            JsonObject user = user(store, call);
            if (user == null) return;
            String title = call.param("title");
            String content = call.param("content");
            if (title == null || title.trim().isEmpty() || content == null || content.trim().isEmpty()) {
                call.httpError(400, "title or content is empty");
                return;
            }
            JsonObject row = new JsonObject();
            row.addProperty("bbsGuid", Store.newGuid());
            row.add("userGuid", user.get("userGuid"));
            row.addProperty("title", title);
            row.addProperty("content", content);
            row.addProperty("sort", call.intParam("sort", 0));
            row.addProperty("createDate", Store.now());
            store.table("bbs").add(row);
            call.ok().addProperty("bbsGuid", row.get("bbsGuid").getAsString());
        });

        // the replies of one post, oldest first, each with the reply total as count
        server.route("POST", "/api/bbs/detail/list/get", call -> {
            String bbsGuid = call.param("bbsGuid");
            if (store.find("bbs", "bbsGuid", bbsGuid) == null) {
                call.httpError(400, "bbs is not exist");
                return;
            }
            List<JsonObject> rows = store.where("bbsDetails", "bbsGuid", bbsGuid);
            rows.sort(Comparator.comparing(r -> r.get("createDate").getAsString()));
            JsonArray page = call.page(rows);
            for (int i = 0; i < page.size(); i++) {
                page.get(i).getAsJsonObject().addProperty("count", rows.size());
                addAuthor(store, page.get(i).getAsJsonObject());
            }
            JsonObject reply = call.ok();
            reply.addProperty("count", rows.size());
            reply.add("result", page);
        });

        server.route("POST", "/api/bbs/detail/add", call -> {
            JsonObject user = user(store, call);
            if (user == null) return;
            String bbsGuid = call.param("bbsGuid");
            String content = call.param("content");
            if (store.find("bbs", "bbsGuid", bbsGuid) == null) {
                call.httpError(400, "bbs is not exist");
                return;
            }
            if (content == null || content.trim().isEmpty()) {
                call.httpError(400, "content is empty");
                return;
            }
            JsonObject row = new JsonObject();
            row.addProperty("bbsDetailGuid", Store.newGuid());
            row.addProperty("bbsGuid", bbsGuid);
            row.add("userGuid", user.get("userGuid"));
            row.addProperty("content", content);
            row.addProperty("createDate", Store.now());
            store.table("bbsDetails").add(row);
            call.ok().addProperty("bbsDetailGuid", row.get("bbsDetailGuid").getAsString());
        });
    }

    private static void consultList(Store store, Call call, String userGuid, String key) {
        if (userGuid == null || store.find("users", "userGuid", userGuid) == null) {
            call.httpError(400, "user is not exist");
            return;
        }
        List<JsonObject> rows = newestFirst(store.where("consults", "userGuid", userGuid));
        JsonArray page = call.page(rows);
        for (int i = 0; i < page.size(); i++) {
            page.get(i).getAsJsonObject().addProperty("count", rows.size());
            addAuthor(store, page.get(i).getAsJsonObject());
        }
        JsonObject reply = call.ok();
        reply.addProperty("count", rows.size());
        reply.add(key, page);
    }

    private static void faqList(Store store, Call call, String key) {
        String groupGuid = call.param("groupGuid");
        List<JsonObject> rows = newestFirst(store.where("faqs", "groupGuid", groupGuid == null ? COMMON_GROUP : groupGuid));
        JsonArray page = call.page(rows);
        for (int i = 0; i < page.size(); i++) {
            JsonObject row = page.get(i).getAsJsonObject();
            row.addProperty("count", rows.size());
            if (key.equals("result")) {
                row.add("consultCommonGuid", row.remove("faqGuid"));
                row.add("title", row.remove("topic"));
            }
        }
        JsonObject reply = call.ok();
        reply.addProperty("count", rows.size());
        reply.add(key, page);
    }

    /** The user named by the body's userGuid, else the signed-in one; null after a refusal. */
    private static JsonObject user(Store store, Call call) {
        String userGuid = call.param("userGuid");
        JsonObject user = store.find("users", "userGuid", userGuid == null ? call.sessionUser() : userGuid);
        if (user == null) call.httpError(400, "user is not exist");
        return user;
    }

    /** The author's userName and cover, looked up by the row's userGuid. */
    private static void addAuthor(Store store, JsonObject row) {
        JsonObject user = store.find("users", "userGuid", row.get("userGuid").getAsString());
        if (user == null) return;
        for (String key : new String[]{"userName", "coverKey", "coverUrl"}) {
            row.add(key, user.get(key));
        }
    }

    /** Newest createDate first; rows of the same second keep the later-added one first. */
    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        Collections.reverse(sorted);
        sorted.sort(Comparator.comparing((JsonObject r) -> r.get("createDate").getAsString()).reversed());
        return sorted;
    }
}
