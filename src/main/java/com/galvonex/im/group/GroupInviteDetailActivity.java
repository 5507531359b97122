/*
 * Shows one group invite fetched from the server and lets the user join it. onCreate wires the
 * views and sends a GET to /group/invite/detail with the user's id and the intent's invite id; its
 * callback fills the page through showInvite, or shows the server's error text. showInvite
 * replaces inviteId with the id the server returned, so the later POST from join() names that
 * invite even when the activity was opened without the extra. showJoined is the one place that
 * sets the button's enabled state and label, used both after loading and after a successful join.
 */
package com.galvonex.im.group;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.JsonRequest;
import com.galvonex.networksdk.request.Request;
import com.jdyyy.yzj.R;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;

import org.json.JSONObject;

/**
 * An invite to join a group (extra {@link #EXTRA_INVITE_ID}; without it, the user's pending invite), loaded from the
 * server, with a button that joins the group.
 */
public class GroupInviteDetailActivity extends SwipeBackActivity {

    /**
     * Read in onCreate; when the extra is absent, getStringExtra yields null and the detail
     * request goes out without an inviteId parameter, because NetManager's form encoder drops null
     * values.
     */
    public static final String EXTRA_INVITE_ID = "inviteId";

    private TextView groupNameView;
    private TextView inviterView;
    private TextView memberCountView;
    private TextView errorView;
    private Button joinButton;
    /**
     * Starts as the intent extra and is overwritten by the server's answer in showInvite; join
     * sends whatever it holds at that moment.
     */
    private String inviteId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_invite_detail);
        initActionBar(this);
        groupNameView = findViewById(R.id.group_invite_group_name);
        inviterView = findViewById(R.id.group_invite_inviter);
        memberCountView = findViewById(R.id.group_invite_member_count);
        errorView = findViewById(R.id.group_invite_error);
        joinButton = findViewById(R.id.group_invite_join);
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                join();
            }
        });
        inviteId = getIntent().getStringExtra(EXTRA_INVITE_ID);
        // NetManager.enqueue delivers both callbacks on the main thread, so they can touch the
        // views directly.
        NetManager.getInstance().enqueue(new JsonRequest(Request.Method.GET, "/group/invite/detail",
                new Response.Callback<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject invite) {
                        showInvite(invite);
                    }

                    @Override
                    protected void onError(NetworkException exception) {
                        errorView.setText(exception.getErrorMessage());
                        errorView.setVisibility(View.VISIBLE);
                    }
                }).param("userId", Me.get().id).param("inviteId", inviteId));
    }

    @Override
    protected void initTitleBar() {
        titleBar.setTopTitle(R.string.group_invite_title);
    }

    private void showInvite(JSONObject invite) {
        inviteId = invite.optString("inviteId");
        groupNameView.setText(invite.optString("groupName"));
        inviterView.setText(getString(R.string.group_invite_inviter, invite.optString("inviterName")));
        memberCountView.setText(getString(R.string.group_invite_members, invite.optInt("memberCount")));
        // The content block is revealed here, after its fields have been filled.
        findViewById(R.id.group_invite_content).setVisibility(View.VISIBLE);
        showJoined(invite.optBoolean("joined"));
    }

    private void showJoined(boolean joined) {
        // joined true gives a disabled button reading group_invite_joined; false gives an enabled
        // button reading group_invite_join.
        joinButton.setEnabled(!joined);
        joinButton.setText(joined ? R.string.group_invite_joined : R.string.group_invite_join);
    }

    private void join() {
        // Disabled before sending so a second tap cannot post a second join while the first is in
        // flight; onError enables it again, while onSuccess leaves it disabled through
        // showJoined(true).
        joinButton.setEnabled(false);
        NetManager.getInstance().enqueue(new JsonRequest(Request.Method.POST, "/group/invite/join",
                new Response.Callback<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject result) {
                        // The member count shown is the new count from the join reply, not a local
                        // increment.
                        memberCountView.setText(getString(R.string.group_invite_members, result.optInt("memberCount")));
                        showJoined(true);
                        ToastUtils.showToast(GroupInviteDetailActivity.this, R.string.group_invite_join_success);
                    }

                    @Override
                    protected void onError(NetworkException exception) {
                        joinButton.setEnabled(true);
                        ToastUtils.showMessage(GroupInviteDetailActivity.this, exception.getErrorMessage());
                    }
                }).param("userId", Me.get().id).param("inviteId", inviteId));
    }
}
