/*
 * Fetches a public account's state with a GET request carrying the account id and type. The JSON
 * reply is mapped into a PublicAccountStateResponse and an optional PublicAccount. Success and
 * error both pass through answer, which drops the result when the activity is finishing, so the
 * callback never runs for a closing screen. No state is kept between calls.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;

import com.dornemex.eas.eclite.message.openserver.PublicAccountStateResponse;
import com.dornemex.eas.eclite.model.PublicAccount;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.JsonRequest;
import com.galvonex.networksdk.request.Request;

import org.json.JSONObject;

/**
 * Loads a public account and its service state from the backend; answers on the main thread, never with a null
 * state (a failure is an unsuccessful state and no account).
 */
public class PublicAccountStateLoader {

    public interface Callback {
        void onResult(PublicAccount account, PublicAccountStateResponse state);
    }

    public static void load(final Activity activity, final String accountId, final String type, final Callback callback) {
        NetManager.getInstance().enqueue(new JsonRequest(Request.Method.GET,
                "/openapi/v1/publicaccount/state.json", new Response.Callback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                PublicAccountStateResponse state = new PublicAccountStateResponse();
                // opt getters fill in for missing keys: success is false, type is 0, and url is
                // "".
                state.success = result.optBoolean("success");
                state.type = result.optInt("type");
                state.url = result.optString("url");
                // Stays null when the reply has no "account" object, even when success is true.
                PublicAccount account = null;
                JSONObject json = result.optJSONObject("account");
                if (json != null) {
                    account = new PublicAccount();
                    account.id = json.optString("id");
                    account.name = json.optString("name");
                    account.subscribe = json.optInt("subscribe");
                    account.manager = json.optInt("manager");
                }
                answer(account, state);
            }

            @Override
            protected void onError(NetworkException exception) {
                // An error gives no account and a default state whose success is false.
                answer(null, new PublicAccountStateResponse());
            }

            // Captures activity and callback, so both stay referenced until the request completes.
            private void answer(PublicAccount account, PublicAccountStateResponse state) {
                if (!activity.isFinishing()) {
                    callback.onResult(account, state);
                }
            }
        }).param("id", accountId).param("type", type));
    }
}
