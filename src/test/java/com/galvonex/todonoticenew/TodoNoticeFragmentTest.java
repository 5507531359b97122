package com.galvonex.todonoticenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.module.todo.R;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.todonoticenew.data.TodoNotice;
import com.galvonex.todonoticenew.item.TodoNoticeAdapter;
import com.galvonex.todonoticenew.request.TodoNoticeActionRequest;
import com.galvonex.todonoticenew.request.TodoNoticeCountRequest;
import com.jdyyy.yzj.TestEnv;
import com.melvenix.android.ui.view.TitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/** The todo list of each type through TodoNoticeActivity. */
@RunWith(RobolectricTestRunner.class)
public class TodoNoticeFragmentTest {

    @Rule
    public final TestEnv.Backend backend = new TestEnv.Backend();
    /**
     * Holds every controller that open created, so tearDown can destroy all of them;
     * rowButtonsApproveCompletePostponeAndMarkDone opens three activities in turn.
     */
    private final List<ActivityController<TodoNoticeActivity>> controllers = new ArrayList<>();
    private TodoNoticeActivity activity;
    private ListView list;
    private TodoNoticeAdapter adapter;

    @Before
    public void setUp() throws Exception {
        TestEnv.signIn();
    }

    @After
    public void tearDown() {
        for (ActivityController<TodoNoticeActivity> controller : controllers) {
            controller.destroy();
        }
    }

