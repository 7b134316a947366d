/*
 * Part of the backend stand-in written for this app: the member's own paths (upload, feedback,
 * push and SMS reminders, group info) and the party fee orders (table "orders") by user, by year
 * and by group month.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

class MeApi {

    static void register(StandInServer server) {
        Store store = server.store;

        // multipart part "file"; the bytes are kept under a new key, which the profile's coverKey names
        server.route("POST", "/api/file/add", call -> {
            byte[] data = call.files.get("file");
            if (data == null || data.length == 0) {
                call.httpError(400, "file is empty");
                return;
            }
            String key = Store.newGuid();
            JsonObject file = new JsonObject();
            file.addProperty("key", key);
            file.addProperty("url", server.url() + "/files/" + key);
            file.addProperty("data", Base64.getEncoder().encodeToString(data));
            file.addProperty("createDate", Store.now());
            store.table("files").add(file);
            JsonObject reply = call.ok();
            reply.add("key", file.get("key"));
            reply.add("url", file.get("url"));
        });

        server.route("POST", "/api/feedback/add", call -> {
            String userGuid = call.param("userGuid");
            String description = call.param("description");
            if (store.find("users", "userGuid", userGuid) == null) {
                call.httpError(400, "user is not exist");
                return;
            }
            if (description == null || description.trim().isEmpty()) {
                call.httpError(400, "description is empty");
                return;
            }
            JsonObject row = new JsonObject();
            row.addProperty("feedbackGuid", Store.newGuid());
            row.addProperty("userGuid", userGuid);
            row.addProperty("description", description);
            row.addProperty("createDate", Store.now());
            store.table("feedbacks").add(row);
            call.ok();
        });

        // the app pushes to the alias "mivonia_jpush_" + the member's mobile
        server.route("POST", "/api/push/add", call -> {
            String alias = String.valueOf(call.param("alias"));
            String content = call.param("content");
            if (!alias.startsWith("mivonia_jpush_") || store.find("users", "mobile", alias.substring(14)) == null) {
                call.fail(400, "alias is not exist");
                return;
            }
            if (content == null || content.trim().isEmpty()) {
                call.fail(400, "content is empty");
                return;
            }
            JsonObject row = new JsonObject();
            row.addProperty("pushGuid", Store.newGuid());
            row.addProperty("alias", alias);
            row.addProperty("type", call.param("type"));
            row.addProperty("content", content);
            row.addProperty("createDate", Store.now());
            store.table("pushes").add(row);
            call.ok();
        });

        server.route("POST", "/api/sms/add", call -> {
            String mobile = String.valueOf(call.param("mobile"));
            String content = call.param("content");
            if (!mobile.matches("1\\d{10}")) {
                call.fail(400, "mobile is error");
                return;
            }
            if (content == null || content.trim().isEmpty()) {
                call.fail(400, "content is empty");
                return;
            }
            JsonObject row = new JsonObject();
            row.addProperty("smsGuid", Store.newGuid());
            row.addProperty("mobile", mobile);
            row.addProperty("content", content);
            row.addProperty("createDate", Store.now());
            store.table("sms").add(row);
            call.ok();
        });

        server.route("GET", "/api/group/info/get", call -> {
            JsonObject group = store.find("groups", "groupGuid", call.param("groupGuid"));
            if (group == null) {
                call.httpError(400, "group is not exist");
                return;
            }
            JsonObject reply = call.ok();
            for (String key : new String[]{"groupGuid", "name", "descrip", "userGuid", "userName", "coverKey", "coverUrl"}) {
                reply.add(key, group.get(key));
            }
        });

        // a user's orders, newest first
        server.route("GET", "/api/order/list/byuser", call -> {
            List<JsonObject> rows = store.where("orders", "userGuid", call.param("userGuid"));
            rows.sort(Comparator.comparing((JsonObject o) -> o.get("createDate").getAsString()).reversed());
            JsonObject reply = call.ok();
            reply.addProperty("count", rows.size());
            reply.add("lists", call.page(rows));
        });

        // a group's year, one row per month (an order's title is its month "yyyy-MM"):
        // amount = all fees due, partyfee = the paid ones
        server.route("GET", "/api/order/list/year", call -> {
            String year = call.param("year");
            if (year == null || !year.matches("\\d{4}")) {
                call.httpError(400, "year is error");
                return;
            }
            List<JsonObject> orders = store.where("orders", "groupGuid", call.param("groupGuid"));
            JsonArray lists = new JsonArray();
            for (int month = 1; month <= 12; month++) {
                String date = year + (month < 10 ? "-0" : "-") + month;
                BigDecimal amount = BigDecimal.ZERO;
                BigDecimal partyfee = BigDecimal.ZERO;
                for (JsonObject order : orders) {
                    if (!date.equals(order.get("title").getAsString())) continue;
                    amount = amount.add(order.get("account").getAsBigDecimal());
                    if (order.get("status").getAsInt() == 1) {
                        partyfee = partyfee.add(order.get("payAccount").getAsBigDecimal());
                    }
                }
                JsonObject row = new JsonObject();
                row.addProperty("date", date);
                row.addProperty("amount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
                row.addProperty("partyfee", partyfee.setScale(2, RoundingMode.HALF_UP).toPlainString());
                lists.add(row);
            }
            call.ok().add("lists", lists);
        });

        // one month (title) of a group's orders with the member's name, mobile and cover;
        // status 0 unpaid, 1 paid, any other value both
        server.route("GET", "/api/order/list/bygroup", call -> {
            String title = call.param("title");
            int status = call.intParam("status", 2);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject order : store.where("orders", "groupGuid", call.param("groupGuid"))) {
                if (!order.get("title").getAsString().equals(title)) continue;
                if ((status == 0 || status == 1) && order.get("status").getAsInt() != status) continue;
                JsonObject user = store.find("users", "userGuid", order.get("userGuid").getAsString());
                JsonObject row = new JsonObject();
                row.addProperty("orderGuid", order.get("orderGuid").getAsString());
                row.addProperty("userName", user == null ? "用户不存在" : user.get("userName").getAsString());
                row.addProperty("mobile", user == null ? "" : user.get("mobile").getAsString());
                row.addProperty("coverUrl", user == null ? "" : user.get("coverUrl").getAsString());
                for (String key : new String[]{"title", "account", "status", "createDate"}) {
                    row.add(key, order.get(key));
                }
                rows.add(row);
            }
            rows.sort(Comparator.comparing((JsonObject o) -> o.get("createDate").getAsString()));
            JsonObject reply = call.ok();
            reply.addProperty("count", rows.size());
            reply.add("lists", call.page(rows));
        });
    }
}
