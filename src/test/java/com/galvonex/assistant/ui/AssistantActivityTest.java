/*
 * Runs AssistantActivity under Robolectric with a shadowed speech recognizer and text-to-speech,
 * feeding it recognized sentences and checking what the screen shows and what gets spoken. setUp
 * signs in, unmutes the voice, grants RECORD_AUDIO, builds the activity and reports a successful
 * TTS init. say and hear tap the mic and deliver a result. screenText lays the window out at a
 * fixed size and collects the visible text. findText finds clickable text to tap. The tests cover
 * the reply flow, jump and exit, mute, error tips, card buttons with images, the network tip and
 * release on destroy.
 */
package com.galvonex.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvonex.assistant.NetworkBroadcast;
import com.galvonex.utils.WakeupHelper;
import com.jdyyy.yzj.R;
import com.jdyyy.yzj.TestEnv;
import com.melvenix.android.data.prefs.NotifySettings;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AssistantActivityTest {
    @Rule
    public final TestEnv.Backend backend = new TestEnv.Backend();
    private ActivityController<AssistantActivity> controller;
    private AssistantActivity activity;

    @Before
    public void setUp() throws Exception {
        TestEnv.signIn();
        // Voice mute is a stored setting; resetting it here keeps a muted state left by another
        // test from silencing the replies.
        NotifySettings.setVoiceMute(false);
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, since the mic flow records audio.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        controller = Robolectric.buildActivity(AssistantActivity.class).setup();
        activity = controller.get();
        // The shadow leaves the init callback to the test; reporting SUCCESS here lets the
        // activity speak its replies.
        tts().getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    private static ShadowTextToSpeech tts() {
        // Always the newest instance, so the helpers follow whatever engine the activity created
        // last.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    private static ShadowSpeechRecognizer recognizer() {
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    private static Bundle results(String text) {
        Bundle bundle = new Bundle();
        // One candidate under RESULTS_RECOGNITION, the key recognizers use for their list of
        // recognized texts.
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList(text)));
        return bundle;
    }

    /** Taps the mic, speaks the text and waits for the reply showing the expected text. */
    private void say(String text, String expected) throws Exception {
        hear(text);
        TestEnv.await(() -> screenText().contains(expected));
    }

    private void hear(String text) throws Exception {
        activity.findViewById(R.id.assistant_mic).performClick();
        // The mic tap may start listening asynchronously, so results are sent only once a
        // recognizer intent exists. The ready callback comes first, as in a real session.
        TestEnv.await(() -> recognizer().getLastRecognizerIntent() != null);
        recognizer().triggerOnReadyForSpeech(new Bundle());
        recognizer().triggerOnResults(results(text));
    }

    private String screenText() {
        View root = activity.getWindow().getDecorView();
        // An exact 1080 by 1920 measure and layout give the views real sizes before their text is
        // read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // Views that are not visible are skipped along with their children, so hidden tips and
        // replaced text are not counted. Each TextView adds a line ending in '\n', so tests can
        // demand a whole line.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    private View findText(View view, String text) {
        // Only clickable TextViews whose text matches exactly count; the search is depth first and
        // returns the first match, or null.
        if (view instanceof TextView && view.isClickable() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void heardSentenceShowsAndSpeaksTheReplyThenListensAgain() throws Exception {
        activity.findViewById(R.id.assistant_mic).performClick();
        TestEnv.await(() -> recognizer().getLastRecognizerIntent() != null);
        // Listening keeps the wakeup feature closed; the exit test later expects it to be open
        // again.
        assertFalse(WakeupHelper.getInstance().isWakeupOpen());
        recognizer().triggerOnReadyForSpeech(new Bundle());
        // The partial result shows as its own line. The final result replaces it, as the later
        // check that "我是\n" is gone confirms.
        recognizer().triggerOnPartialResults(results("我是"));
        assertTrue(screenText().contains("我是\n"));
        recognizer().triggerOnResults(results("我是谁"));
        TestEnv.await(() -> screenText().contains("张三"));
        String text = screenText();
        assertTrue(text.contains("我是谁\n") && !text.contains("我是\n") && text.contains("示例科技有限公司"));
        // The spoken text is a short phrase that differs from the card shown on screen.
        TestEnv.await(() -> "你的信息".equals(tts().getLastSpokenText()));

        // An unknown sentence asks again: once spoken, the recognizer starts anew.
        Intent before = recognizer().getLastRecognizerIntent();
        say("今天下雨吗", "我还不会「今天下雨吗」");
        TestEnv.await(() -> recognizer().getLastRecognizerIntent() != before);
    }

    @Test
    public void exitAndAutoJumpFollowTheSpeech() throws Exception {
        // This reply leads to a VIEW intent for the backend's app URL, with the app name sent
        // percent-encoded in the name parameter.
        say("打开待办", "正在打开待办");
        ShadowActivity shadow = shadowOf(activity);
        TestEnv.await(() -> shadow.peekNextStartedActivity() != null);
        Intent jump = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, jump.getAction());
        assertEquals(backend.getBaseUrl() + "/assistant/app?name=%E5%BE%85%E5%8A%9E", jump.getDataString());

        // After saying goodbye, the activity finishes and the wakeup feature is open again.
        say("再见", "好的，再见");
        TestEnv.await(activity::isFinishing);
        assertTrue(WakeupHelper.getInstance().isWakeupOpen());
    }

    @Test
    public void muteCutsSpeechAndSkipsIt() throws Exception {
        hear("再见");
        // One main-thread task at a time, so the speech is still going when mute is tapped.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The 10-second deadline ends the loop if the reply never shows, and the short sleep when
        // idle gives background work time to post its tasks.
        long end = System.currentTimeMillis() + 10000;
        while (!screenText().contains("好的，再见") && System.currentTimeMillis() < end) {
            if (looper.isIdle()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
            }
        }
        assertEquals("好的，再见", tts().getLastSpokenText());
        findText(activity.getWindow().getDecorView(), "静音").performClick(); // mute while speaking: no exit follows
        TestEnv.await(() -> true);
        assertTrue(NotifySettings.isVoiceMute());
        assertFalse(activity.isFinishing());

        // Cleared so that null at the end proves nothing was spoken while muted, even though the
        // exit still happens.
        tts().clearLastSpokenText();
        say("再见", "好的，再见");
        TestEnv.await(activity::isFinishing);
        assertNull(tts().getLastSpokenText());
    }

    @Test
    public void errorsShowTips() throws Exception {
        activity.findViewById(R.id.assistant_mic).performClick();
        TestEnv.await(() -> recognizer().getLastRecognizerIntent() != null);
        recognizer().triggerOnResults(results("")); // an empty final result is a no-match
        assertTrue(screenText().contains(activity.getString(R.string.assistant_error_recognize)));

        // With the backend stopped, the request fails; the network error tip must appear and the
        // thinking indicator must be gone.
        backend.stop();
        say("我是谁", activity.getString(R.string.assistant_error_network));
        assertFalse(screenText().contains(activity.getString(R.string.assistant_thinking)));
    }

    @Test
    public void cardButtonsGoToTheBackendAndPickedImagesAreSent() throws Exception {
        // The photo card offers buttons. Cancel answers with "已取消". The album button starts
        // ACTION_PICK for a result, and the shadow resolver serves 321 bytes for the picked Uri,
        // which the reply reports as the byte count.
        say("拍照", "请选择图片来源");
        findText(activity.getWindow().getDecorView(), "取消").performClick();
        TestEnv.await(() -> screenText().contains("已取消"));
        findText(activity.getWindow().getDecorView(), "相册").performClick();
        TestEnv.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[321]));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        TestEnv.await(() -> screenText().contains("共 321 字节"));

        findText(activity.getWindow().getDecorView(), "拍照").performClick();
        TestEnv.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The camera intent carries its output Uri. The test writes 123 bytes at that path under
        // the cache dir, which is where the activity then reads the photo.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        FileUtils.writeByteArrayToFile(new File(activity.getCacheDir(), output.getPath()), new byte[123]);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        TestEnv.await(() -> screenText().contains("共 123 字节"));
        assertTrue(screenText().contains("收到 1 张图片"));
    }

    @Test
    public void networkBroadcastUpdatesTheTipAndDestroyReleasesAll() throws Exception {
        View tip = activity.findViewById(R.id.assistant_network_tip);
        assertEquals(View.GONE, tip.getVisibility());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network plus the connectivity broadcast shows the tip, and the custom
        // connect-success broadcast hides it again.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestEnv.await(() -> tip.getVisibility() == View.VISIBLE);
        activity.sendBroadcast(new Intent("com.dornemex.network.connect.success"));
        TestEnv.await(() -> tip.getVisibility() == View.GONE);

        // Destroying the activity must destroy the recognizer, shut down TTS and unregister every
        // NetworkBroadcast receiver.
        controller.pause().stop().destroy();
        assertTrue(recognizer().isDestroyed());
        assertTrue(tts().isShutdown());
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(wrapper.getBroadcastReceiver() instanceof NetworkBroadcast);
        }
    }
}
