/*
 * Stand-in for the check-in service: the user's check-in points, signs at a place (in range of the nearest point
 * or outside), a day's records with the work time, and the customer-service public account's state. Seeded from checkin.json; the signs of the seed are placed on the day the server starts.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CheckinApi {
    private static final String OUTER_POINT = "outer";

    private final BackendServer backend;
    private final JSONObject seed = BackendServer.seed("checkin.json");
    private final Map<String, JSONObject> points = new LinkedHashMap<>();
    private final List<JSONObject> signs = new ArrayList<>();
    private int nextRecord = 1;

    private CheckinApi(BackendServer backend) {
        this.backend = backend;
    }

    public static void install(BackendServer backend) {
        CheckinApi api = new CheckinApi(backend);
        try {
            api.load();
        } catch (Exception e) {
            throw new IllegalStateException("checkin seed", e);
        }
        backend.route("/checkin/config.json", api::config);
        backend.route("/checkin/sign.json", api::sign);
        backend.route("/checkin/records.json", api::records);
        backend.route("/checkin/manhours.json", api::manHours);
        backend.route("/openapi/v1/publicaccount/state.json", api::accountState);
        backend.route("/pubacc/chat", api::accountPage);
        backend.route("/pubacc/manage", api::accountPage);
    }

    private void load() throws Exception {
        JSONArray seedPoints = seed.getJSONArray("points");
        for (int i = 0; i < seedPoints.length(); i++) {
            points.put(seedPoints.getJSONObject(i).getString("id"), seedPoints.getJSONObject(i));
        }
        JSONArray seedSigns = seed.getJSONArray("signs");
        for (int i = 0; i < seedSigns.length(); i++) {
            JSONObject s = seedSigns.getJSONObject(i);
            String[] at = s.getString("at").split(":");
            Calendar time = Calendar.getInstance();
            time.set(Calendar.HOUR_OF_DAY, Integer.parseInt(at[0]));
            time.set(Calendar.MINUTE, Integer.parseInt(at[1]));
            addSign(s.getString("userId"), s.getDouble("lat"), s.getDouble("lng"), time.getTimeInMillis());
        }
    }

    private List<JSONObject> userPoints(String userId) throws Exception {
        JSONArray ids = seed.getJSONObject("users").optJSONArray(userId);
        if (ids == null) {
            throw new BackendServer.ApiError(404, "没有签到配置");
        }
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            list.add(points.get(ids.getString(i)));
        }
        return list;
    }

    private List<JSONObject> signsOf(String userId, String date) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : signs) {
            if (s.getString("userId").equals(userId) && day(s.getLong("time")).equals(date)) {
                list.add(s);
            }
        }
        return list;
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(time);
    }

    /** A sign is due while the user has points and fewer signs today than a day asks for. */
    private boolean needSign(String userId) throws Exception {
        return !userPoints(userId).isEmpty()
                && signsOf(userId, day(System.currentTimeMillis())).size() < seed.getInt("signsPerDay");
    }

    private Object config(BackendServer.Call call) throws Exception {
        String userId = call.require("userId");
        JSONArray list = new JSONArray();
        for (JSONObject p : userPoints(userId)) {
            list.put(new JSONObject(p.toString()));
        }
        return new JSONObject().put("points", list).put("needSign", needSign(userId));
    }

    /** Records a sign: inside the radius of the user's nearest point it counts there (0), else outside (1). */
    private JSONObject addSign(String userId, double lat, double lng, long time) throws Exception {
        JSONObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JSONObject p : userPoints(userId)) {
            double d = PoiApi.distance(lat, lng, p.getDouble("lat"), p.getDouble("lng"));
            if (d < best) {
                best = d;
                nearest = p;
            }
        }
        boolean inner = nearest != null && best <= nearest.getDouble("radius");
        JSONObject sign = new JSONObject().put("userId", userId).put("recordId", "r" + nextRecord++)
                .put("time", time).put("clockInType", inner ? 0 : 1).put("lat", lat).put("lng", lng)
                .put("pointId", inner ? nearest.getString("id") : OUTER_POINT)
                .put("feature", inner ? nearest.getString("name") : String.format(Locale.US, "%.5f, %.5f", lat, lng))
                .put("featureDetail", inner ? nearest.getString("address") : "")
                .put("photoIds", "");
        signs.add(sign);
        return sign;
    }

    private JSONObject pointOf(String pointId) throws Exception {
        JSONObject p = points.get(pointId);
        return new JSONObject().put("pointId", pointId)
                .put("pointName", p == null ? "外勤" : p.getString("name"))
                .put("pointType", p == null ? "2" : "1")
                .put("pointIndex", p == null ? points.size() : new ArrayList<>(points.keySet()).indexOf(pointId));
    }

    private Object sign(BackendServer.Call call) throws Exception {
        String userId = call.require("userId");
        double lat = Double.parseDouble(call.require("lat"));
        double lng = Double.parseDouble(call.require("lng"));
        JSONObject sign = addSign(userId, lat, lng, System.currentTimeMillis());
        JSONObject record = pointOf(sign.getString("pointId"));
        for (String key : new String[]{"recordId", "time", "clockInType", "pointId", "feature", "featureDetail", "photoIds"}) {
            record.put(key, sign.get(key));
        }
        return new JSONObject().put("record", record).put("needSign", needSign(userId));
    }

    /** Work time of a day: at each point, from its first sign to its last; inside the points and outside. */
    private JSONObject workTime(String userId, String date) throws Exception {
        Map<String, long[]> spans = new HashMap<>();
        for (JSONObject s : signsOf(userId, date)) {
            long t = s.getLong("time");
            long[] span = spans.get(s.getString("pointId"));
            spans.put(s.getString("pointId"), span == null ? new long[]{t, t} : new long[]{Math.min(span[0], t), Math.max(span[1], t)});
        }
        long inner = 0;
        long outer = 0;
        for (Map.Entry<String, long[]> e : spans.entrySet()) {
            long length = e.getValue()[1] - e.getValue()[0];
            if (OUTER_POINT.equals(e.getKey())) {
                outer += length;
            } else {
                inner += length;
            }
        }
        return new JSONObject().put("innerWorkLong", inner).put("outerWorkLong", outer);
    }

    private Object records(BackendServer.Call call) throws Exception {
        String userId = call.require("userId");
        String date = call.require("date");
        JSONArray signList = new JSONArray();
        Map<String, JSONObject> used = new LinkedHashMap<>();
        for (JSONObject s : signsOf(userId, date)) {
            JSONObject copy = new JSONObject(s.toString());
            copy.remove("userId");
            signList.put(copy);
            used.put(s.getString("pointId"), pointOf(s.getString("pointId")));
        }
        return workTime(userId, date).put("count", signList.length()).put("signs", signList)
                .put("points", new JSONArray(used.values()));
    }

    private Object manHours(BackendServer.Call call) throws Exception {
        return workTime(call.require("userId"), call.require("date"));
    }

    private JSONObject account(String id) throws Exception {
        JSONArray accounts = seed.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getString("id").equals(id)) {
                return accounts.getJSONObject(i);
            }
        }
        return null;
    }

    /** The account's service state: open (success) when it exists and is enabled; type 2 opens its URL. */
    private Object accountState(BackendServer.Call call) throws Exception {
        JSONObject a = account(call.require("id"));
        if (a == null || !a.getBoolean("enabled")) {
            return new JSONObject().put("success", false);
        }
        JSONObject account = new JSONObject().put("id", a.getString("id")).put("name", a.getString("name"))
                .put("subscribe", a.getInt("subscribe")).put("manager", a.getInt("manager"));
        return new JSONObject().put("success", true).put("type", a.getInt("type"))
                .put("url", backend.getBaseUrl() + a.getString("path")).put("account", account);
    }

    private Object accountPage(BackendServer.Call call) throws Exception {
        JSONObject a = account(call.require("id"));
        if (a == null) {
            throw new BackendServer.ApiError(404, "no account");
        }
        return new JSONObject().put("id", a.getString("id")).put("name", a.getString("name"))
                .put("page", call.path.substring(call.path.lastIndexOf('/') + 1));
    }
}
