/*
 * Sends the same body as a new-session request (user ids plus optional location) and parses the
 * same reply, only to the update endpoint.
 */
package com.galvonex.assistant.net;

import com.galvonex.assistant.net.model.SRobotUserModel;
import com.galvonex.networksdk.network.Response;

/**
 * Refreshes the user's open assistant session, for example with a new location.
 */
public class SVoiceUpdateSessionRequest extends SVoiceNewSessionRequest {

    public SVoiceUpdateSessionRequest(Response.Callback<SRobotUserModel> callback) {
        super("/assistant/session/update", callback);
    }
}
