/*
 * Drives AbsSelectGroupMemberActivity through a small subclass that allows three picks and records
 * what is confirmed. Rows are tapped by adapter position, where position 0 is the header and
 * positions 1 to 4 hold the sorted members 阿明, 李四, 张三 and 123. The test checks the check icons,
 * the bottom strip of chips, the confirm label, the three-pick limit, removal through a chip, and
 * select-all toggling.
 */
package com.galvonex.group.abs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.jdyyy.yzj.R;
import com.jdyyy.yzj.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AbsSelectGroupMemberActivityTest {

    /** A picker of at most three members of the group. */
    public static class PickMembersActivity extends AbsSelectGroupMemberActivity {
        /**
         * Copied so that later changes to the selection do not alter what the test asserts.
         */
        List<PersonDetail> confirmed;

        @Override
        protected boolean isSelectMode() {
            return true;
        }

        @Override
        protected void onConfirm(List<PersonDetail> results) {
            confirmed = new ArrayList<>(results);
        }

        /**
         * The same DefaultMemberAdapter that the view-model test checks, used here as the
         * checkable adapter.
         */
        @Override
        protected CheckableMemberAdapter createSelectableAdapter(List<PersonDetail> members) {
            return new DefaultMemberAdapter(this, members);
        }

        @Override
        protected int getMaxSelectedCount() {
            return 3;
        }

        /**
         * The test view model leaves out x9, so four members are listed.
         */
        @Override
        protected Class<? extends AbsGroupMemberViewModel> getViewModelClass() {
            return MemberTestData.TestViewModel.class;
        }
    }

    private PickMembersActivity activity;

    /**
     * Looking up by adapter position means position 0 is the header row.
     */
    private RecyclerView.ViewHolder row(int position) throws Exception {
        // a change is drawn at the next layout
        TestEnv.await(() -> activity.recyclerView.findViewHolderForAdapterPosition(position) != null);
        return activity.recyclerView.findViewHolderForAdapterPosition(position);
    }

    private void tapRow(int position) throws Exception {
        row(position).itemView.performClick();
    }

    /**
     * Returns the drawable resource that the row's check box was created from, which tells checked
     * from unchecked.
     */
    private int checkIcon(int position) throws Exception {
        ImageView check = row(position).itemView.findViewById(R.id.cli_check_box);
        return shadowOf(check.getDrawable()).getCreatedFromResId();
    }

    /**
     * Holds one chip per selected member, in the order they were picked.
     */
    private ViewGroup strip() {
        return activity.bottomSelectedLayout.findViewById(R.id.bottom_selected_container);
    }

    @Test
    public void selectsMembersIntoTheBottomStripAndConfirms() throws Exception {
        MemberTestData.seedGroup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickMembersActivity.class)
                .putExtra(AbsGroupMemberActivity.EXTRA_GROUP_ID, "g1");
        activity = Robolectric.buildActivity(PickMembersActivity.class, intent).setup().get();
        // Waits until the last member row exists, so every row can be tapped.
        row(4);

        // Picks 阿明 and 张三.
        tapRow(1);
        tapRow(3);
        assertEquals(R.drawable.common_select_check, checkIcon(1));
        assertEquals(R.drawable.common_select_uncheck, checkIcon(2));
        assertEquals(2, strip().getChildCount());
        assertEquals("确定(2)", activity.bottomSelectedLayout.getTvConfirm().getText().toString());

        // 李四 makes three picks, the maximum; the tap on 123 is refused with the toast and adds no
        // chip.
        tapRow(2);
        tapRow(4);
        assertEquals("最多只能选择3人", ShadowToast.getTextOfLatestToast());
        assertEquals(3, strip().getChildCount());

        // Clicking the first chip removes 阿明 from the selection and unchecks that row.
        strip().getChildAt(0).performClick();
        assertEquals(R.drawable.common_select_uncheck, checkIcon(1));
        assertEquals(2, strip().getChildCount());

        activity.bottomSelectedLayout.getTvConfirm().performClick();
        // The confirmed list keeps the pick order: 张三 before 李四.
        assertEquals("[张三, 李四]", MemberTestData.names(activity.confirmed));

        // Select-all adds every member, four chips, even though single taps stop at three.
        activity.selectAllLayout.performClick();
        assertEquals(4, strip().getChildCount());
        assertEquals(R.drawable.common_select_check,
                shadowOf(activity.selectAllIcon.getDrawable()).getCreatedFromResId());
        // A second click on select-all clears the whole selection and unchecks the rows.
        activity.selectAllLayout.performClick();
        assertEquals(0, strip().getChildCount());
        assertEquals(R.drawable.common_select_uncheck, checkIcon(3));
    }

}
