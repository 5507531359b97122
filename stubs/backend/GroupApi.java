/*
 * Stand-in for the server's group-invite service: an invite's detail (by id, or the user's first pending one) and
 * joining the group it invites to. Groups, names and invites come from group.json.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupApi {

    private JSONObject data;

    public static void install(BackendServer backend) {
        GroupApi api = new GroupApi();
        api.data = BackendServer.seed("group.json");
        backend.route("/group/invite/detail", api::detail);
        backend.route("/group/invite/join", api::join);
    }

    private Object detail(BackendServer.Call call) throws Exception {
        String userId = call.require("userId");
        String inviteId = call.param("inviteId");
        JSONObject invite = null;
        if (inviteId != null) {
            invite = findInvite(inviteId, userId);
        } else {
            JSONArray invites = data.getJSONArray("invites");
            for (int i = 0; i < invites.length() && invite == null; i++) {
                JSONObject candidate = invites.getJSONObject(i);
                if (candidate.getString("invitee").equals(userId) && !isMember(group(candidate), userId)) {
                    invite = candidate;
                }
            }
            if (invite == null) {
                throw new BackendServer.ApiError(404, "没有待处理的群邀请");
            }
        }
        JSONObject group = group(invite);
        return new JSONObject()
                .put("inviteId", invite.getString("inviteId"))
                .put("groupId", group.getString("groupId"))
                .put("groupName", group.getString("groupName"))
                .put("inviterName", data.getJSONObject("persons").optString(invite.getString("inviterId")))
                .put("memberCount", group.getJSONArray("members").length())
                .put("joined", isMember(group, userId));
    }

    private Object join(BackendServer.Call call) throws Exception {
        String userId = call.require("userId");
        JSONObject group = group(findInvite(call.require("inviteId"), userId));
        if (!isMember(group, userId)) {
            group.getJSONArray("members").put(userId);
        }
        return new JSONObject()
                .put("groupId", group.getString("groupId"))
                .put("memberCount", group.getJSONArray("members").length())
                .put("joined", true);
    }

    private JSONObject findInvite(String inviteId, String userId) throws Exception {
        JSONArray invites = data.getJSONArray("invites");
        for (int i = 0; i < invites.length(); i++) {
            JSONObject invite = invites.getJSONObject(i);
            if (invite.getString("inviteId").equals(inviteId)) {
                if (!invite.getString("invitee").equals(userId)) {
                    throw new BackendServer.ApiError(403, "该邀请不属于你");
                }
                return invite;
            }
        }
        throw new BackendServer.ApiError(404, "邀请不存在");
    }

    private JSONObject group(JSONObject invite) throws Exception {
        JSONArray groups = data.getJSONArray("groups");
        for (int i = 0; i < groups.length(); i++) {
            if (groups.getJSONObject(i).getString("groupId").equals(invite.getString("groupId"))) {
                return groups.getJSONObject(i);
            }
        }
        throw new IllegalStateException("invite to unknown group " + invite.getString("groupId"));
    }

    private static boolean isMember(JSONObject group, String userId) throws Exception {
        JSONArray members = group.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if (members.getString(i).equals(userId)) {
                return true;
            }
        }
        return false;
    }
}
