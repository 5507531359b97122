/*
 * Looks up the cached team name and work status of a group's participants in one query and returns
 * them keyed by wbUserId.
 */
package com.melvenix.android.dao;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.domain.ExtPersonInfo;
import com.tencent.wcdb.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The stored extra info of external persons (main database, XTContactExtPersonCacheItem).
 */
public class ExtPersonDao {

    private static final ExtPersonDao INSTANCE = new ExtPersonDao();

    public static ExtPersonDao getInstance() {
        return INSTANCE;
    }

    /** The extra info of the group's members, keyed by wbUserId; members with none are left out. */
    public HashMap<String, ExtPersonInfo> getExtInfoMap(Group group) {
        HashMap<String, ExtPersonInfo> map = new HashMap<>();
        List<String> ids = new ArrayList<>();
        StringBuilder marks = new StringBuilder();
        if (group.paticipant != null) {
            for (PersonDetail person : group.paticipant) {
                // Members without a wbUserId are skipped, so they never appear in the map.
                if (!TextUtils.isEmpty(person.wbUserId)) {
                    ids.add(person.wbUserId);
                    // One placeholder per id: three members give "?,?,?", and the ids are bound as
                    // arguments rather than spliced into the SQL.
                    marks.append(marks.length() == 0 ? "?" : ",?");
                }
            }
        }
        // Returning here avoids running "IN ()" when no member has an id; a null participant list
        // ends here too.
        if (ids.isEmpty()) {
            return map;
        }
        Cursor cursor = DatabaseManager.getHelper().getReadableDatabase().rawQuery(
                "SELECT wbUserId, teamName, workStatus FROM XTContactExtPersonCacheItem WHERE wbUserId IN ("
                        + marks + ")", ids.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                ExtPersonInfo info = new ExtPersonInfo();
                info.wbUserId = cursor.getString(0);
                info.teamName = cursor.getString(1);
                info.workStatus = cursor.getString(2);
                // If several rows share a wbUserId, the last one read wins.
                map.put(info.wbUserId, info);
            }
        } finally {
            // Closed in finally, so a failed read still releases the cursor.
            cursor.close();
        }
        return map;
    }
}
