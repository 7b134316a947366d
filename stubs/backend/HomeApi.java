/*
 * Part of the backend stand-in written for this app: the home tab's paths - the banner ads, the
 * workflow tasks (to do, to claim, claim, complete), the party member types, a user's info (get and
 * set) and the dues orders with their Alipay / WeChat pay orders (signed here; no payment happens).
 * Tasks are rows of the "tasks" table: an "authentication..." task (a party membership application,
 * parame {"apply": applicant}) starts unassigned for its group, is claimed by an admin of that group
 * and completed by its assignee; a "partyfee..." task names an order (parame {"orderGuid": ...}).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class HomeApi {

    static void register(StandInServer server) {
        Store store = server.store;

        // ?groupGuid=&pageIndex=&pageSize=&isOnlyPublish= ; newest first
        server.route("GET", "/api/ad/list/bygroup", call -> {
            String groupGuid = call.param("groupGuid");
            if (empty(groupGuid)) {
                call.httpError(400, "groupGuid is empty");
                return;
            }
            boolean onlyPublish = "true".equals(call.param("isOnlyPublish"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject ad : store.where("ads", "groupGuid", groupGuid)) {
                if (!onlyPublish || ad.get("status").getAsInt() == 1) rows.add(ad);
            }
            rows.sort(newest("createDate"));
            call.ok().add("lists", Store.page(rows, call.intParam("pageIndex", 1), call.intParam("pageSize", 20)));
        });

        // .../{userGuid}/{pageIndex}/{pageSize}: the open tasks assigned to the user
        server.route("GET", "/api/activiti/task/list/byassignee/", call -> {
            String userGuid = taskListUser(store, call);
            if (userGuid == null) return;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject task : store.where("tasks", "assignee", userGuid)) {
                if (!ended(task)) rows.add(task);
            }
            taskPage(call, rows);
        });

        // .../{userGuid}/{pageIndex}/{pageSize}: the unassigned tasks of the groups the user manages
        server.route("GET", "/api/activiti/task/list/byperson/", call -> {
            String userGuid = taskListUser(store, call);
            if (userGuid == null) return;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject task : store.where("tasks", "assignee", "")) {
                if (!ended(task) && isAdmin(store, userGuid, task.get("groupGuid").getAsString())) rows.add(task);
            }
            taskPage(call, rows);
        });

        // .../{id}/{userGuid}
        server.route("GET", "/api/activiti/task/claim/", call -> {
            if (call.pathParams.size() < 2) {
                call.httpError(400, "parameter is error");
                return;
            }
            JsonObject task = openTask(store, call, call.pathParams.get(0));
            if (task == null) return;
            String userGuid = call.pathParams.get(1);
            if (!empty(task.get("assignee").getAsString())) {
                call.httpError(400, "task is claimed");
            } else if (!isAdmin(store, userGuid, task.get("groupGuid").getAsString())) {
                call.httpError(400, "no permission");
            } else {
                task.addProperty("assignee", userGuid);
                task.addProperty("claimTime", Store.now());
                call.ok();
            }
        });

        // .../{taskId}, body {processDefinitionId, operateUser, pass}: only the assignee completes
        server.route("POST", "/api/activiti/task/complete/", call -> {
            if (call.pathParams.isEmpty() || call.body.get("pass") == null) {
                call.httpError(400, "parameter is error");
                return;
            }
            JsonObject task = openTask(store, call, call.pathParams.get(0));
            if (task == null) return;
            String definition = call.param("processDefinitionId");
            String operateUser = call.param("operateUser");
            boolean pass = call.body.get("pass").getAsBoolean();
            if (empty(definition) || !task.get("processDefinitionId").getAsString().startsWith(definition)) {
                call.httpError(400, "processDefinitionId is error");
                return;
            }
            if (empty(operateUser) || !operateUser.equals(task.get("assignee").getAsString())) {
                call.httpError(400, "no permission");
                return;
            }
            task.addProperty("pass", pass);
            task.addProperty("operateUser", operateUser);
            task.addProperty("endTime", Store.now());
            // an approved membership application makes the applicant a member of the task's group
            if (pass && definition.startsWith("authentication")) {
                String apply = parame(task, "apply");
                String groupGuid = task.get("groupGuid").getAsString();
                if (apply != null && role(store, apply, groupGuid) == null) {
                    JsonObject rel = new JsonObject();
                    rel.addProperty("userGuid", apply);
                    rel.addProperty("groupGuid", groupGuid);
                    rel.addProperty("groupName", store.find("groups", "groupGuid", groupGuid).get("name").getAsString());
                    rel.addProperty("roleName", "User");
                    store.table("groupRels").add(rel);
                }
            }
            call.ok();
        });

        // ?pageIndex=&pageSize=
        server.route("GET", "/api/party/type/list", call -> {
            List<JsonObject> rows = store.where("partyTypes", null, null);
            JsonObject reply = call.ok();
            reply.addProperty("count", rows.size());
            reply.add("lists", Store.page(rows, call.intParam("pageIndex", 1), call.intParam("pageSize", 20)));
        });

        // ?userGuid=
        server.route("GET", "/api/user/info/get", call -> {
            JsonObject user = store.find("users", "userGuid", call.param("userGuid"));
            if (user == null) {
                call.httpError(400, "user is not exist");
                return;
            }
            userInfo(call.ok(), user);
        });

        // body {userGuid, partyTypeGuid, partyFeeBaseValue} (set after an approval), or
        // {userGuid, name, coverKey, jobs, tags, birthDay} (the user's own profile); absent keys stay
        server.route("POST", "/api/user/info/set", call -> {
            JsonObject user = store.find("users", "userGuid", call.param("userGuid"));
            if (user == null) {
                call.httpError(400, "user is not exist");
                return;
            }
            JsonObject body = call.body;
            if (body.has("partyTypeGuid")) {
                if (store.find("partyTypes", "partyTypeGuid", call.param("partyTypeGuid")) == null) {
                    call.httpError(400, "partyTypeGuid is error");
                    return;
                }
                if (!body.has("partyFeeBaseValue") || body.get("partyFeeBaseValue").getAsDouble() <= 0) {
                    call.httpError(400, "partyFeeBaseValue is error");
                    return;
                }
                user.add("partyTypeGuid", body.get("partyTypeGuid"));
                user.add("partyFeeBaseValue", body.get("partyFeeBaseValue"));
            }
            if (body.has("name")) {
                if (empty(call.param("name"))) {
                    call.httpError(400, "name is empty");
                    return;
                }
                user.add("name", body.get("name"));
                user.add("userName", body.get("name"));
            }
            for (String key : new String[]{"jobs", "tags", "birthDay"}) {
                if (body.has(key)) user.add(key, body.get(key));
            }
            if (body.has("coverKey")) {
                // the url of an uploaded file (table "files": key, url), when the stand-in holds it
                JsonObject file = store.find("files", "key", call.param("coverKey"));
                user.add("coverKey", body.get("coverKey"));
                user.addProperty("coverUrl", file != null ? file.get("url").getAsString() : "");
            }
            userInfo(call.ok(), user);
        });

        // ?orderGuid=
        server.route("GET", "/api/order/info/get", call -> {
            JsonObject order = store.find("orders", "orderGuid", call.param("orderGuid"));
            if (order == null) {
                call.httpError(400, "order is not exist");
                return;
            }
            JsonObject reply = call.ok();
            for (String key : new String[]{"orderGuid", "groupGuid", "userGuid", "title", "platForm", "status", "account", "payAccount", "createDate"}) {
                reply.add(key, order.get(key));
            }
            JsonObject type = order.has("partyTypeGuid") ? store.find("partyTypes", "partyTypeGuid", order.get("partyTypeGuid").getAsString()) : null;
            reply.addProperty("partyTypeName", type != null ? type.get("name").getAsString() : "");
        });

        // body {account, orderGuid, userName}
        server.route("POST", "/api/pay/alipay/add", call -> {
            JsonObject order = payableOrder(store, call);
            if (order == null) return;
            String info = "out_trade_no=" + order.get("orderGuid").getAsString()
                    + "&total_amount=" + String.format(Locale.US, "%.2f", order.get("account").getAsDouble())
                    + "&subject=" + order.get("title").getAsString()
                    + "&buyer=" + String.valueOf(call.param("userName"));
            call.ok().addProperty("orderInfo", addPayOrder(store, order, "alipay", info));
        });

        // body {account, orderGuid}; WeChat counts in fen
        server.route("POST", "/api/pay/wxpay/add", call -> {
            JsonObject order = payableOrder(store, call);
            if (order == null) return;
            String info = "out_trade_no=" + order.get("orderGuid").getAsString()
                    + "&total_fee=" + Math.round(order.get("account").getAsDouble() * 100)
                    + "&body=" + order.get("title").getAsString();
            call.ok().addProperty("orderInfo", addPayOrder(store, order, "wxpay", info));
        });
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Comparator<JsonObject> newest(String dateKey) {
        return (a, b) -> b.get(dateKey).getAsString().compareTo(a.get(dateKey).getAsString());
    }

    private static boolean ended(JsonObject task) {
        return task.has("endTime");
    }

    /** The user's role in the group, or null when not a member. */
    private static String role(Store store, String userGuid, String groupGuid) {
        for (JsonObject rel : store.where("groupRels", "userGuid", userGuid)) {
            if (groupGuid.equals(rel.get("groupGuid").getAsString())) return rel.get("roleName").getAsString();
        }
        return null;
    }

    private static boolean isAdmin(Store store, String userGuid, String groupGuid) {
        String role = role(store, userGuid, groupGuid);
        return "Admin".equals(role) || "SuperAdmin".equals(role);
    }

    /** A value of the task's parame (JSON object as text), or null. */
    private static String parame(JsonObject task, String key) {
        JsonElement parame = JsonParser.parseString(task.get("parame").getAsString());
        JsonElement value = parame.isJsonObject() ? parame.getAsJsonObject().get(key) : null;
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** The known user of a task list path, or null after a refusal. */
    private static String taskListUser(Store store, Call call) {
        if (call.pathParams.size() < 3) {
            call.httpError(400, "parameter is error");
            return null;
        }
        String userGuid = call.pathParams.get(0);
        if (store.find("users", "userGuid", userGuid) == null) {
            call.httpError(400, "user is not exist");
            return null;
        }
        return userGuid;
    }

    /** Newest first, paged by the path's pageIndex and pageSize, under "taskLists". */
    private static void taskPage(Call call, List<JsonObject> rows) {
        rows.sort(newest("createTime"));
        int pageIndex, pageSize;
        try {
            pageIndex = Integer.parseInt(call.pathParams.get(1));
            pageSize = Integer.parseInt(call.pathParams.get(2));
        } catch (NumberFormatException e) {
            call.httpError(400, "parameter is error");
            return;
        }
        JsonArray page = Store.page(rows, pageIndex, pageSize);
        JsonObject reply = call.ok();
        reply.addProperty("count", rows.size());
        reply.add("taskLists", page);
    }

    /** The task that is still open, or null after a refusal. */
    private static JsonObject openTask(Store store, Call call, String id) {
        JsonObject task = store.find("tasks", "id", id);
        if (task == null || ended(task)) {
            call.httpError(400, "task is not exist");
            return null;
        }
        return task;
    }

    /** The unpaid order whose amount the request names, or null after a refusal. */
    private static JsonObject payableOrder(Store store, Call call) {
        JsonObject order = store.find("orders", "orderGuid", call.param("orderGuid"));
        if (order == null) {
            call.httpError(400, "order is not exist");
        } else if (order.get("status").getAsInt() == 1) {
            call.httpError(400, "order is paid");
        } else if (call.body.get("account") == null
                || Math.abs(call.body.get("account").getAsDouble() - order.get("account").getAsDouble()) >= 0.005) {
            call.httpError(400, "account is error");
        } else {
            return order;
        }
        return null;
    }

    /** Stores the pay order and returns its text with a signature over it. */
    private static String addPayOrder(Store store, JsonObject order, String platForm, String info) throws Exception {
        String payOrderGuid = Store.newGuid();
        info = "pay_order_id=" + payOrderGuid + "&" + info;
        // The sign here is an unkeyed SHA-256 hex digest of the text. Real Alipay and WeChat Pay
        // order strings are signed differently: Alipay with the merchant's private key (RSA), and
        // WeChat Pay with the merchant's API key (MD5 or HMAC-SHA256).
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(info.getBytes(StandardCharsets.UTF_8));
        StringBuilder sign = new StringBuilder();
        for (byte b : digest) sign.append(String.format("%02x", b));
        info = info + "&sign=" + sign;
        JsonObject row = new JsonObject();
        row.addProperty("payOrderGuid", payOrderGuid);
        row.add("orderGuid", order.get("orderGuid"));
        row.addProperty("platForm", platForm);
        row.add("account", order.get("account"));
        row.addProperty("orderInfo", info);
        row.addProperty("createDate", Store.now());
        store.table("payOrders").add(row);
        return info;
    }

    private static void userInfo(JsonObject reply, JsonObject user) {
        for (String key : new String[]{"userGuid", "name", "mobile", "jobs", "tags", "descrip", "birthDay", "coverKey", "coverUrl"}) {
            reply.add(key, user.get(key));
        }
    }
}
