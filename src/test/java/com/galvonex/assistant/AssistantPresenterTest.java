package com.galvonex.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvonex.assistant.net.card.AssistantCard;
import com.galvonex.assistant.net.card.BillInfoCard;
import com.galvonex.assistant.net.card.ButtonCard;
import com.galvonex.assistant.net.card.CardListCard;
import com.galvonex.assistant.net.card.FaqCard;
import com.galvonex.assistant.net.card.InfoCard;
import com.galvonex.assistant.net.card.ListCard;
import com.galvonex.assistant.net.card.ReportCard;
import com.galvonex.assistant.net.card.TextCard;
import com.galvonex.assistant.ui.AssistantActivity;
import com.jdyyy.yzj.TestEnv;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AssistantPresenterTest {
    @Rule
    public final TestEnv.Backend backend = new TestEnv.Backend();
    /**
     * Collects cards across all sentences; each round remembers the size first so it checks only
     * the newly added card.
     */
    private final List<AssistantCard> cards = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestEnv.signIn();
    }

    /**
     * Flattens the text of every TextView under the view, depth first, one line each. Hidden views
     * are not skipped, so a card's whole content is searched.
     */
    private static String textOf(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(textOf(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    @Test
    public void replyTypeChoosesTheCard() throws Exception {
        AssistantActivity activity = Robolectric.buildActivity(AssistantActivity.class).setup().get();
        // Calls other than showCard do nothing and return null.
        AssistantListener listener = (AssistantListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AssistantListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("showCard")) {
                        cards.add((AssistantCard) args[0]);
                    }
                    return null;
                });
        AssistantPresenter presenter = new AssistantPresenter(activity, listener, activity, activity);

        // a todo dealt on the todo screens: the todo card lists it after the pending ones
        HttpURLConnection deal = (HttpURLConnection) new URL(backend.getBaseUrl() + "/todo/action.json?todosourceid=n1&deal=1").openConnection();
        // Checking for 200 makes sure the deal was accepted before any sentence is sent; otherwise
        // the final "已处理" check would fail for an unrelated reason.
        assertEquals(200, deal.getResponseCode());

        // LinkedHashMap keeps the insertion order, so the sentences go out in this order and "全部"
        // comes last, which the card-list check after the loop relies on.
        Map<String, Class<?>> expected = new LinkedHashMap<>();
        expected.put("我是谁", InfoCard.class);
        expected.put("看看待办", ListCard.class);
        expected.put("报销", BillInfoCard.class);
        expected.put("报表", ReportCard.class);
        expected.put("帮助", FaqCard.class);
        expected.put("拍照", ButtonCard.class);
        expected.put("你好", TextCard.class);
        expected.put("全部", CardListCard.class);
        for (Map.Entry<String, Class<?>> entry : expected.entrySet()) {
            // Waiting for the list to grow past shown keeps a slow reply from being checked
            // against the previous card. The sentence is the assertion message, so a failure names
            // it.
            int shown = cards.size();
            presenter.sendSentence(entry.getKey());
            TestEnv.await(() -> cards.size() > shown);
            assertEquals(entry.getKey(), entry.getValue(), cards.get(shown).getClass());
        }
        // A card list draws every card it holds, each by its type.
        String text = textOf(cards.get(cards.size() - 1).getView(activity, presenter));
        assertTrue(text, text.contains("张三") && text.contains("你有 25 条待办\n") && text.contains("1. 办公区域消防演练\n")
                && text.contains("26. 季度总结会议通知\n已处理\n"));
    }
}
