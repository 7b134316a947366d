/*
 * Part of the backend stand-in written for this app: the news, course, praise and to-do paths.
 * Tables: news, courses (by group and courseType), courseUsers (a user's subscribed courses),
 * praises (userGuid + targetGuid + targetType, counted into the target's praiseCount) and toDoLists.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class NewsApi {

    static void register(StandInServer server) {
        Store store = server.store;

        server.route("GET", "/api/news/list/bygroup", call -> {
            List<JsonObject> rows = published(call, store.where("news", "groupGuid", call.param("groupGuid")));
            rows.sort(Comparator.comparing((JsonObject row) -> row.get("publishDate").getAsString()).reversed());
            JsonObject reply = call.ok();
            reply.addProperty("count", rows.size());
            reply.add("list", call.page(rows));
        });
        server.route("GET", "/api/news/info/get", call -> {
            JsonObject news = store.find("news", "newsGuid", call.param("newsGuid"));
            if (news == null) {
                call.httpError(400, "news is not exist");
                return;
            }
            call.ok().add("content", news.get("content"));
        });

        server.route("GET", "/api/course/list/bygroupandcoursetype", call ->
                courseList(call, store.where("courses", "groupGuid", call.param("groupGuid"))));
        server.route("GET", "/api/course/list/byuserandcoursetype", call -> {
            if (store.find("users", "userGuid", call.param("userGuid")) == null) {
                call.httpError(400, "user is not exist");
                return;
            }
            List<JsonObject> courses = new ArrayList<>();
            for (JsonObject rel : store.where("courseUsers", "userGuid", call.param("userGuid"))) {
                JsonObject course = store.find("courses", "courseGuid", rel.get("courseGuid").getAsString());
                if (course != null) courses.add(course);
            }
            courseList(call, courses);
        });
        // The helper GETs and reads content; the audio screen posts a JSON body and reads result.content.
        StandInServer.Handler courseInfo = call -> {
            JsonObject course = store.find("courses", "courseGuid", call.param("courseGuid"));
            if (course == null) {
                call.httpError(400, "course is not exist");
                return;
            }
            JsonObject result = new JsonObject();
            result.add("courseGuid", course.get("courseGuid"));
            result.add("content", course.get("content"));
            JsonObject reply = call.ok();
            reply.add("content", course.get("content"));
            reply.add("result", result);
        };
        server.route("GET", "/api/course/info/get", courseInfo);
        server.route("POST", "/api/course/info/get", courseInfo);

        // Subscription status: "status" 1/0 for the helper, "result.courseStatus" for the audio screen.
        StandInServer.Handler bookStatus = call -> {
            boolean booked = booking(store, call) != null;
            JsonObject reply = call.ok();
            reply.addProperty("status", booked ? 1 : 0);
            JsonObject result = new JsonObject();
            result.addProperty("courseStatus", booked);
            reply.add("result", result);
        };
        server.route("GET", "/api/course/user/status", bookStatus);
        server.route("POST", "/api/course/user/status", bookStatus);
        server.route("POST", "/api/course/user/add", call -> {
            JsonObject course = store.find("courses", "courseGuid", call.param("courseGuid"));
            if (store.find("users", "userGuid", call.param("userGuid")) == null || course == null) {
                call.httpError(400, course == null ? "course is not exist" : "user is not exist");
                return;
            }
            if (booking(store, call) != null) {
                call.httpError(400, "course is booked");
                return;
            }
            JsonObject row = new JsonObject();
            row.addProperty("userGuid", call.param("userGuid"));
            row.addProperty("courseGuid", call.param("courseGuid"));
            row.addProperty("createDate", Store.now());
            store.table("courseUsers").add(row);
            course.addProperty("studyCount", course.get("studyCount").getAsInt() + 1);
            call.ok();
        });
        // The helper sends DELETE with a query, the audio screen POST with a JSON body.
        StandInServer.Handler bookDelete = call -> {
            JsonObject row = booking(store, call);
            if (row == null) {
                call.httpError(400, "course is not booked");
                return;
            }
            store.table("courseUsers").remove(row);
            JsonObject course = store.find("courses", "courseGuid", call.param("courseGuid"));
            if (course != null) course.addProperty("studyCount", course.get("studyCount").getAsInt() - 1);
            call.ok();
        };
        server.route("DELETE", "/api/course/user/delete", bookDelete);
        server.route("POST", "/api/course/user/delete", bookDelete);

        server.route("GET", "/api/praise/status", call ->
                call.ok().addProperty("status", praise(store, call) != null ? 1 : 0));
        server.route("POST", "/api/praise/add", call -> {
            JsonObject target = target(store, call);
            if (target == null) return;
            if (praise(store, call) != null) {
                call.httpError(400, "praise is exist");
                return;
            }
            JsonObject row = new JsonObject();
            row.addProperty("praiseGuid", Store.newGuid());
            for (String key : new String[]{"userGuid", "targetGuid", "targetType"}) {
                row.addProperty(key, call.param(key));
            }
            row.addProperty("createDate", Store.now());
            store.table("praises").add(row);
            target.addProperty("praiseCount", target.get("praiseCount").getAsInt() + 1);
            call.ok();
        });
        server.route("DELETE", "/api/praise/delete", call -> {
            JsonObject target = target(store, call);
            if (target == null) return;
            JsonObject row = praise(store, call);
            if (row == null) {
                call.httpError(400, "praise is not exist");
                return;
            }
            store.table("praises").remove(row);
            target.addProperty("praiseCount", target.get("praiseCount").getAsInt() - 1);
            call.ok();
        });

        server.route("POST", "/api/todolist/close", call -> {
            JsonObject todo = store.find("toDoLists", "toDoListGuid", call.param("toDoListGuid"));
            if (todo == null) {
                call.httpError(400, "toDoList is not exist");
                return;
            }
            todo.addProperty("status", 1);
            todo.addProperty("closeDate", Store.now());
            call.ok();
        });
    }

    /** Only the rows with isPublish true when isOnlyPublish is "true". */
    private static List<JsonObject> published(Call call, List<JsonObject> rows) {
        if ("true".equals(call.param("isOnlyPublish"))) {
            rows.removeIf(row -> !row.get("isPublish").getAsBoolean());
        }
        return rows;
    }

    /** The courses of one courseType, by sort, as {count, lists}. */
    private static void courseList(Call call, List<JsonObject> courses) {
        List<JsonObject> rows = published(call, courses);
        rows.removeIf(row -> !row.get("courseType").getAsString().equals(call.param("courseType")));
        rows.sort(Comparator.comparingInt(row -> row.get("sort").getAsInt()));
        JsonObject reply = call.ok();
        reply.addProperty("count", rows.size());
        reply.add("lists", call.page(rows));
    }

    private static JsonObject booking(Store store, Call call) {
        for (JsonObject row : store.where("courseUsers", "userGuid", call.param("userGuid"))) {
            if (row.get("courseGuid").getAsString().equals(call.param("courseGuid"))) return row;
        }
        return null;
    }

    private static JsonObject praise(Store store, Call call) {
        for (JsonObject row : store.where("praises", "userGuid", call.param("userGuid"))) {
            if (row.get("targetGuid").getAsString().equals(call.param("targetGuid"))
                    && row.get("targetType").getAsString().equals(call.param("targetType"))) {
                return row;
            }
        }
        return null;
    }

    /** The praised news or course; refuses the call (and gives null) when there is none. */
    private static JsonObject target(Store store, Call call) {
        if (store.find("users", "userGuid", call.param("userGuid")) == null) {
            call.httpError(400, "user is not exist");
            return null;
        }
        String type = call.param("targetType");
        JsonObject target = "news".equals(type) ? store.find("news", "newsGuid", call.param("targetGuid"))
                : "course".equals(type) ? store.find("courses", "courseGuid", call.param("targetGuid")) : null;
        if (target == null) call.httpError(400, "target is not exist");
        return target;
    }
}
