/*
 * Runs the voice assistant screen and shows what AssistantPresenter reports back. A mic tap first
 * checks RECORD_AUDIO and then toggles listening in the presenter. The presenter answers through
 * the AssistantListener methods: speech start and end, volume, recognized text, cards and loading.
 * These update the mic button, the status line and the entries list that ConversationAdapter
 * draws. Lifecycle calls are passed on to the presenter, resumed tells isBusy whether the screen
 * is in front, and card buttons come back through handle.
 */
package com.galvonex.assistant.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.galvonex.assistant.AssistantListener;
import com.galvonex.assistant.AssistantPresenter;
import com.galvonex.assistant.NetworkBroadcast;
import com.galvonex.assistant.SessionManager;
import com.galvonex.assistant.UsageCollector;
import com.galvonex.assistant.action.ActionHandler;
import com.galvonex.assistant.net.card.AssistantCard;
import com.galvonex.assistant.net.model.ButtonClick;
import com.galvonex.utils.WakeupHelper;
import com.jdyyy.yzj.R;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.JumpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice assistant: a mic button that starts and stops listening, the conversation (what was heard, one bubble
 * per utterance, and the reply cards), a thinking indicator, and a no-network tip. AssistantPresenter does the work.
 */
public class AssistantActivity extends KDBaseActivity implements AssistantListener, ActionHandler,
        NetworkBroadcast.NetworkStateListener {
    /**
     * Tags the mic permission request so onRequestPermissionsResult can pick out its answer.
     */
    private static final int REQUEST_RECORD_AUDIO = 0x5a10;

    private AssistantPresenter presenter;
    /**
     * Holds Utterance and AssistantCard objects in display order. Entries are only appended or
     * updated in place, and the adapter reads them by position, so each change needs its matching
     * notify call.
     */
    private final List<Object> entries = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private RecyclerView conversation;
    private TextView networkTip;
    private TextView loadingView;
    private TextView statusView;
    private Button micButton;
    /**
     * True only between onResume and onPause; isBusy reads it.
     */
    private boolean resumed;

    /** What the user said in one utterance. */
    private static class Utterance {
        final String sessionId;
        /**
         * Not final because a later result for the same session replaces the text shown so far.
         */
        String text;

        Utterance(String sessionId, String text) {
            this.sessionId = sessionId;
            this.text = text;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_assistant);
        networkTip = findViewById(R.id.assistant_network_tip);
        loadingView = findViewById(R.id.assistant_loading);
        statusView = findViewById(R.id.assistant_status);
        micButton = findViewById(R.id.assistant_mic);
        conversation = findViewById(R.id.assistant_conversation);
        conversation.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ConversationAdapter();
        conversation.setAdapter(adapter);
        micButton.setOnClickListener(v -> onMicClicked());

        // The activity is passed for every role the presenter takes: screen, listener, action
        // handler and network listener.
        presenter = new AssistantPresenter(this, this, this, this);
        // Applies the saved mute setting before any reply can be spoken.
        presenter.setBroadcastSuppressed(SessionManager.isMuteEnabled());
        initActionBar(this);
        // Sets the no-network tip from the current state, since broadcasts only report later
        // changes.
        onNetworkState(NetworkStateReceiver.isNetworkConnected());
        // A failed session creation is ignored; only a success stores the model as the robot user.
        SessionManager.getInstance().createSession(null, (success, model, exception) -> {
            if (success) {
                SessionManager.getInstance().setRobotUser(model);
            }
        });
    }

    @Override
    protected void initTitleBar() {
        titleBar.setTopTitle(R.string.assistant_title);
        showMute();
        // Flips the mute setting, saves it, tells the presenter and relabels the button, in that
        // order.
        titleBar.setTopRightClickListener(v -> {
            boolean mute = !SessionManager.isMuteEnabled();
            SessionManager.setMute(mute);
            presenter.setBroadcastSuppressed(mute);
            showMute();
        });
    }

    private void showMute() {
        // The button names the action it would take: while muted it offers unmute.
        titleBar.setRightBtnText(SessionManager.isMuteEnabled() ? R.string.assistant_unmute : R.string.assistant_mute);
    }

    private void onMicClicked() {
        // Without the permission it only asks and returns; listening then starts from
        // onRequestPermissionsResult if the user grants it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
            return;
        }
        presenter.toggleVoice();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        // Only the first result is checked because just one permission was asked for; a denial
        // leaves the mic idle.
        if (requestCode == REQUEST_RECORD_AUDIO && results.length > 0
                && results[0] == PackageManager.PERMISSION_GRANTED) {
            presenter.toggleVoice();
        }
    }

    /** No automatic listening while the screen is not in front or is closing. */
    public boolean isBusy() {
        // Returns false only while resumed is set and the activity is not finishing.
        return !resumed || isFinishing();
    }

    public void exitAssistant() {
        // Turns wakeup back on before the screen closes.
        WakeupHelper.getInstance().openWakeup();
        finish();
    }

    /**
     * Leaves the screen, keeping the conversation, after a jump that took its place; the opened page's use is
     * collected until the user comes back.
     */
    public void hideAssistant() {
        // Marks the usage collection before moving the task back; reportBack in onResume closes it
        // when the user returns.
        UsageCollector.getInstance().markApp();
        moveTaskToBack(true);
    }

    @Override
    public void onWakeupClosed() {
        statusView.setText(R.string.assistant_wakeup_closed);
    }

    @Override
    public void onVolumeChanged(float volume) {
        // Volume is clamped to 0..10 and mapped to a scale of 1.0..1.5: volume 4 gives 1 + 4/20 =
        // 1.2, volume 15 gives 1.5 and a negative volume gives 1.0.
        float scale = 1f + Math.max(0f, Math.min(volume, 10f)) / 20f;
        micButton.setScaleX(scale);
        micButton.setScaleY(scale);
    }

    @Override
    public void onSpeechStarted() {
        statusView.setText(R.string.assistant_status_listening);
        micButton.setText(R.string.assistant_mic_stop);
        micButton.setSelected(true);
    }

    @Override
    public void onSpeechEnded() {
        statusView.setText(R.string.assistant_status_idle);
        micButton.setText(R.string.assistant_mic_start);
        micButton.setSelected(false);
        // Resets the mic button to its normal size (scale 1).
        onVolumeChanged(0);
    }

    @Override
    public void onRecognized(String sessionId, String result) {
        // Searches from the newest entry backwards, so a session's latest bubble is updated in
        // place and only that row is redrawn. TextUtils.equals also matches two null session ids.
        for (int i = entries.size() - 1; i >= 0; i--) {
            Object entry = entries.get(i);
            if (entry instanceof Utterance && TextUtils.equals(((Utterance) entry).sessionId, sessionId)) {
                ((Utterance) entry).text = result;
                adapter.notifyItemChanged(i);
                return;
            }
        }
        // No bubble exists yet for this session, so a new one is added at the end.
        append(new Utterance(sessionId, result));
    }

    @Override
    public void setLoading(boolean isLoading) {
        loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCard(AssistantCard card, boolean isFromError) {
        // A card that comes from an error also puts the mic back in its idle state, because
        // listening has stopped.
        if (isFromError) {
            onSpeechEnded();
        }
        append(card);
    }

    private void append(Object entry) {
        // Notifies the single insertion and scrolls, so the newest entry is always in view.
        entries.add(entry);
        adapter.notifyItemInserted(entries.size() - 1);
        conversation.scrollToPosition(entries.size() - 1);
    }

    @Override
    public void handle(ButtonClick action) {
        // A button with a URL opens that page; a null or empty URL sends the click to the
        // presenter instead.
        if (!TextUtils.isEmpty(action.getUrl())) {
            JumpUtils.jump(this, action.getUrl(), null, null);
        } else {
            presenter.sendButtonClick(action);
        }
    }

    @Override
    public void onNetworkState(boolean isNetworkConnected) {
        networkTip.setVisibility(isNetworkConnected ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        UsageCollector.getInstance().reportBack();
        // The presenter is resumed after resumed is set, so isBusy already returns false during
        // that call.
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        // resumed is cleared before the presenter pauses, so isBusy already returns true during
        // that call.
        resumed = false;
        presenter.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity's own teardown.
        presenter.onDestroy();
        super.onDestroy();
    }

    private class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // 0 is a user bubble and 1 is a card; onCreateViewHolder and onBindViewHolder depend
            // on these same values.
            return entries.get(position) instanceof Utterance ? 0 : 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each row is a full-width frame with 6dp of vertical padding; a bubble gets twice
            // that as inner padding and sits at the end edge.
            FrameLayout frame = new FrameLayout(parent.getContext());
            int pad = DisplayUtils.dip2px(parent.getContext(), 6);
            frame.setPadding(0, pad, 0, pad);
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Only bubble rows get a child when created; card rows stay empty until they are
            // bound.
            if (viewType == 0) {
                TextView bubble = new TextView(parent.getContext());
                bubble.setBackgroundResource(R.drawable.assistant_user_bg);
                bubble.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.white));
                bubble.setPadding(pad * 2, pad * 2, pad * 2, pad * 2);
                frame.addView(bubble, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
            }
            return new RecyclerView.ViewHolder(frame) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object entry = entries.get(position);
            FrameLayout frame = (FrameLayout) holder.itemView;
            if (entry instanceof Utterance) {
                ((TextView) frame.getChildAt(0)).setText(((Utterance) entry).text);
            } else {
                // A recycled card row still holds the previous card's view, so it is cleared
                // before the new card's view is added.
                frame.removeAllViews();
                frame.addView(((AssistantCard) entry).getView(AssistantActivity.this, presenter),
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }
}
