/*
 * Holds the robot user for the process in a lazily created singleton and sends session create and
 * update requests. Both requests take a location, are queued on the shared network manager, and
 * answer through SessionCallback with a success flag plus either the model or the exception. The
 * voice mute flag is read from and written to notification settings rather than kept here.
 */
package com.galvonex.assistant;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.NotifySettings;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.assistant.net.SVoiceNewSessionRequest;
import com.galvonex.assistant.net.SVoiceUpdateSessionRequest;
import com.galvonex.assistant.net.model.SRobotUserModel;
import com.galvonex.location.LocationInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

public class SessionManager {
    private SRobotUserModel robotUser;

    private SessionManager() {
    }

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE once, on the first getInstance
     * call, without explicit locking.
     */
    private static class InstanceHolder {
        private static final SessionManager INSTANCE = new SessionManager();
    }

    public static SessionManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * True when the current user's erpId or open_eid equals one of the listed values. Each
     * comparison calls Me.get() again.
     */
    public static boolean isTestUser() {
        return TextUtils.equals(Me.get().erpId, "106") || TextUtils.equals(Me.get().erpId, "101") ||
                TextUtils.equals(Me.get().erpId, "104") ||
                TextUtils.equals(Me.get().open_eid, "2739922") || TextUtils.equals(Me.get().open_eid, "13278819");
    }

    /**
     * The presenter checks this before closing wakeup when listening starts, so wakeup is closed
     * only while mute is off.
     */
    public static boolean isMuteEnabled() {
        return   NotifySettings.isVoiceMute();
    }

    public static void setMute(boolean mute) {
         NotifySettings.setVoiceMute(mute);
    }

    /**
     * The request callbacks below do not call this; whoever receives the model must store it.
     */
    public void setRobotUser(SRobotUserModel model) {
        this.robotUser = model;
    }

    public void createSession(LocationInfo location, final SessionCallback callback) {
        SVoiceNewSessionRequest request = new SVoiceNewSessionRequest(new Response.Listener() {
            @Override
            protected void onError(NetworkException networkException) {
                // A null callback is allowed, and the result is then dropped.
                if (callback != null)
                    callback.onResult(false, null, networkException);
            }

            protected void onResult(SRobotUserModel srobotUserModel) {
                if (callback != null)
                    callback.onResult(true, srobotUserModel, null);
            }

            @Override
            protected void onSuccess(Object o) {
                // The network layer delivers an Object, and the cast throws ClassCastException if
                // the parsed response is not an SRobotUserModel.
                onResult((SRobotUserModel) o);
            }
        });
        request.setLocation(location);
        NetManager.getInstance().enqueue(request);
    }

    public SRobotUserModel getRobotUser() {
        return robotUser;
    }

    /**
     * Same flow as createSession with the update request. The callback does not say which of the
     * two requests produced its result.
     */
    public void updateSession(final LocationInfo location, final SessionCallback callback) {
        SVoiceUpdateSessionRequest request = new SVoiceUpdateSessionRequest(new Response.Listener() {
            @Override
            protected void onError(NetworkException networkException) {
                if (callback != null)
                    callback.onResult(false, null, networkException);
            }


            protected void onResult(SRobotUserModel srobotUserModel) {
                if (callback != null)
                    callback.onResult(true, srobotUserModel, null);
            }

            @Override
            protected void onSuccess(Object o) {
                onResult((SRobotUserModel) o);
            }
        });
        request.setLocation(location);
        NetManager.getInstance().enqueue(request);
    }

    public interface SessionCallback {
        void onResult(boolean success, SRobotUserModel model, NetworkException exception);
    }
}
