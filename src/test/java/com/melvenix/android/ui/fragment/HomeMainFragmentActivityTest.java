package com.melvenix.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.todonoticenew.TodoNoticeActivity;
import com.galvonex.todonoticenew.request.TodoNoticeActionRequest;
import com.jdyyy.yzj.R;
import com.jdyyy.yzj.TestEnv;
import com.melvenix.android.data.prefs.guide.GuideSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import q.rorbin.badgeview.QBadgeView;

/** The home todo shortcut row. */
@RunWith(RobolectricTestRunner.class)
public class HomeMainFragmentActivityTest {

    @Rule
    public final TestEnv.Backend backend = new TestEnv.Backend();
    private ActivityController<HomeMainFragmentActivity> controller;
    private HomeMainFragmentActivity home;

    @Before
    public void setUp() throws Exception {
        controller = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        home = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /**
     * Relies on the badge being the second child of the shortcut's parent frame; a hidden badge
     * reads as an empty string, so no badge and a blank badge look the same.
     */
    private String badge(int shortcutId) {
        ViewGroup frame = (ViewGroup) home.findViewById(shortcutId).getParent();
        QBadgeView badge = (QBadgeView) frame.getChildAt(1);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    private int icon(int iconId) {
        // Compares the resource the drawable was created from, so the test sees which icon was
        // chosen rather than how it renders.
        return shadowOf(((ImageView) home.findViewById(iconId)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void badgesShowTheCountsAndATapOpensTheTypeAndReloads() throws Exception {
        // The counts arrive asynchronously, so the test waits on the notify badge and then reads
        // the remaining badges without waiting.
        TestEnv.await(() -> "5".equals(badge(R.id.todo_shortcut_notify)));
        assertEquals("3", badge(R.id.todo_shortcut_approvals));
        assertEquals("", badge(R.id.todo_shortcut_atme));
        assertEquals(R.drawable.todo_shortcut_notify_icon_bright, icon(R.id.todo_shortcut_notify_icon));
        // no count: bright only for an effective pending todo (the @ one has lapsed)
        assertEquals(R.drawable.todo_shortcut_at_icon_gray, icon(R.id.todo_shortcut_atme_icon));
        assertEquals(R.drawable.todo_shortcut_later_icon_bright, icon(R.id.todo_shortcut_later_icon));

        // Marks notice n1 read on the backend with a null callback, so the drop from 5 to 4 can
        // only show up if the screen reloads after the tap.
        TodoNoticeActionRequest read = new TodoNoticeActionRequest(null);
        read.todosourceid = "n1";
        read.read = 1;
        NetManager.getInstance().execute(read);
        home.findViewById(R.id.todo_shortcut_notify).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(TodoNoticeActivity.class.getName(), opened.getComponent().getClassName());
        // The notify shortcut passes type 0; the default of -9 makes a missing extra fail the
        // check.
        assertEquals(0, opened.getIntExtra("intent_key_todo_type", -9));
        TestEnv.await(() -> "4".equals(badge(R.id.todo_shortcut_notify)));
    }

    @Test
    public void theFourGuideTipsShowOnceInTurn() throws Exception {
        String[] tips = {"需要稍后处理的消息存到这里", "@你的消息在这里", "需要审批的单据在这里", "知会你的待办单据在这里"};
        int[] anchors = {R.id.todo_shortcut_later, R.id.todo_shortcut_atme, R.id.todo_shortcut_approvals, R.id.todo_shortcut_notify};
        // The tips must appear in order (later, @me, approvals, notify), and dismissing one brings
        // up the next.
        for (int i = 0; i < tips.length; i++) {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            assertEquals(tips[i], ((TextView) popup.getContentView()).getText().toString());
            int[] anchor = new int[2];
            home.findViewById(anchors[i]).getLocationInWindow(anchor);
            // The popup window's x must equal the anchor's left edge in the window, so each tip
            // sits under its own shortcut.
            assertEquals(anchor[0], ((WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams()).x);
            popup.dismiss();
        }
        assertTrue(GuideSettings.isTodoGuideShown());

        // A second home screen, built after all four tips were dismissed, must show no new tip;
        // the check passes only if the latest popup is not showing.
        Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        assertEquals(false, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }
}
