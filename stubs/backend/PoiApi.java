/*
 * Stand-in for the map vendor's POI search service (asked by the AMap search stand-in): keyword search over the
 * POIs of poi.json, by type words and city, within a radius of a centre when one is given, in pages.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PoiApi {
    private static final double EARTH_RADIUS = 6371000d;

    private final List<JSONObject> pois = new ArrayList<>();

    public static void install(BackendServer backend) {
        PoiApi api = new PoiApi();
        JSONArray seed = BackendServer.seed("poi.json").optJSONArray("pois");
        for (int i = 0; i < seed.length(); i++) {
            api.pois.add(seed.optJSONObject(i));
        }
        backend.route("/poi/search", api::search);
    }

    private Object search(BackendServer.Call call) throws Exception {
        String keywords = call.require("keywords");
        String[] types = call.param("types", "").split("\\|");
        String city = call.param("city", "");
        int pageSize = Math.max(1, call.intParam("page_size", 20));
        int pageNum = Math.max(0, call.intParam("page_num", 0));
        boolean bounded = call.param("lat") != null && call.param("lng") != null;
        double lat = bounded ? Double.parseDouble(call.param("lat")) : 0;
        double lng = bounded ? Double.parseDouble(call.param("lng")) : 0;
        int radius = call.intParam("radius", 3000);

        List<JSONObject> found = new ArrayList<>();
        for (JSONObject poi : pois) {
            String title = poi.getString("title");
            String address = poi.getString("address");
            String type = poi.getString("type");
            if (!title.contains(keywords) && !address.contains(keywords) && !type.contains(keywords)) {
                continue;
            }
            if (!city.isEmpty() && !poi.getString("city").contains(city)) {
                continue;
            }
            if (!matchesType(type, types)) {
                continue;
            }
            JSONObject item = new JSONObject(poi.toString());
            if (bounded) {
                int distance = (int) Math.round(distance(lat, lng, poi.getDouble("lat"), poi.getDouble("lng")));
                if (distance > radius) {
                    continue;
                }
                item.put("distance", distance);
            }
            found.add(item);
        }
        if (bounded && "distance".equals(call.param("sort"))) {
            found.sort(Comparator.comparingInt(o -> o.optInt("distance")));
        }
        JSONArray page = new JSONArray();
        for (int i = pageNum * pageSize; i < Math.min(found.size(), (pageNum + 1) * pageSize); i++) {
            page.put(found.get(i));
        }
        return new JSONObject().put("count", found.size())
                .put("page_count", (found.size() + pageSize - 1) / pageSize)
                .put("pois", page);
    }

    /** No type words matches all; else the POI's type must contain one of them. */
    private static boolean matchesType(String type, String[] words) {
        boolean any = false;
        for (String word : words) {
            if (!word.isEmpty()) {
                any = true;
                if (type.contains(word)) {
                    return true;
                }
            }
        }
        return !any;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dLat = p2 - p1;
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1d, Math.sqrt(h)));
    }
}
