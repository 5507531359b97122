/*
 * Reads persons and groups back from the local store opened by XTDatabaseStore and maps each row
 * to model objects. loadPerson and loadGroup both go through readPerson, which reads columns by
 * index, so it relies on PERSON_COLUMNS listing them in exactly that order. loadGroup runs two
 * queries in turn: first the group row, then its members, joined from the participant table to the
 * person table. Every cursor is closed in a finally block, even when mapping throws.
 */
package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.XTDatabaseStore;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Reads cached groups and persons from the local store. Synchronous: call off the main thread.
 */
public class Cache {

    /**
     * readPerson reads by position, so reordering or inserting a column here shifts every field it
     * fills; keep both in step.
     */
    private static final String PERSON_COLUMNS = "personId, name, pinyin, sortLetter, wbUserId, jobTitle, photoUrl,"
            + " workStatus, status, extPerson";

    /** The person, or null when it is not cached. */
    public static PersonDetail loadPerson(String personId) {
        Cursor cursor = XTDatabaseStore.getInstance().getDatabase().rawQuery(
                "SELECT " + PERSON_COLUMNS + " FROM PersonCacheItem WHERE personId = ?", new String[]{personId});
        try {
            // moveToFirst returns false on an empty result, which yields null; when several rows
            // share the id, only the first is read.
            return cursor.moveToFirst() ? readPerson(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** The group with its members (in join order), or null when it is not cached. */
    public static Group loadGroup(String groupId) {
        SQLiteDatabase db = XTDatabaseStore.getInstance().getDatabase();
        Group group;
        Cursor cursor = db.rawQuery("SELECT groupId, groupName, groupType FROM "
                + GroupCacheItem.DUMY.getStoreName() + " WHERE groupId = ?", new String[]{groupId});
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            group = new Group();
            group.groupId = cursor.getString(0);
            group.groupName = cursor.getString(1);
            group.groupType = cursor.getInt(2);
        } finally {
            cursor.close();
        }
        // Both lists are set even when no member row is found, so a cached group always has
        // non-null, possibly empty, lists.
        group.paticipant = new ArrayList<>();
        group.paticipantIds = new ArrayList<>();
        // The join drops participant rows whose person is missing from PersonCacheItem, and
        // ordering by the participant row's _id keeps insertion order.
        cursor = db.rawQuery("SELECT " + PERSON_COLUMNS + " FROM " + ParticipantCacheItem.DUMY.getStoreName()
                + " p JOIN PersonCacheItem USING (personId) WHERE p.groupId = ? ORDER BY p._id",
                new String[]{groupId});
        try {
            while (cursor.moveToNext()) {
                PersonDetail person = readPerson(cursor);
                group.paticipant.add(person);
                group.paticipantIds.add(person.id);
            }
        } finally {
            cursor.close();
        }
        return group;
    }

    private static PersonDetail readPerson(Cursor cursor) {
        PersonDetail person = new PersonDetail();
        person.id = cursor.getString(0);
        person.name = cursor.getString(1);
        person.pinyin = cursor.getString(2);
        person.sortLetter = cursor.getString(3);
        person.wbUserId = cursor.getString(4);
        person.jobTitle = cursor.getString(5);
        person.photoUrl = cursor.getString(6);
        person.workStatus = cursor.getString(7);
        person.status = cursor.getInt(8);
        // Any non-zero stored integer counts as external.
        person.extPerson = cursor.getInt(9) != 0;
        return person;
    }
}
