/*
 * Sends the ERP role requests through NetManager and reports each outcome only through postValue
 * on the caller's LiveData. The methods therefore return at once, and observers get the value on
 * the main thread. Both requests use ErpRequest, which builds the API URL from a path and adds the
 * user's erpId and a roleId to the parameters. Each anonymous subclass parses its JSON body and
 * turns JSON errors into ParseException. An error reported through onError posts a fallback: an
 * empty role list, or false for the update.
 */
package com.galvonex.erp.model;

import android.arch.lifecycle.MutableLiveData;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.erp.bean.ErpRole;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The signed-in user's ERP roles on the server; results are posted into the LiveData given.
 */
public class ErpRoleRepository {

    /** Posts the user's roles, or an empty list when they cannot be loaded. */
    public static void fetchRoleTypes(final MutableLiveData<List<ErpRole>> liveData) {
        // enqueue runs the request asynchronously; the result arrives only through the callback
        // below.
        NetManager.getInstance().enqueue(new ErpRequest<List<ErpRole>>(Request.Method.GET, "/erp/roles",
                new Response.Callback<List<ErpRole>>() {
                    @Override
                    protected void onSuccess(List<ErpRole> result) {
                        liveData.postValue(result);
                    }

                    @Override
                    protected void onError(NetworkException exception) {
                        // The empty list is immutable, and observers cannot tell a failure from a
                        // user with no roles.
                        liveData.postValue(Collections.<ErpRole>emptyList());
                    }
                }) {
            @Override
            protected List<ErpRole> parse(String body) throws ParseException {
                try {
                    // Expects an object with a "roles" array whose entries carry string "id" and
                    // "name". {"roles":[{"id":"1","name":"Buyer"}]} gives one
                    // ErpRole("1","Buyer"); a missing key throws JSONException.
                    JSONArray roles = new JSONObject(body).getJSONArray("roles");
                    List<ErpRole> list = new ArrayList<>();
                    for (int i = 0; i < roles.length(); i++) {
                        JSONObject role = roles.getJSONObject(i);
                        list.add(new ErpRole(role.getString("id"), role.getString("name")));
                    }
                    return list;
                } catch (JSONException e) {
                    // Only the message is kept in the ParseException.
                    throw new ParseException(e.getMessage());
                }
            }
        });
    }

    /** Sets the user's role on the server and posts whether that succeeded. */
    public static void updateRole(final MutableLiveData<Boolean> liveData, String roleId) {
        ErpRequest<Boolean> request = new ErpRequest<Boolean>(Request.Method.POST, "/erp/role/set",
                new Response.Callback<Boolean>() {
                    @Override
                    protected void onSuccess(Boolean result) {
                        liveData.postValue(result);
                    }

                    @Override
                    protected void onError(NetworkException exception) {
                        // Errors post false, the same value as a server reply of success false.
                        liveData.postValue(false);
                    }
                }) {
            @Override
            protected Boolean parse(String body) throws ParseException {
                try {
                    // "success" must be present and boolean; otherwise the JSONException becomes a
                    // ParseException.
                    return new JSONObject(body).getBoolean("success");
                } catch (JSONException e) {
                    throw new ParseException(e.getMessage());
                }
            }
        };
        // Set after construction but before enqueue, so getParams can read it. fetchRoleTypes
        // never sets it, so there it stays null.
        request.roleId = roleId;
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Shared base for both requests: the path becomes a full API URL, and the parameters gain
     * erpId and roleId.
     */
    private abstract static class ErpRequest<T> extends Request<T> {
        String roleId;

        ErpRequest(int method, String path, Response.Callback<T> callback) {
            super(method, UrlUtils.createApiUrl(path), callback);
        }

        @Override
        public Map<String, String> getParams() {
            // Adds to whatever parameters the base Request supplies.
            Map<String, String> params = super.getParams();
            // The signed-in user's erpId is read from Me each time getParams runs.
            params.put("erpId", Me.get().erpId);
            params.put("roleId", roleId);
            return params;
        }
    }
}
