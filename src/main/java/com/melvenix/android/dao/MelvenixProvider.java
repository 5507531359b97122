package com.melvenix.android.dao;

import android.net.Uri;

public class MelvenixProvider extends BaseProvider {

    static {
        // The static block runs when the class is initialized, before any instance method here can
        // match a URI. It adds to the matcher that BaseProvider keeps for all its subclasses.
        // Paths are matched exactly, so Emotion must keep its capital E.
        addUri("status", 0);
        addUri("groupstatus", 1);
        addUri("groups", 2);
        addUri("user", 3);
        addUri("inbox", 4);
        addUri("todo", 5);
        addUri("draft", 6);
        addUri("topic", 7);
        addUri("network", 8);
        addUri("dmthread", 9);
        addUri("dm", 10);
        addUri("sign", 11);
        addUri("directmessagelion", 12);
        addUri("searchhistory", 13);
        addUri("mycompany", 14);
        addUri("phonepeople", 15);
        addUri("appcenter", 16);
        addUri("appcategory", 17);

        // Each path is a distinct literal, so registration order does not change what matches;
        // code 24 sits apart from its neighbours only in this list.
        addUri("contact_person", 24);

        addUri("out_grouplist", 18);
        addUri("out_msglist", 19);
        addUri("out_msgunread", 20);
        addUri("out_participant", 21);
        addUri("out_person", 22);
        addUri("Emotion", 23);
    }

    public static final Uri TODO_URI = Uri.parse("content://provider.example/todo");
    public static final Uri MYCOMPANY_URI = Uri.parse("content://provider.example/mycompany");
    public static final Uri PHONEPEOPLE_URI = Uri.parse("content://provider.example/phonepeople");
    public static final Uri APPCENTER_URI = Uri.parse("content://provider.example/appcenter");
    public static final Uri APPCATEGORY_URI = Uri.parse("content://provider.example/appcategory");

    public static final Uri OUT_GROUPLIST_URI = Uri.parse("content://provider.example/out_grouplist");
    public static final Uri OUT_MSGLIST_URI = Uri.parse("content://provider.example/out_msglist");
    public static final Uri OUT_MSGUNREAD_URI = Uri.parse("content://provider.example/out_msgunread");
    public static final Uri OUT_PARTICIPANT_URI = Uri.parse("content://provider.example/out_participant");
    public static final Uri OUT_PERSON_URI = Uri.parse("content://provider.example/out_person");

    public static final Uri EMOTION_URI = Uri.parse("content://provider.example/Emotion");

    public static final Uri CONTACT_PERSON_URI = Uri.parse("content://provider.example/contact_person");

    @Override
    protected String getTableName(Uri uri) {
        String tableName = "";
        switch (uriMatcher.match(uri)) {
            case 5:
                tableName = "todo";
                break;
            case 6:
            case 7:
            case 9:
            case 10:
            case 11:
                tableName = "";
                break;
            case 14:
                tableName = "MyCompany";
                break;
            case 15:
                tableName = "PhonePeople";
                break;
            case 16:
                tableName = "AppCenter";
                break;
            case 17:
                tableName = "AppCategory";
                break;
            case 13:
                tableName = "SearchHistory";
                break;

            // Codes 18 to 22 map the out_ paths to cache-item tables whose names do not follow the
            // paths, so these strings must match the table names in the database.
            case 18:
                tableName = "GroupCacheItem";
                break;

            case 19:
                tableName = "MsgCacheItem";
                break;

            case 20:
                tableName = "MsgUnreadCacheItem";
                break;

            case 21:
                tableName = "ParticipantCacheItem";
                break;

            case 22:
                tableName = "PersonCacheItem";
                break;

            case 23:
                tableName = "Emotion";
                break;
            case 24:
                tableName = "XTContactExtPersonCacheItem";
                break;
            default:
                // The exception goes back to queryTable, which logs the request before rethrowing
                // it. Each write method resolves the table before beginTransaction, so here it
                // leaves without a transaction having started.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return tableName;
    }

    @Override
    public String getType(Uri uri) {
        // Unlike getTableName, every registered code from 0 to 24 has a type here, so getType
        // succeeds even for paths whose data calls throw.
        switch (uriMatcher.match(uri)) {
            case 0:
                return "vnd.android.cursor.dir/vnd.melvenix.status";
            case 1:
                return "vnd.android.cursor.dir/vnd.melvenix.groupstatus";
            case 2:
                return "vnd.android.cursor.dir/vnd.melvenix.groups";
            case 3:
                return "vnd.android.cursor.dir/vnd.melvenix.user";
            case 4:
                return "vnd.android.cursor.dir/vnd.melvenix.inbox";
            case 5:
                return "vnd.android.cursor.dir/vnd.melvenix.todo";
            case 6:
                return "vnd.android.cursor.dir/vnd.melvenix.draft";
            case 7:
                return "vnd.android.cursor.dir/vnd.melvenix.topic";
            case 8:
                return "vnd.android.cursor.dir/vnd.melvenix.network";
            case 9:
                return "vnd.android.cursor.dir/vnd.melvenix.dmthread";
            case 10:
                return "vnd.android.cursor.dir/vnd.melvenix.dm";
            case 11:
                return "vnd.android.cursor.dir/vnd.melvenix.sign";
            case 12:
                return "vnd.android.cursor.dir/vnd.melvenix.DirectMessageLion";
            case 13:
                return "vnd.android.cursor.dir/vnd.melvenix.SEARCHHISTORY";
            case 14:
                return "vnd.android.cursor.dir/vnd.melvenix.MyCompany";
            case 15:
                return "vnd.android.cursor.dir/vnd.melvenix.PhonePeople";
            case 16:
                return "vnd.android.cursor.dir/vnd.melvenix.AppCenter";
            case 17:
                return "vnd.android.cursor.dir/vnd.melvenix.AppCategory";
            case 18:
                return "vnd.android.cursor.dir/vnd.melvenix.Out_GroupList";
            case 19:
                return "vnd.android.cursor.dir/vnd.melvenix.Out_MsgList";
            case 20:
                return "vnd.android.cursor.dir/vnd.melvenix.Out_MsgUnread";
            case 21:
                return "vnd.android.cursor.dir/vnd.melvenix.Out_Participant";
            case 22:
                return "vnd.android.cursor.dir/vnd.melvenix.Out_Person";
            case 23:
                return "vnd.android.cursor.dir/vnd.melvenix.Emotion";

            case 24:
                return "vnd.android.cursor.dir/vnd.melvenix.contact_person";
            // Only NO_MATCH reaches this default, since all twenty-five registered codes have
            // cases above.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

}
