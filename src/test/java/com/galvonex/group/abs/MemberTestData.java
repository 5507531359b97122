/*
 * Shared data for the member tests: writes the group g1 and its people straight into the local
 * cache tables, and supplies the view model that the tests load. seedGroup() must run before a
 * load or before the activity starts, because the code under test reads these rows. names() turns
 * any member list into its printed form for comparison.
 */
package com.galvonex.group.abs;

import android.app.Application;
import android.content.ContentValues;

import com.dornemex.eas.eclite.commons.store.XTDatabaseStore;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/** A cached group g1 (张三, 李四, 123, 阿明, and x9 whom the test model excludes) and the test's view model. */
public final class MemberTestData {

    private MemberTestData() {
    }

    /**
     * Keeps list order and prints through List.toString, for example "[张三, 李四]".
     */
    static String names(List<PersonDetail> persons) {
        List<String> names = new ArrayList<>();
        for (PersonDetail person : persons) {
            names.add(person.name);
        }
        return names.toString();
    }

    /**
     * Adds one GroupCacheItem row for g1, then for each person a PersonCacheItem row with status 1
     * and a ParticipantCacheItem row linking the person to g1.
     */
    public static void seedGroup() {
        SQLiteDatabase db = XTDatabaseStore.getInstance().getDatabase();
        ContentValues group = new ContentValues();
        group.put("groupId", "g1");
        group.put("groupName", "研发");
        group.put("groupType", 2);
        db.insert("GroupCacheItem", null, group);
        // Rows are inserted unsorted; the sorted order in the tests comes from the view model, and
        // x9 is present here only to be excluded.
        String[][] persons = {{"p1", "张三"}, {"p2", "李四"}, {"p3", "123"}, {"p4", "阿明"}, {"x9", "排除"}};
        for (String[] person : persons) {
            ContentValues values = new ContentValues();
            values.put("personId", person[0]);
            values.put("name", person[1]);
            values.put("status", 1);
            db.insert("PersonCacheItem", null, values);
            ContentValues member = new ContentValues();
            member.put("groupId", "g1");
            member.put("personId", person[0]);
            db.insert("ParticipantCacheItem", null, member);
        }
    }

    /** Excludes persons whose id starts with "x"; counts onMembersLoaded. */
    public static class TestViewModel extends AbsGroupMemberViewModel {
        /**
         * Number of onMembersLoaded calls, which the tests check to tell a group load from a user
         * load.
         */
        int loadedCount;

        public TestViewModel(Application application) {
            super(application);
        }

        @Override
        protected MemberCallback createCallback() {
            // Starts from DefaultMemberCallback and changes only the exclusion rule.
            return new DefaultMemberCallback() {
                @Override
                public boolean isExcluded(PersonDetail personDetail) {
                    // Any person whose id starts with "x" is left out of loaded lists, which
                    // removes x9 from g1.
                    return personDetail.id.startsWith("x");
                }
            };
        }

        @Override
        protected void onMembersLoaded() {
            loadedCount++;
        }
    }
}
