/*
 * Checks that WebHookView shows the hook passed to setWebHook in its text view, and that its copy
 * button puts that same string on the system clipboard and shows the success toast.
 */
package com.galvonex.robot.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.jdyyy.yzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebHookViewTest {

    @Test
    public void copyPutsTheWebhookOnTheClipboard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebHookView view = new WebHookView(activity);
        String hook = "https://example.com/robot/send?key=42";
        view.setWebHook(hook);
        assertEquals(hook, ((TextView) view.findViewById(R.id.act_group_robot_done_wh)).getText().toString());

        view.findViewById(R.id.act_group_robot_done_copy).performClick();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard comes from the same activity's system service, and the copied hook is the
        // first item of the primary clip.
        assertEquals(hook, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }
}
