/*
 * Tests the group invite screen against the backend with a signed-in user: it shows the pending
 * invite, joins it, and shows the server's error text for an invite that belongs to someone else.
 */
package com.galvonex.im.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Button;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.jdyyy.yzj.R;
import com.jdyyy.yzj.TestEnv;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupInviteDetailActivityTest {

    @Rule
    public final TestEnv.Backend backend = new TestEnv.Backend();

    @Before
    public void setUp() throws Exception {
        // The backend decides whose invite it is from the signed-in user.
        TestEnv.signIn();
    }

    private static String text(GroupInviteDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePendingInviteAndJoins() throws Exception {
        // Opened with no invite id, the screen loads the user's pending invite.
        GroupInviteDetailActivity activity = Robolectric.buildActivity(GroupInviteDetailActivity.class).setup().get();
        // Loading is asynchronous; a filled group name means the invite is bound.
        TestEnv.await(() -> !text(activity, R.id.group_invite_group_name).isEmpty());
        assertEquals("产品研发群", text(activity, R.id.group_invite_group_name));
        assertEquals("李四 邀请你加入群聊", text(activity, R.id.group_invite_inviter));
        assertEquals("3 人", text(activity, R.id.group_invite_member_count));

        Button join = activity.findViewById(R.id.group_invite_join);
        join.performClick();
        // The join request is asynchronous; when it succeeds the button reads "已加入" and is
        // disabled.
        TestEnv.await(() -> "已加入".contentEquals(join.getText()));
        assertFalse(join.isEnabled());
        // The member count shown goes from 3 to 4 after the join.
        assertEquals("4 人", text(activity, R.id.group_invite_member_count));
        assertEquals("已加入群聊", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteOfAnotherUserShowsTheServersError() throws Exception {
        // Switching Me's id before opening inv1 makes the signed-in user differ from the invitee,
        // so the server answers with an error.
        Me.get().id = "u2000";
        GroupInviteDetailActivity activity = Robolectric.buildActivity(GroupInviteDetailActivity.class,
                new android.content.Intent().putExtra(GroupInviteDetailActivity.EXTRA_INVITE_ID, "inv1")).setup().get();
        TestEnv.await(() -> !text(activity, R.id.group_invite_error).isEmpty());
        // The server's message is shown as it came back.
        assertEquals("该邀请不属于你", text(activity, R.id.group_invite_error));
    }
}
