/*
 * Stand-in for the assistant service of the app's server: answers a sentence or a card button with a reply model
 * (title, card, exit / listen again / open a URL) computed from the words and the rules in assistant.json (the todo
 * card from the todo API's own data), keeps one session per user, stores uploaded images and usage records.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AssistantApi {

    private final BackendServer backend;
    private final TodoApi todos;
    private final JSONObject seed = BackendServer.seed("assistant.json");
    private final JSONObject user = BackendServer.seed("user.json");
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private final Map<String, Integer> images = new HashMap<>();
    private final List<JSONObject> records = new ArrayList<>();
    private int nextId;

    private AssistantApi(BackendServer backend, TodoApi todos) {
        this.backend = backend;
        this.todos = todos;
    }

    public static void install(BackendServer backend, TodoApi todos) {
        AssistantApi api = new AssistantApi(backend, todos);
        backend.route("/assistant/chat", api::chat);
        backend.route("/assistant/upload", api::upload);
        backend.route("/assistant/session/create", call -> api.session(call, true));
        backend.route("/assistant/session/update", call -> api.session(call, false));
        backend.route("/assistant/collect", api::collect);
        backend.route(api.seed.optString("appUrlPath"), call -> new JSONObject().put("app", call.require("name")));
    }

    private JSONObject chat(BackendServer.Call call) throws Exception {
        call.require("openId");
        String eventType = call.param("eventType");
        if (eventType != null && !eventType.isEmpty()) {
            return click(call, eventType);
        }
        String sentence = call.require("sentence").trim();
        String words = sentence.toLowerCase(Locale.ROOT);
        JSONArray rules = seed.getJSONArray("rules");
        for (int i = 0; i < rules.length(); i++) {
            JSONObject rule = rules.getJSONObject(i);
            String keyword = matched(rule, words);
            if (keyword != null) {
                return answer(rule, sentence, sentence.substring(words.indexOf(keyword) + keyword.length()).trim());
            }
        }
        // Nothing matched: say so and listen again.
        return reply("我还不会「" + sentence + "」，换个说法试试？").put("continueRecord", true);
    }

    private static String matched(JSONObject rule, String words) throws Exception {
        JSONArray keywords = rule.getJSONArray("keywords");
        for (int k = 0; k < keywords.length(); k++) {
            if (words.contains(keywords.getString(k))) {
                return keywords.getString(k);
            }
        }
        return null;
    }

    private JSONObject reply(String title) throws Exception {
        return new JSONObject().put("id", "m" + (++nextId)).put("title", title).put("show", true)
                .put("broadcast", true);
    }

    private JSONObject answer(JSONObject rule, String sentence, String rest) throws Exception {
        JSONObject model = reply(title(rule)).put("exit", rule.optBoolean("exit"));
        if (rule.optBoolean("open")) {
            String name = rest.isEmpty() ? sentence : rest;
            model.put("title", rule.getString("title") + name);
            model.put("autoJumpUrl", backend.getBaseUrl() + seed.getString("appUrlPath") + "?name="
                    + URLEncoder.encode(name, "UTF-8"));
        } else if (rule.has("cardList")) {
            JSONArray list = new JSONArray();
            JSONArray types = rule.getJSONArray("cardList");
            for (int i = 0; i < types.length(); i++) {
                list.put(card(ruleOfType(types.getString(i)), sentence));
            }
            model.put("cardList", list);
        } else if (rule.has("type")) {
            model.put("card", card(rule, sentence));
        }
        return model;
    }

    private JSONObject ruleOfType(String type) throws Exception {
        JSONArray rules = seed.getJSONArray("rules");
        for (int i = 0; i < rules.length(); i++) {
            if (type.equals(rules.getJSONObject(i).optString("type"))) {
                return rules.getJSONObject(i);
            }
        }
        throw new IllegalStateException("no rule of type " + type);
    }

    /** The rule's title; the todo rule's counts the user's pending todos. */
    private String title(JSONObject rule) throws Exception {
        if (!rule.optBoolean("todos")) {
            return rule.getString("title");
        }
        int pending = 0;
        for (JSONObject todo : todos.ofUser()) {
            pending += TodoApi.pending(todo) ? 1 : 0;
        }
        return String.format(Locale.ROOT, rule.getString("title"), pending);
    }

    /**
     * The rule's card, its text the words it answers; an info card lists the user's own data, the todo card the
     * user's todos.
     */
    private JSONObject card(JSONObject rule, String sentence) throws Exception {
        JSONObject card = new JSONObject().put("type", rule.getString("type")).put("title", title(rule))
                .put("text", "你说：" + sentence);
        if ("info".equals(rule.getString("type"))) {
            card.put("items", new JSONArray()
                    .put(item("姓名", user.optString("name")))
                    .put(item("公司", user.optString("companyName")))
                    .put(item("ERP 账号", user.optString("erpId"))));
        } else if (rule.optBoolean("todos")) {
            JSONArray items = new JSONArray();
            for (JSONObject todo : todos.ofUser()) {
                items.put(item(todo.optString("title"), TodoApi.pending(todo) ? todo.optString("content") : "已处理"));
            }
            card.put("items", items);
        } else if (rule.has("items")) {
            card.put("items", rule.getJSONArray("items"));
        }
        if (rule.has("buttons")) {
            card.put("buttons", rule.getJSONArray("buttons"));
        }
        return card;
    }

    private static JSONObject item(String label, String value) throws Exception {
        return new JSONObject().put("label", label).put("value", value);
    }

    /** A card button: a picture event answers with the images it got, any other with the button it was. */
    private JSONObject click(BackendServer.Call call, String eventType) throws Exception {
        if (eventType.startsWith("selectPic")) {
            String ids = call.param("images", "");
            int bytes = 0;
            int count = 0;
            for (String id : ids.split(",")) {
                if (id.isEmpty()) {
                    continue;
                }
                Integer size = images.get(id);
                if (size == null) {
                    throw new BackendServer.ApiError(400, "unknown image " + id);
                }
                bytes += size;
                count++;
            }
            if (count == 0) {
                throw new BackendServer.ApiError(400, "no images");
            }
            return reply("收到 " + count + " 张图片").put("card", new JSONObject().put("type", "")
                    .put("text", "共 " + bytes + " 字节，正在识别"));
        }
        String text = call.param("text", eventType);
        return reply("已" + text).put("card", new JSONObject().put("type", "")
                .put("text", "卡片 " + call.param("messageId", "-") + " 的操作：" + text));
    }

    private JSONObject upload(BackendServer.Call call) throws Exception {
        call.require("openId");
        byte[] data = Base64.getDecoder().decode(call.require("data"));
        String id = "img" + (++nextId) + "-" + call.param("name", "image");
        images.put(id, data.length);
        return new JSONObject().put("fileId", id).put("size", data.length);
    }

    /** One session per user: create opens (or reopens) it, update needs it open. */
    private JSONObject session(BackendServer.Call call, boolean create) throws Exception {
        String openId = call.require("openId");
        JSONObject session = sessions.get(openId);
        if (create) {
            session = new JSONObject().put("sessionId", "s" + (++nextId)).put("robotName", seed.getString("robotName"))
                    .put("erpId", call.param("erpId", ""));
            sessions.put(openId, session);
        } else if (session == null) {
            throw new BackendServer.ApiError(404, "no session for " + openId);
        }
        session.put("address", call.param("address", session.optString("address")));
        return session;
    }

    /** POST stores a usage record of the user; GET lists them. */
    private JSONObject collect(BackendServer.Call call) throws Exception {
        String openId = call.require("openId");
        if ("POST".equals(call.method)) {
            String type = call.require("type");
            if (!"app".equals(type) && !"userinfo".equals(type)) {
                throw new BackendServer.ApiError(400, "bad type " + type);
            }
            JSONObject record = new JSONObject().put("openId", openId).put("type", type)
                    .put("id", call.require("id"))
                    .put("beginTime", Long.parseLong(call.require("beginTime")))
                    .put("duration", Long.parseLong(call.require("duration")));
            if ("app".equals(type)) {
                record.put("back", Boolean.parseBoolean(call.param("back"))).put("close",
                        Boolean.parseBoolean(call.param("close")));
            }
            records.add(record);
        }
        JSONArray mine = new JSONArray();
        for (JSONObject record : records) {
            if (openId.equals(record.getString("openId"))) {
                mine.put(record);
            }
        }
        return new JSONObject().put("records", mine);
    }
}
