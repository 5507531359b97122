/*
 * Tests the screen that searches places by keyword around a location passed in the intent, using
 * the test backend behind the TestEnv.Backend rule. Each test opens the activity through open(),
 * types a keyword through search(), and then reads what the list or the empty view shows. The
 * tests cover the nearby and full-map modes, picking a row to return it as the result, a failed
 * request, the empty-keyword toast and the cancel button. The last test pins down the great-circle
 * distance that the nearby results are measured with.
 */
package com.galvonex.checkin.selectlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.galvonex.checkin.domain.KDLocation;
import com.jdyyy.yzj.R;
import com.jdyyy.yzj.TestEnv;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckinSearchLocationKeyActivityTest {
    /**
     * Search centre for open(); every nearby expectation below is measured from this point.
     */
    private static final double LAT = 22.5405;
    private static final double LNG = 113.9345;

    @Rule
    public final TestEnv.Backend backend = new TestEnv.Backend();

    /**
     * The "search_location_allow_full_map" flag chooses between results limited to the area around
     * the centre and results from the whole map.
     */
    private CheckinSearchLocationKeyActivity open(boolean fullMap) {
        Intent intent = new Intent().putExtra("search_location_key", new KDLocation(LAT, LNG))
                .putExtra("search_location_allow_full_map", fullMap);
        return Robolectric.buildActivity(CheckinSearchLocationKeyActivity.class, intent).setup().get();
    }

    /**
     * Returns the feature names shown for a keyword, or an empty list when the empty view appears
     * instead of the list.
     */
    private List<String> search(CheckinSearchLocationKeyActivity activity, String keyword) throws Exception {
        final ListView list = activity.findViewById(R.id.search_location_lv);
        final View empty = activity.findViewById(R.id.tv_no_location);
        // Both views are hidden before typing so that await waits for this search's outcome and
        // not for a visibility left over from an earlier search on the same activity.
        empty.setVisibility(View.GONE);
        list.setVisibility(View.GONE);
        ((EditText) activity.findViewById(R.id.txtSearchedit)).setText(keyword);
        // Typing is enough to start the search; no button or IME action is needed.
        TestEnv.await(() -> list.getVisibility() == View.VISIBLE || empty.getVisibility() == View.VISIBLE);
        List<String> names = new ArrayList<>();
        // The adapter count includes the single footer row, so stopping at count - 1 keeps only
        // KDLocation items; when the list is hidden the loop does not run at all.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount() - 1; i++) {
            names.add(((KDLocation) list.getAdapter().getItem(i)).getFeatureName());
        }
        return names;
    }

    @Test
    public void typingSearchesNearbyAndTappingReturnsThePlace() throws Exception {
        CheckinSearchLocationKeyActivity activity = open(false);

        // within 500 m, nearest first; "科技园附近" (keyword + area suffix) is dropped, the 1.2 km stadium is out
        assertEquals("[科技园大厦, 科技园美食城, 科技园地铁站]", search(activity, "科技园").toString());
        ListView list = activity.findViewById(R.id.search_location_lv);
        assertEquals(1, list.getFooterViewsCount());
        // The footer is found by its ext_155 string, not by its position.
        assertTrue(shadowOf(list).findIndexOfItemContainingText(activity.getString(R.string.ext_155)) >= 0);

        // Position 2 is the third row, 科技园地铁站, in the nearest-first order asserted above.
        shadowOf(list).performItemClick(2);
        // The pick is handed back as a serialized KDLocation under
        // "search_location_forresult_key", with RESULT_OK, and the activity finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        KDLocation picked = (KDLocation) shadowOf(activity).getResultIntent()
                .getSerializableExtra("search_location_forresult_key");
        assertEquals("科技园地铁站", picked.getFeatureName());
        assertEquals("地铁1号线", picked.getAddress());
        assertTrue(activity.isFinishing());

        // a user in another city finds the places near them
        Intent beijing = new Intent().putExtra("search_location_key", new KDLocation(39.9830, 116.3160));
        // Same keyword from a Beijing centre: only the Beijing place is near enough, so the nearby
        // filter follows the intent's location and not a fixed city.
        assertEquals("[中关村科技园]", search(Robolectric.buildActivity(CheckinSearchLocationKeyActivity.class, beijing)
                .setup().get(), "科技园").toString());
    }

    @Test
    public void fullMapListsFartherPlacesAndNoMatchShowsEmptyView() throws Exception {
        CheckinSearchLocationKeyActivity activity = open(true);

        // With the full map allowed, the 1.2 km stadium and the Beijing place are listed too,
        // while "科技园附近" is still absent.
        assertEquals("[科技园大厦, 科技园地铁站, 科技园美食城, 科技园体育中心, 中关村科技园]", search(activity, "科技园").toString());
        // A keyword with no match hides the list and shows tv_no_location.
        assertTrue(search(activity, "火星基地").isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_location).getVisibility());
    }

    @Test
    public void failedSearchShowsEmptyView() throws Exception {
        CheckinSearchLocationKeyActivity activity = open(false);
        // With the backend stopped, the request fails, and the helper still returns because the
        // empty view becomes visible.
        backend.stop();

        assertTrue(search(activity, "科技园").isEmpty());
        // A failed search leaves the list GONE rather than showing stale rows.
        assertEquals(View.GONE, activity.findViewById(R.id.search_location_lv).getVisibility());
    }

    @Test
    public void emptyKeywordToastsAndCancelCloses() {
        CheckinSearchLocationKeyActivity activity = open(false);
        EditText edit = activity.findViewById(R.id.txtSearchedit);

        // Firing the IME search action with an empty field shows the ext_154 toast instead of
        // searching.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(activity.getString(R.string.ext_154), ShadowToast.getTextOfLatestToast());

        // searchBtn closes the screen instead of searching.
        activity.findViewById(R.id.searchBtn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void distanceIsGreatCircleMetres() {
        // one degree of latitude on the 6371 km sphere, and a degree of longitude shrinking with cos(latitude)
        assertEquals(111195f, AMapUtils.calculateLineDistance(new LatLng(22, 114), new LatLng(23, 114)), 1f);
        // cos(60°) = 0.5, so one degree of longitude at 60° is about 55 598 m; the 30 m tolerance
        // allows for rounding in the sphere model.
        assertEquals(111195f * Math.cos(Math.toRadians(60)), AMapUtils.calculateLineDistance(new LatLng(60, 10), new LatLng(60, 11)), 30f);
        // A null endpoint gives 0 instead of throwing.
        assertEquals(0f, AMapUtils.calculateLineDistance(null, new LatLng(22, 114)), 0f);
    }
}
