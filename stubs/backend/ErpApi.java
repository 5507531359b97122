/*
 * Stand-in for the server's ERP role requests: the roles an ERP user may take, and setting the user's role.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ErpApi {

    private final Map<String, String> roleNames = new LinkedHashMap<>();
    private final JSONObject userRoles;
    private final Map<String, String> currentRoles = new HashMap<>();

    private ErpApi(JSONObject seed) throws Exception {
        JSONArray roles = seed.getJSONArray("roles");
        for (int i = 0; i < roles.length(); i++) {
            roleNames.put(roles.getJSONObject(i).getString("id"), roles.getJSONObject(i).getString("name"));
        }
        userRoles = seed.getJSONObject("users");
    }

    public static void install(BackendServer backend) {
        ErpApi api;
        try {
            api = new ErpApi(BackendServer.seed("erp.json"));
        } catch (Exception e) {
            throw new IllegalStateException("erp.json", e);
        }
        backend.route("/erp/roles", api::roles);
        backend.route("/erp/role/set", api::setRole);
    }

    private JSONArray rolesOf(String erpId) throws BackendServer.ApiError {
        JSONArray ids = userRoles.optJSONArray(erpId);
        if (ids == null) {
            throw new BackendServer.ApiError(404, "unknown ERP user " + erpId);
        }
        return ids;
    }

    private Object roles(BackendServer.Call call) throws Exception {
        String erpId = call.require("erpId");
        JSONArray ids = rolesOf(erpId);
        JSONArray roles = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            roles.put(new JSONObject().put("id", ids.getString(i)).put("name", roleNames.get(ids.getString(i))));
        }
        return new JSONObject().put("roles", roles).put("current", currentRoles.getOrDefault(erpId, ""));
    }

    private Object setRole(BackendServer.Call call) throws Exception {
        String erpId = call.require("erpId");
        String roleId = call.require("roleId");
        JSONArray ids = rolesOf(erpId);
        boolean open = false;
        for (int i = 0; i < ids.length(); i++) {
            open |= ids.getString(i).equals(roleId);
        }
        if (!open) {
            throw new BackendServer.ApiError(403, "role " + roleId + " is not open to " + erpId);
        }
        currentRoles.put(erpId, roleId);
        return new JSONObject().put("success", true).put("roleId", roleId).put("roleName", roleNames.get(roleId));
    }
}
