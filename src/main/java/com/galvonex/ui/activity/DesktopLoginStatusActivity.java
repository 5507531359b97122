/*
 * Shows whether the current user is signed in on the desktop and lets them sign the desktop out.
 * loadStatus and logout both send the user id and pass the JSON reply to showStatus. showStatus
 * sets the icon, the text, the device line and the button from the online flag. The logout button
 * is disabled while a logout is pending and is re-enabled only if the logout fails.
 */
package com.galvonex.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
 * Whether the account is signed in on the desktop client, with a button that signs the desktop out.
 */
public class DesktopLoginStatusActivity extends SwipeBackActivity {

    private ImageView statusIcon;
    private TextView statusText;
    private TextView deviceText;
    private Button logoutButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_desktop_login_status);
        initActionBar(this);
        statusIcon = findViewById(R.id.desktop_status_icon);
        statusText = findViewById(R.id.desktop_status_text);
        deviceText = findViewById(R.id.desktop_device_text);
        logoutButton = findViewById(R.id.desktop_logout_btn);
        logoutButton.setOnClickListener(v -> logout());
        loadStatus();
    }

    @Override
    protected void initTitleBar() {
        titleBar.setTopTitle(R.string.desktop_login_title);
    }

    private void loadStatus() {
        // Shows loading text until the reply replaces it with the status or a failure message.
        statusText.setText(R.string.desktop_login_loading);
        NetManager.getInstance().enqueue(new JsonRequest(Request.Method.GET, "/desktop/status",
                new Response.Callback<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject result) {
                        showStatus(result);
                    }

                    @Override
                    protected void onError(NetworkException exception) {
                        statusText.setText(R.string.desktop_status_failed);
                    }
                }).param("userId", Me.get().id));
    }

    private void logout() {
        // Disabled first, so repeated taps can't queue more logouts while one is pending.
        logoutButton.setEnabled(false);
        NetManager.getInstance().enqueue(new JsonRequest(Request.Method.POST, "/desktop/logout",
                new Response.Callback<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject result) {
                        // The logout reply is shown as a status, so an offline reply hides the
                        // button and the device line.
                        showStatus(result);
                    }

                    @Override
                    protected void onError(NetworkException exception) {
                        // Only a failure re-enables the button here; after a success, showStatus
                        // decides.
                        logoutButton.setEnabled(true);
                        ToastUtils.showToast(DesktopLoginStatusActivity.this, R.string.desktop_logout_failed);
                    }
                }).param("userId", Me.get().id));
    }

    private void showStatus(JSONObject status) {
        // A missing flag reads as false, so an unexpected reply shows the offline state.
        boolean online = status.optBoolean("online");
        statusIcon.setImageResource(online ? R.drawable.desktop_online : R.drawable.desktop_offline);
        statusText.setText(online ? R.string.desktop_login_online : R.string.desktop_login_offline);
        // A missing device or loginTime value is formatted as an empty string.
        deviceText.setText(getString(R.string.desktop_login_device, status.optString("device"),
                status.optString("loginTime")));
        deviceText.setVisibility(online ? View.VISIBLE : View.GONE);
        // The enabled state also follows the flag, which undoes the disable from logout when the
        // desktop is still online.
        logoutButton.setEnabled(online);
        logoutButton.setVisibility(online ? View.VISIBLE : View.GONE);
    }
}
