/*
 * Tests the member view model behind the group member screens, using a group that MemberTestData
 * seeds straight into the local cache. load() sets a group or a user id, calls loadData and waits
 * for the published MemberListResult. The tests check pinyin sorting with section letters, the
 * one-person fake group for a user id, the error flag for a missing or unknown id, and search by
 * name, pinyin or initials. They also check how DefaultMemberAdapter maps section letters to
 * positions once its header row is counted.
 */
package com.galvonex.group.abs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.jdyyy.yzj.TestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AbsGroupMemberViewModelTest {

    private MemberTestData.TestViewModel viewModel;

    @Before
    public void setUp() {
        MemberTestData.seedGroup();
        viewModel = new MemberTestData.TestViewModel(RuntimeEnvironment.getApplication());
    }


    /**
     * Waits for non-null members because loadData publishes asynchronously for a group or user id.
     */
    private MemberListResult load(String groupId, String userId) throws Exception {
        viewModel.setGroupAndUser(groupId, userId);
        viewModel.loadData();
        TestEnv.await(() -> viewModel.getMembersLiveData().getValue() != null);
        return viewModel.getMembersLiveData().getValue();
    }

    @Test
    public void groupLoadSortsByPinyinWithHashLastAndIndexesSections() throws Exception {
        MemberListResult result = load("g1", null);

        // Names sort by pinyin letter, and a name that starts with a digit falls under "#" at the
        // end; x9 is dropped by the test callback, leaving four members.
        assertEquals("[阿明, 李四, 张三, 123]", MemberTestData.names(result.getMembers()));
        assertEquals("zhang san", result.getMembers().get(2).pinyin);
        assertArrayEquals(new String[]{"A", "L", "Z", "#"}, result.getSectionLetters());
        // The map points each letter to the index of its first member in getMembers().
        assertEquals("{A=0, L=1, Z=2, #=3}", result.getIndexMap().toString());
        // onMembersLoaded runs once after a group load.
        assertEquals(1, viewModel.loadedCount);

        // the adapter counts its header row in positions
        DefaultMemberAdapter adapter = new DefaultMemberAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<PersonDetail>());
        adapter.applyResult(result);
        // The header row takes position 0, so Z's member index 2 becomes position 3; a letter with
        // no members gives -1.
        assertEquals(3, adapter.getPositionForLetter(2, "Z"));
        assertEquals(-1, adapter.getPositionForLetter(0, "Q"));
        // The header row has no group name; position 1 is 阿明 under "A" and position 4 is 123 under
        // "#".
        assertNull(adapter.getGroupName(0));
        assertEquals("A", adapter.getGroupName(1));
        assertEquals("#", adapter.getGroupName(4));
    }

    @Test
    public void userLoadPublishesOnePersonFakeGroup() throws Exception {
        // With only a user id, the view model publishes that one person in a fake group whose
        // groupId is the person id.
        MemberListResult result = load(null, "p2");

        assertEquals("[李四]", MemberTestData.names(result.getMembers()));
        assertEquals("p2", viewModel.getCurrentGroup().groupId);
        assertTrue(viewModel.getCurrentGroup().isFake);
        // onMembersLoaded is not called on the user path.
        assertEquals(0, viewModel.loadedCount);
    }

    @Test
    public void missingOrUnknownIdSetsError() throws Exception {
        // With neither id set, the error is raised synchronously, so no await is needed.
        viewModel.loadData();
        assertTrue(viewModel.getErrorLiveData().getValue());

        // The flag is reset first so that the await below sees the error raised by the unknown
        // group.
        viewModel.getErrorLiveData().setValue(false);
        viewModel.setGroupAndUser("nope", null);
        viewModel.loadData();
        TestEnv.await(() -> viewModel.getErrorLiveData().getValue());
        // An unknown group raises the error and publishes no member list.
        assertNull(viewModel.getMembersLiveData().getValue());
    }

    @Test
    public void searchMatchesNamePinyinAndInitials() throws Exception {
        load("g1", null);

        // Pairs of query and expected names: initials, full pinyin without spaces, a Chinese
        // character, and digits.
        String[][] cases = {{"ZS", "[张三]"}, {"lisi", "[李四]"}, {"明", "[阿明]"}, {"12", "[123]"}};
        for (String[] c : cases) {
            // Clearing the result first makes the await wait for this query's answer.
            viewModel.getSearchResultLiveData().setValue(null);
            viewModel.search(c[0]);
            TestEnv.await(() -> viewModel.getSearchResultLiveData().getValue() != null);
            assertEquals(c[0], c[1], MemberTestData.names(viewModel.getSearchResultLiveData().getValue().getMembers()));
            // While a non-blank query is active, wholeList is false.
            assertEquals(false, viewModel.getWholeListLiveData().getValue());
        }

        // A blank query returns synchronously with the unfiltered memberList itself, not a copy,
        // and sets wholeList to true.
        viewModel.search("  ");
        assertSame(viewModel.memberList, viewModel.getSearchResultLiveData().getValue().getMembers());
        assertEquals(4, viewModel.memberList.size());
        assertTrue(viewModel.getWholeListLiveData().getValue());
    }
}