    /** Opens the list; rows is the first page's size (a longer list may already have loaded its next page). */
    private void open(int type, int rows) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TodoNoticeActivity.class)
                .putExtra("intent_key_todo_type", type);
        ActivityController<TodoNoticeActivity> controller = Robolectric.buildActivity(TodoNoticeActivity.class, intent).setup();
        controllers.add(controller);
        activity = controller.get();
        list = activity.findViewById(R.id.listView);
        adapter = (TodoNoticeAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Loading has settled only when both the search spinner and the footer spinner are gone,
        // so an automatic next-page load is also finished.
        TestEnv.await(() -> view(R.id.searching_progress).getVisibility() == View.GONE
                && list.findViewById(R.id.loading_footer_progress).getVisibility() == View.GONE);
        // Capping at 10 keeps the check stable whether or not the next page is already in. For
        // example, type 0 may hold 10 or 12 rows and gives 10 either way, while type -1 holds 2
        // and gives 2.
        assertEquals(rows, Math.min(adapter.getCount(), 10));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void clickRowButton(int position, String text) {
        // A fresh row view is built through the adapter instead of taking a visible child, so any
        // position works; the button is found by its label.
        ViewGroup buttons = adapter.getView(position, null, list).findViewById(R.id.todo_item_buttons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (text.equals(((TextView) buttons.getChildAt(i)).getText().toString())) {
                buttons.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Presses the positive button of the most recent dialog, so it must follow the click that
     * opened that dialog.
     */
    private void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private TodoNotice counts() {
        // Asks the server directly for the count summary with a synchronous execute, independent
        // of what the list shows.
        return NetManager.getInstance().execute(new TodoNoticeCountRequest(null)).getResult();
    }

    @Test
    public void pagesToTheEndAndPullRefreshReloads() throws Exception {
        open(0, 10);
        assertEquals("通知", ((TitleBar) view(R.id.titlebar)).getTopTitle());
        // Selecting the last row scrolls to the end, which starts loading the next page; the full
        // list holds 12 rows.
        list.setSelection(adapter.getCount() - 1);
        TestEnv.await(() -> adapter.getCount() == 12);
        TextView footer = list.findViewById(R.id.loading_footer_text);
        assertEquals("没有更多了", footer.getText().toString());
        // Scrolling to the end again once the footer says there is no more must not add rows. The
        // await's condition is already true, and the count check after it shows the total stays
        // 12.
        list.setSelection(11);
        TestEnv.await(() -> true);
        assertEquals(12, adapter.getCount());

        // Marks n1 as dealt on the server outside the UI, so a reload should bring a list without
        // it.
        TodoNoticeActionRequest done = new TodoNoticeActionRequest(null);
        done.todosourceid = "n1";
        done.deal = 1;
        NetManager.getInstance().execute(done);
        // the pull's own scroll animation never ends on the paused test clock: call its handler as a pull does
        PtrFrameLayout ptr = (PtrFrameLayout) view(R.id.ptr_layout);
        Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        handler.setAccessible(true);
        ((PtrHandler) handler.get(ptr)).onRefreshBegin(ptr);
        // The refreshed list replaces the old one: it still holds at least a page, and n2 now
        // heads it because n1 is gone.
        TestEnv.await(() -> adapter.getCount() >= 10 && "n2".equals(adapter.getItem(0).todosourceid));
    }

    @Test
    public void tapMarksReadAndOpensTheUrl() throws Exception {
        open(0, 10);
        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The detail URL is the backend base URL plus the first item's id, opened as an
        // ACTION_VIEW intent.
        assertEquals(backend.getBaseUrl() + "/todo/detail?id=n1", opened.getDataString());
        // The tap also reports the item as read on the server, which shows up as a waitReadCount
        // of 4.
        TestEnv.await(() -> counts().waitReadCount == 4);
    }

    @Test
    public void oneKeyDealClearsTheListAndShowsTheHint() throws Exception {
        // Type -1 starts with 2 rows, and its one-key button is visible.
        open(-1, 2);
        assertEquals(View.VISIBLE, view(R.id.todonotice_onekey).getVisibility());
        view(R.id.todonotice_onekey).performClick();
        confirm();
        // Confirming deals every row; the list empties and the empty view appears with the type's
        // tip.
        TestEnv.await(() -> view(R.id.common_nodata_view).getVisibility() == View.VISIBLE);
        assertEquals(0, adapter.getCount());
        assertEquals("暂无@我的事项", ((TextView) view(R.id.common_nodata_view_tips)).getText().toString());
        // the empty view covers the list's footer
        assertEquals(view(R.id.listView).getContext().getColor(R.color.todo_bg),
                ((ColorDrawable) view(R.id.common_nodata_view).getBackground()).getColor());
        // The search head is hidden while the list is empty.
        assertEquals(View.GONE, view(R.id.search_head).getVisibility());
    }

    @Test
    public void batchApprovesUpToNine() throws Exception {
        open(1, 10);
        int rows = adapter.getCount();
        view(R.id.todonotice_batch).performClick();
        assertEquals(View.VISIBLE, view(R.id.todo_checkbox_bottom).getVisibility());
        // Pressing agree with nothing selected only shows a toast and opens no dialog.
        view(R.id.bottom_tv_bath_agree).performClick();
        assertEquals("请先选择要审批的事项", ShadowToast.getTextOfLatestToast());

        for (int i = 0; i < 9; i++) {
            list.performItemClick(null, i, i);
        }
        // A tenth selection is refused: a toast appears, the item stays unchecked and the counter
        // still reads 9.
        list.performItemClick(null, 9, 9);
        assertEquals("最多只能选择9项", ShadowToast.getTextOfLatestToast());
        assertFalse(adapter.getItem(9).checked);
        assertEquals("9", ((TextView) view(R.id.todo_checked_num_tv)).getText().toString());

        view(R.id.bottom_tv_bath_agree).performClick();
        confirm();
        // After the batch, exactly the nine selected rows leave the list.
        TestEnv.await(() -> adapter.getCount() == rows - 9);
        assertEquals("批量审批已完成", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(R.id.todo_checkbox_bottom).getVisibility());
        // The server's next undealt approval is a10, which shows the nine approvals were dealt on
        // the server and not only removed from the list.
        assertEquals("a10", counts().waitApprovalUndealtodo.todosourceid);
    }

    @Test
    public void rowButtonsApproveCompletePostponeAndMarkDone() throws Exception {
        open(1, 10);
        int approvals = adapter.getCount();
        // Approving needs confirm; one row goes and a toast follows.
        clickRowButton(0, "同意");
        confirm();
        TestEnv.await(() -> adapter.getCount() == approvals - 1);
        assertEquals("已同意", ShadowToast.getTextOfLatestToast());

        // Type 3 holds a single row. Completing it needs no dialog and leaves the list empty with
        // the type-3 tip.
        open(3, 1);
        clickRowButton(0, "完成");
        TestEnv.await(() -> adapter.getCount() == 0);
        assertEquals("已完成", ShadowToast.getTextOfLatestToast());
        assertEquals("暂无稍后处理事项", ((TextView) view(R.id.common_nodata_view_tips)).getText().toString());

        open(0, 10);
        int notifications = adapter.getCount();
        // Postponing needs no dialog. The row leaves the notification list and a snackbar offers a
        // way to the postponed list.
        clickRowButton(0, "稍后处理");
        TestEnv.await(() -> adapter.getCount() == notifications - 1);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The snackbar is taken as the last child added to the content view; child 0 is its text
        // and child 1 its action.
        ViewGroup snackbar = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertEquals("已转为稍后处理", ((TextView) snackbar.getChildAt(0)).getText().toString());
        snackbar.getChildAt(1).performClick();
        Intent later = shadowOf(activity).getNextStartedActivity();
        // The snackbar action opens the list of type 3.
        assertEquals(3, later.getIntExtra("intent_key_todo_type", 0));
        // The type-3 list was emptied earlier in this test, so the notice just postponed makes the
        // count exactly 1.
        assertEquals(1, counts().laterProcessCount);

        clickRowButton(0, "已处理");
        // No await is needed here, because marking a row done removes it right away, leaving two
        // fewer rows than at open.
        assertEquals(notifications - 2, adapter.getCount());
    }
}
