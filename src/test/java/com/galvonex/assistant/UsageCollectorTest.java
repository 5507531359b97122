/*
 * Checks UsageCollector. A session begun with start(id) yields exactly one usage record, whose
 * type comes from the first mark call, and repeated report calls add nothing. records() reads the
 * stored records back from the backend for openId "10109". The sleeps let the duration grow and
 * give any duplicate upload time to land before the records are counted.
 */
package com.galvonex.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.request.Request;
import com.jdyyy.yzj.TestEnv;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UsageCollectorTest {
    @Rule
    public final TestEnv.Backend backend = new TestEnv.Backend();

    @Before
    public void setUp() throws Exception {
        TestEnv.signIn();
    }

    /** The usage records the backend holds for the signed-in user. */
    private static JSONArray records() {
        // Builds a GET to the collect endpoint, adds openId to the inherited parameters, and
        // parses the records array out of the reply.
        return NetManager.getInstance().execute(new Request<JSONArray>(Request.Method.GET,
                UrlUtils.createApiUrl("/assistant/collect"), null) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = super.getParams();
                params.put("openId", "10109");
                return params;
            }

            @Override
            protected JSONArray parse(String s) {
                try {
                    return new JSONObject(s).getJSONArray("records");
                } catch (JSONException e) {
                    // A reply without a records array fails the test at once instead of yielding
                    // null.
                    throw new IllegalStateException(e);
                }
            }
        }).getResult();
    }

    @Test
    public void appAndUserInfoAreReportedOnceWithTheFirstType() throws Exception {
        UsageCollector collector = UsageCollector.getInstance();
        collector.start("m7");
        collector.markApp();
        // The record asserted below has type "app", so this later mark does not change the type.
        collector.markUserInfo(); // the first type wins
        collector.reportUserInfo();
        // The 50 ms pause is what makes the duration of at least 50 ms hold.
        Thread.sleep(50);
        // Reporting twice still has to leave exactly one record.
        collector.reportBack();
        collector.reportBack();
        TestEnv.await(() -> records().length() > 0);
        // After the first record appears, 300 ms more gives a duplicate upload time to arrive, so
        // the count of 1 is meaningful.
        Thread.sleep(300);
        JSONArray records = records();
        assertEquals(1, records.length());
        JSONObject app = records.getJSONObject(0);
        assertEquals("app", app.getString("type"));
        assertEquals("m7", app.getString("id"));
        // back is true and close is false, matching the report call made for this session.
        assertTrue(app.getBoolean("back"));
        assertFalse(app.getBoolean("close"));
        assertTrue(app.getLong("duration") >= 50);

        // A second session mixes reportClose with two reportUserInfo calls and still adds exactly
        // one record, of type "userinfo", giving two in total.
        collector.start("m8");
        collector.markUserInfo();
        collector.reportClose();
        collector.reportUserInfo();
        collector.reportUserInfo();
        TestEnv.await(() -> records().length() > 1);
        Thread.sleep(300);
        assertEquals(2, records().length());
        assertEquals("userinfo", records().getJSONObject(1).getString("type"));
        assertEquals("m8", records().getJSONObject(1).getString("id"));
    }
}
