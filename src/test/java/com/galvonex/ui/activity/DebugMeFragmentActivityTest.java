/*
 * Checks that the debug profile screen shows the signed-in user: the seed user is signed in, an
 * ERP role name is set on the returned profile before the activity is built, and the name, company
 * and role text views are read back by id.
 */
package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.jdyyy.yzj.R;
import com.jdyyy.yzj.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebugMeFragmentActivityTest {

    @Test
    public void showsTheMePageWithTheUsersDetails() {
        Me me = TestEnv.signIn();
        me.erpRoleName = "仓库管理员";
        DebugMeFragmentActivity_yimin activity =
                Robolectric.buildActivity(DebugMeFragmentActivity_yimin.class).setup().get();
        assertEquals("张三", text(activity, R.id.me_name));
        assertEquals("示例科技有限公司", text(activity, R.id.me_company));
        assertEquals("仓库管理员", text(activity, R.id.me_erp_role));
    }

    /**
     * The cast is unchecked, so an id missing from the layout ends in a NullPointerException
     * rather than a failed assertion.
     */
    private static String text(DebugMeFragmentActivity_yimin activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
