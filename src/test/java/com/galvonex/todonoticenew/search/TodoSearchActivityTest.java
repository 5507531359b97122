package com.galvonex.todonoticenew.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.galvonex.module.todo.R;
import com.galvonex.todonoticenew.TodoNoticeActivity;
import com.galvonex.todonoticenew.item.TodoNoticeAdapter;
import com.jdyyy.yzj.TestEnv;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The list's search head opens the search, which finds the type's todos by words. */
@RunWith(RobolectricTestRunner.class)
public class TodoSearchActivityTest {

    @Rule
    public final TestEnv.Backend backend = new TestEnv.Backend();

    @Test
    public void findsTheTypesTodosByWords() throws Exception {
        Activity list = Robolectric.buildActivity(TodoNoticeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                TodoNoticeActivity.class).putExtra("intent_key_todo_type", 1)).setup().get();
        list.findViewById(R.id.search_head).performClick();
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals("搜索审批", intent.getStringExtra("hintText"));

        TodoSearchActivity search = Robolectric.buildActivity(TodoSearchActivity.class, intent).setup().get();
        EditText input = search.findViewById(R.id.todo_search_input);
        assertEquals("搜索审批", input.getHint().toString());
        input.setText("报销");
        // Sending IME_ACTION_SEARCH to the field runs the search just as the keyboard's search key
        // would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = search.findViewById(R.id.todo_search_list);
        TodoNoticeAdapter adapter = (TodoNoticeAdapter) results.getAdapter();
        TestEnv.await(() -> adapter.getCount() == 5);
        assertEquals("报销申请 #2", adapter.getItem(0).title);

        results.performItemClick(null, 0, 0);
        assertEquals(backend.getBaseUrl() + "/todo/detail?id=a2", shadowOf(search).getNextStartedActivity().getDataString());
        search.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
    }
}
