/*
 * Tests the popup that shows group filters as a grid under an anchor view and reports choices
 * through PopupListener. Filters are built from "id:name" strings by filters(), which also stores
 * each one in GroupFilterCacheItem so that deletions can be counted. Every listener callback is
 * logged to events in order, so a test can check both which callbacks ran and their sequence. The
 * tests cover highlighting the selected filter, selecting and dismissing, edit mode with a
 * confirmed delete, the layout for a short list, and setting the filters after construction.
 */
package com.galvonex.im.group.filter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.commons.store.XTDatabaseStore;
import com.galvonex.domain.GroupClassifyEntity;
import com.jdyyy.yzj.R;
import com.jdyyy.yzj.TestEnv;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.DisplayUtils;
import com.tencent.wcdb.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupFilterPopupTest {

    private AppCompatActivity activity;
    private View anchor;
    /**
     * The listener appends to this list, so its toString shows the exact order of callbacks.
     */
    private final List<String> events = new ArrayList<>();

    private final GroupFilterPopup.PopupListener listener = new GroupFilterPopup.PopupListener() {
        @Override
        public void onSelect(GroupClassifyEntity entity) {
            events.add("select " + entity.id);
        }

        @Override
        public void onDelete(GroupClassifyEntity entity) {
            events.add("delete " + entity.id);
        }

        @Override
        public void dismiss() {
            events.add("dismiss");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        anchor = new View(activity);
        // The anchor fills the content width at a height of 100 px, giving the popup somewhere to
        // drop down from.
        activity.setContentView(anchor, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
    }

    /**
     * Only ids starting with "c" are deletable; the inserted rows let storedFilters() confirm that
     * a delete reached the database.
     */
    private static List<GroupClassifyEntity> filters(String... idNames) {
        List<GroupClassifyEntity> list = new ArrayList<>();
        for (String idName : idNames) {
            GroupClassifyEntity entity = new GroupClassifyEntity();
            entity.id = idName.split(":")[0];
            entity.name = idName.split(":")[1];
            entity.isCanDelete = entity.id.startsWith("c");
            list.add(entity);
            ContentValues values = new ContentValues();
            values.put("filterId", entity.id);
            values.put("name", entity.name);
            XTDatabaseStore.getInstance().getDatabase().insert("GroupFilterCacheItem", null, values);
        }
        return list;
    }

    /**
     * Grid rows exist only after a layout pass, so the lookup waits for the holder.
     */
    private static View row(GroupFilterPopup popup, int position) throws Exception {
        RecyclerView grid = popup.getContentView().findViewById(R.id.recyclerView);
        TestEnv.await(() -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Counts every stored filter row, whatever its id.
     */
    private static int storedFilters() {
        Cursor cursor = XTDatabaseStore.getInstance().getDatabase()
                .rawQuery("SELECT filterId FROM GroupFilterCacheItem", null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void showsGridSelectsAndDismisses() throws Exception {
        // Sets the saved selection so that row 1, "外部群", is the one highlighted.
        UserPrefs.setSelectedGroupFilterId("1");
        GroupFilterPopup popup = new GroupFilterPopup(activity,
                filters("0:全部", "1:外部群", "c1:同事", "c2:客户", "add:添加"), listener);
        popup.showAsDropDown(anchor);
        assertTrue(popup.isShowing());

        View grid = popup.getContentView().findViewById(R.id.recyclerView);
        // Five entries take two rows of 48 dp in the grid.
        assertEquals(2 * DisplayUtils.dip2px(activity, 48f), grid.getLayoutParams().height);
        TextView current = row(popup, 1).findViewById(R.id.group_filter_name);
        TextView other = row(popup, 2).findViewById(R.id.group_filter_name);
        // Only the selected filter's name uses the theme_fc18 accent.
        int accent = activity.getResources().getColor(R.color.theme_fc18);
        assertEquals(accent, current.getCurrentTextColor());
        assertFalse(accent == other.getCurrentTextColor());

        // A tap outside edit mode reports the selection first and then dismisses the popup.
        row(popup, 2).findViewById(R.id.group_filter_layout).performClick();
        TestEnv.await(() -> !popup.isShowing());
        assertEquals("[select c1, dismiss]", events.toString());
    }

    @Test
    public void editModeDeletesAfterConfirming() throws Exception {
        List<GroupClassifyEntity> entities = filters("0:全部", "c1:同事", "c2:客户", "c3:项目", "add:添加");
        GroupFilterPopup popup = new GroupFilterPopup(activity, entities, listener);
        popup.showAsDropDown(anchor);
        TextView button = popup.getContentView().findViewById(R.id.button);
        // The button switches to edit mode and its label becomes "完成".
        button.performClick();
        assertEquals("完成", button.getText().toString());
        // In edit mode, delete buttons show only on deletable filters, and the "add" tile at
        // position 4 is hidden.
        assertEquals(View.GONE, row(popup, 0).findViewById(R.id.delete_btn).getVisibility());
        assertEquals(View.VISIBLE, row(popup, 1).findViewById(R.id.delete_btn).getVisibility());
        assertEquals(View.GONE, row(popup, 4).findViewById(R.id.group_filter_layout).getVisibility());

        // In edit mode, tapping a deletable filter opens a confirmation dialog instead of
        // selecting it.
        row(popup, 2).findViewById(R.id.group_filter_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming removes the entity from the caller's own list, so the test waits on that
        // list's size.
        TestEnv.await(() -> entities.size() == 4);

        assertEquals("[delete c2]", events.toString());
        // The filter is also gone from the table (five rows to four), the adapter shrinks to four,
        // and the grid drops to a single 48 dp row.
        assertEquals(4, storedFilters());
        RecyclerView grid = popup.getContentView().findViewById(R.id.recyclerView);
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(DisplayUtils.dip2px(activity, 48f), grid.getLayoutParams().height);
    }

    @Test
    public void idThreeInFewFiltersHidesEditAndBackdropDismisses() throws Exception {
        // With only three filters, one of them id 3, the edit button is hidden and the "view"
        // element is shown.
        GroupFilterPopup popup = new GroupFilterPopup(activity, filters("0:全部", "3:单聊", "add:添加"), listener);
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.button).getVisibility());
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.view).getVisibility());

        popup.showAsDropDown(anchor);
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Clicks the last view in the activity's content frame; this dismisses the popup without
        // selecting or deleting anything.
        content.getChildAt(content.getChildCount() - 1).performClick();
        TestEnv.await(() -> !popup.isShowing());
        assertEquals("[dismiss]", events.toString());
    }

    @Test
    public void popupBuiltWithoutAListShowsTheFiltersSetLater() {
        // A null list is accepted at construction, and setEntities later fills the grid with all
        // six entries.
        GroupFilterPopup popup = new GroupFilterPopup(activity, null, listener);
        popup.setEntities(filters("0:全部", "1:外部群", "c1:同事", "c2:客户", "c3:项目", "add:添加"));
        RecyclerView grid = popup.getContentView().findViewById(R.id.recyclerView);
        assertEquals(6, grid.getAdapter().getItemCount());
    }
}
