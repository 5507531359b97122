package com.galvonex.todonoticenew.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.todonoticenew.bean.TodoTag;
import com.galvonex.todonoticenew.data.TodoNoticeRepository;
import com.galvonex.todonoticenew.request.TodoNoticeActionRequest;
import com.jdyyy.yzj.TestEnv;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

/** Quick approval, the tag cache, the animations. */
@RunWith(RobolectricTestRunner.class)
public class TodoNoticeViewModelTest {

    @Rule
    public final TestEnv.Backend backend = new TestEnv.Backend();
    private TodoNoticeViewModel viewModel;
    /**
     * One slot that the callback overwrites, so every outcome can be compared as a single string.
     */
    private final String[] outcome = new String[1];

    private final TodoNoticeCallback callback = new TodoNoticeCallback() {
        @Override
        public void onSuccess() {
            outcome[0] = "ok";
        }

        @Override
        public void onFail(String message) {
            outcome[0] = "fail: " + message;
        }
    };

    @Before
    public void setUp() throws Exception {
        TestEnv.signIn();
        viewModel = new TodoNoticeViewModel(RuntimeEnvironment.getApplication());
    }

    private String approve(String taskId) throws Exception {
        // Clearing the slot first makes the await wait for this call's outcome and not the
        // previous one.
        outcome[0] = null;
        viewModel.openQuickApproval("approval", taskId, callback);
        TestEnv.await(() -> outcome[0] != null);
        return outcome[0];
    }

    @Test
    public void quickApprovalApprovesOnceAndReportsFailures() throws Exception {
        assertEquals("ok", approve("t1"));
        // the approved task has no ticket any more
        assertEquals("fail: get ticket url failed!", approve("t1"));

        // the todo is dealt between the ticket and the GET of its URL
        outcome[0] = null;
        viewModel.openQuickApproval("approval", "t2", callback);
        // Sleeps until the main looper has queued work, which marks the first step of the quick
        // approval as under way. The deal below then lands before that step completes.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(5);
        }
        TodoNoticeActionRequest deal = new TodoNoticeActionRequest(null);
        deal.todosourceid = "a2";
        deal.deal = 1;
        assertTrue(NetManager.getInstance().execute(deal).isSuccess());
        TestEnv.await(() -> outcome[0] != null);
        assertEquals("fail: todo already dealt", outcome[0]);
    }

    @Test
    public void tagCacheDefaultsToAllThenKeepsTheServerTags() throws Exception {
        // Reflection swaps the repository's tags for an empty map, so loadTags starts with no
        // server tags.
        Field tags = TodoNoticeRepository.class.getDeclaredField("tags");
        tags.setAccessible(true);
        tags.set(TodoNoticeRepository.getInstance(), new HashMap<>());

        // With no server tags, type 1 gets a single selected tag with an empty id, while types 2
        // and 3 get null.
        TodoTagCache.loadTags();
        List<TodoTag> approvalTags = TodoTagCache.getTags(1);
        assertEquals(1, approvalTags.size());
        assertEquals("", approvalTags.get(0).getTagId());
        assertEquals("全部", approvalTags.get(0).getTagName());
        assertTrue(approvalTags.get(0).isSelect());
        assertNull(TodoTagCache.getTags(2));
        assertNull(TodoTagCache.getTags(3));

        // Waits until the repository holds notification tags from the server; the next loadTags
        // then builds from them.
        TestEnv.await(() -> TodoNoticeRepository.getInstance().getNotificationTags() != null);
        TodoTagCache.loadTags();
        List<TodoTag> notificationTags = TodoTagCache.getTags(0);
        // Type 0 now has three tags, only the first selected. Type 2 becomes an empty list instead
        // of null.
        assertEquals(3, notificationTags.size());
        assertTrue(notificationTags.get(0).isSelect());
        assertFalse(notificationTags.get(1).isSelect());
        assertEquals("公告", notificationTags.get(1).getTagName());
        assertEquals(0, TodoTagCache.getTags(2).size());
    }

    @Test
    public void collapseEndsGone() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        // An exact 100 by 100 measure gives collapse a known height to shrink from.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        TodoAnimations.collapse(view, null);
        Animation animation = view.getAnimation();
        // Calling getTransformation with explicit times runs the animation by hand. The call at 0
        // fixes its start, at 75 the height reads 75, and at 150 it has ended and left the view
        // GONE.
        animation.getTransformation(0, new Transformation());
        animation.getTransformation(75, new Transformation());
        assertEquals(75, view.getLayoutParams().height);
        animation.getTransformation(150, new Transformation());
        assertEquals(View.GONE, view.getVisibility());
    }
}
