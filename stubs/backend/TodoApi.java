/*
 * Stand-in for the app server's todo API (part of the backend stand-in): lists by type with paging and search,
 * flag changes, "later", one-key deal, counts, tag lists, and the light-app ticket: the quick approval of a task, or
 * the page of a registered light app. Todos and light apps are seeded from todo.json and kept in memory.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TodoApi {

    private static final int PAGE_SIZE = 10;

    private final BackendServer backend;
    private final JSONObject tags;
    private final List<JSONObject> todos = new ArrayList<>();
    private final JSONObject lightApps;
    /** ticket -> id of the approval it approves, or of the light app it opens */
    private final Map<String, String> tickets = new HashMap<>();

    private TodoApi(BackendServer backend) {
        this.backend = backend;
        JSONObject seed = BackendServer.seed("todo.json");
        tags = seed.optJSONObject("tags");
        lightApps = seed.optJSONObject("lightapps");
        JSONArray list = seed.optJSONArray("todos");
        for (int i = 0; i < list.length(); i++) {
            todos.add(list.optJSONObject(i));
        }
    }

    public static TodoApi install(BackendServer backend) {
        TodoApi api = new TodoApi(backend);
        backend.route("/todo/list.json", api::list);
        backend.route("/todo/action.json", api::action);
        backend.route("/todo/later.json", api::later);
        backend.route("/todo/onekeydeal.json", api::oneKeyDeal);
        backend.route("/todo/count.json", api::count);
        backend.route("/todo/tags.json", call -> api.tags);
        backend.route("/todo/detail", call -> api.find(call.require("id")));
        backend.route("/openapi/v1/ticket/acquire.json", api::acquireTicket);
        backend.route("/todo/quickapproval.json", api::quickApproval);
        backend.route("/lightapp/open", api::openLightApp);
        return api;
    }

    static boolean pending(JSONObject todo) {
        return todo.optInt("deal") == 0 && todo.optInt("delete") == 0;
    }

    /** The user's todos: the pending ones first, then the processed ones. */
    List<JSONObject> ofUser() throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject todo : todos) {
            if (pending(todo)) {
                list.add(todo);
            }
        }
        for (JSONObject todo : todos) {
            if (listed(todo, 2)) {
                list.add(todo);
            }
        }
        return list;
    }

    private JSONObject find(String id) throws Exception {
        for (JSONObject todo : todos) {
            if (todo.getString("id").equals(id) && todo.optInt("delete") == 0) {
                return todo;
            }
        }
        throw new BackendServer.ApiError(404, "todo not found: " + id);
    }

    /** Type 2 lists the processed todos; the others their pending ones. */
    private boolean listed(JSONObject todo, int type) throws Exception {
        return type == 2 ? todo.optInt("deal") == 1 && todo.optInt("delete") == 0
                : pending(todo) && todo.getInt("type") == type;
    }

    private Object list(BackendServer.Call call) throws Exception {
        int type = call.intParam("todoType", 0);
        String appId = call.param("appId", "");
        String keyword = call.param("keyword", "");
        String tagId = call.param("tagId", "");
        List<JSONObject> matched = new ArrayList<>();
        for (JSONObject todo : todos) {
            if (listed(todo, type) && (appId.isEmpty() || appId.equals(todo.optString("appid")))
                    && (tagId.isEmpty() || tagId.equals(todo.optString("tagId")))
                    && (keyword.isEmpty() || todo.optString("title").contains(keyword)
                    || todo.optString("content").contains(keyword))) {
                matched.add(todo);
            }
        }
        int start = 0;
        String cursor = call.param("todoSourceId", "");
        if (call.intParam("direction", 0) == 1 && !cursor.isEmpty()) {
            for (int i = 0; i < matched.size(); i++) {
                if (matched.get(i).getString("id").equals(cursor)) {
                    start = i + 1;
                }
            }
        }
        JSONArray page = new JSONArray();
        for (int i = start; i < Math.min(start + PAGE_SIZE, matched.size()); i++) {
            page.put(entry(matched.get(i)));
        }
        return new JSONObject().put("list", page).put("more", start + PAGE_SIZE < matched.size());
    }

    private JSONObject entry(JSONObject todo) throws Exception {
        JSONObject entry = new JSONObject()
                .put("todosourceid", todo.getString("id"))
                .put("todoType", todo.getInt("type"))
                .put("appid", todo.optString("appid"))
                .put("taskId", todo.optString("taskId"))
                .put("title", todo.optString("title"))
                .put("content", todo.optString("content"))
                .put("todoDesc", todo.optString("todoDesc"))
                .put("url", "/todo/detail?id=" + todo.getString("id"))
                .put("read", todo.optInt("read"));
        int type = todo.getInt("type");
        if (pending(todo) && (type == 0 || type == -1)) {
            entry.put("buttonInfo", new JSONObject().put("btnParamList", new JSONArray()
                    .put(new JSONObject().put("btnName", "稍后处理").put("btnAction", "1"))
                    .put(new JSONObject().put("btnName", "已处理").put("btnAction", "2"))));
        }
        return entry;
    }

    private Object action(BackendServer.Call call) throws Exception {
        JSONObject todo = find(call.require("todosourceid"));
        for (String flag : new String[]{"read", "deal", "delete"}) {
            if ("1".equals(call.param(flag))) {
                todo.put(flag, 1);
            }
        }
        return entry(todo);
    }

    private Object later(BackendServer.Call call) throws Exception {
        JSONObject todo = find(call.require("todosourceid"));
        if (!pending(todo)) {
            throw new BackendServer.ApiError(400, "todo already dealt");
        }
        todo.put("type", 3);
        return entry(todo);
    }

    private Object oneKeyDeal(BackendServer.Call call) throws Exception {
        int type = call.intParam("todoType", 0);
        int count = 0;
        for (JSONObject todo : todos) {
            if (pending(todo) && todo.getInt("type") == type) {
                todo.put("deal", 1).put("read", 1);
                count++;
            }
        }
        return new JSONObject().put("count", count);
    }

    /** Per type: the unread pending todos, and the latest pending one. */
    private Object count(BackendServer.Call call) throws Exception {
        JSONObject answer = new JSONObject();
        String[][] keys = {{"0", "waitReadCount", "waitReadUndealtodo"}, {"1", "waitApprovalCount", "waitApprovalUndealtodo"},
                {"-1", "atCount", "atUndealtodo"}, {"3", "laterProcessCount", "laterProcesstodo"}};
        for (String[] key : keys) {
            int type = Integer.parseInt(key[0]);
            int unread = 0;
            for (JSONObject todo : todos) {
                if (pending(todo) && todo.getInt("type") == type) {
                    if (!answer.has(key[2])) {
                        answer.put(key[2], new JSONObject().put("todosourceid", todo.getString("id"))
                                .put("title", todo.optString("title")).put("expireTime", todo.optLong("expireTime")));
                    }
                    unread += todo.optInt("read") == 0 ? 1 : 0;
                }
            }
            answer.put(key[1], unread);
        }
        return answer;
    }

    /**
     * A ticket URL: with a task, for its pending approval of this light app; without, for the light app's page.
     * "" when there is none.
     */
    private Object acquireTicket(BackendServer.Call call) throws Exception {
        call.require("mid");
        String appid = call.require("appid");
        String taskId = call.param("urlParam", "");
        String url = "";
        if (taskId.isEmpty() && lightApps.has(appid)) {
            String ticket = UUID.randomUUID().toString();
            tickets.put(ticket, appid);
            url = backend.getBaseUrl() + "/lightapp/open?appid=" + appid + "&ticket=" + ticket;
        }
        for (JSONObject todo : todos) {
            if (pending(todo) && appid.equals(todo.optString("appid")) && taskId.equals(todo.optString("taskId"))) {
                String ticket = UUID.randomUUID().toString();
                tickets.put(ticket, todo.getString("id"));
                url = backend.getBaseUrl() + "/todo/quickapproval.json?ticket=" + ticket;
            }
        }
        return new JSONObject().put("url", url).put("titleBgColor", "#3CBAFF").put("titlePbColor", "#FFFFFF");
    }

    /** Approves the todo a ticket names; a ticket is good once. */
    private Object quickApproval(BackendServer.Call call) throws Exception {
        String id = tickets.remove(call.require("ticket"));
        if (id == null) {
            throw new BackendServer.ApiError(400, "ticket invalid");
        }
        JSONObject todo = find(id);
        if (!pending(todo)) {
            throw new BackendServer.ApiError(400, "todo already dealt");
        }
        todo.put("deal", 1).put("read", 1);
        return new JSONObject().put("success", true);
    }

    /** The light app's page; a ticket is good once. */
    private Object openLightApp(BackendServer.Call call) throws Exception {
        String appId = tickets.remove(call.require("ticket"));
        if (appId == null || !lightApps.has(appId)) {
            throw new BackendServer.ApiError(403, "ticket invalid");
        }
        return new JSONObject().put("appid", appId).put("title", lightApps.getString(appId));
    }
}
