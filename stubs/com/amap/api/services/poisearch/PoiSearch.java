/*
 * Stand-in for the AMap search SDK (com.amap.api.services, not served): a keyword POI search, asked of the app's
 * server (the backend stand-in's /poi/search) off the main thread; the listener is answered on the main thread
 * with rCode 0 and the page, or with 27 (network error) and no result when the request fails.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class PoiSearch {
    public static final int CODE_OK = 0;
    public static final int CODE_NETWORK_ERROR = 27;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    public static class Query {
        private final String keywords;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;
        private boolean limitDiscount;
        private boolean limitGroupbuy;

        /** category: type words separated by '|'; city "" for the whole country. */
        public Query(String keywords, String category, String city) {
            this.keywords = keywords;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages count from 0. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setLimitDiscount(boolean limitDiscount) {
            this.limitDiscount = limitDiscount;
        }

        public void setLimitGroupbuy(boolean limitGroupbuy) {
            this.limitGroupbuy = limitGroupbuy;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;
        private final boolean isDistanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
            this.isDistanceSort = isDistanceSort;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return radiusInMeters;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The context is ignored here, unlike the SDK's PoiSearch, which reads the app's AMap key
     * through it.
     */
    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void searchPOIAsyn() {
        final Query q = query;
        final SearchBound b = bound;
        new Thread(() -> {
            PoiResult result = null;
            try {
                result = search(q, b);
            } catch (Exception e) {
                result = null;
            }
            final PoiResult answer = result;
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onPoiSearched(answer, answer == null ? CODE_NETWORK_ERROR : CODE_OK);
                }
            });
        }, "PoiSearch").start();
    }

    private static PoiResult search(Query q, SearchBound b) throws Exception {
        Uri.Builder url = Uri.parse(UrlUtils.createApiUrl("/poi/search")).buildUpon()
                .appendQueryParameter("keywords", q.keywords)
                .appendQueryParameter("types", q.category)
                .appendQueryParameter("city", q.city)
                .appendQueryParameter("page_size", String.valueOf(q.pageSize))
                .appendQueryParameter("page_num", String.valueOf(q.pageNum))
                .appendQueryParameter("discount", String.valueOf(q.limitDiscount))
                .appendQueryParameter("groupbuy", String.valueOf(q.limitGroupbuy));
        if (b != null) {
            url.appendQueryParameter("lat", String.valueOf(b.center.getLatitude()))
                    .appendQueryParameter("lng", String.valueOf(b.center.getLongitude()))
                    .appendQueryParameter("radius", String.valueOf(b.radiusInMeters))
                    .appendQueryParameter("sort", b.isDistanceSort ? "distance" : "");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url.build().toString()).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() >= 400) {
                return null;
            }
            JSONObject body;
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                body = new JSONObject(out.toString("UTF-8"));
            }
            ArrayList<PoiItem> pois = new ArrayList<>();
            JSONArray items = body.optJSONArray("pois");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject o = items.getJSONObject(i);
                PoiItem item = new PoiItem(o.optString("id"), new LatLonPoint(o.optDouble("lat"), o.optDouble("lng")),
                        o.optString("title"), o.optString("address"));
                item.setCityName(o.optString("city"));
                item.setAdName(o.optString("adname"));
                item.setTypeDes(o.optString("type"));
                item.setDistance(o.optInt("distance", -1));
                pois.add(item);
            }
            return new PoiResult(q, b, body.optInt("page_count"), pois);
        } finally {
            conn.disconnect();
        }
    }
}
