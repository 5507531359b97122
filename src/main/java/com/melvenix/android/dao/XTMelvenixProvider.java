package com.melvenix.android.dao;

import android.net.Uri;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.cache.TagCacheItem;
import com.galvonex.checkin.data.database.CheckinPointItem;
import com.galvonex.checkin.data.database.CheckinSignConfigOfflineItem;
import com.galvonex.checkin.data.database.CheckinSignItem;
import com.galvonex.checkin.data.database.CheckinSignOfflineItem;

public class XTMelvenixProvider extends XTBaseProvider {

    static {
        // Code 18 has a MIME type but no case in getTableName, so data calls on it throw. Code 16
        // is never registered.
        addUri("xt_message", 13);
        // Codes do not follow the order of these calls. The matcher needs only each path to be
        // distinct, while getTableName and getType key on the codes.
        addUri("xt_msg_cache", 14);
        addUri("xt_participant", 15);
        addUri("xt_public_group", 17);
        addUri("xt_todo_notice", 18);
        addUri("xt_todo_notice_new", 21);
        addUri("xt_tag", 19);
        addUri("xt_todo_notice_tag", 20);
        // The path keeps its capital letters, since UriMatcher compares path segments exactly.
        addUri("HybridStorage", 25);
        addUri("xt_checkin_config", 22);
        addUri("xt_checkin_sign", 23);
        addUri("xt_checkin_sign_offline", 24);
        addUri("xt_checkin_point", 26);
    }

    /**
     * Each constant's path is registered above and resolved by getTableName; xt_todo_notice has no
     * constant.
     */
    public static final Uri XT_MESSAGE_URI = Uri.parse("content://xt.provider.example/xt_message");
    public static final Uri XT_MSG_CACHE_URI = Uri.parse("content://xt.provider.example/xt_msg_cache");
    public static final Uri XT_PARTICIPANT_URI = Uri.parse("content://xt.provider.example/xt_participant");
    public static final Uri XT_PUBLIC_GROUP_URI = Uri.parse("content://xt.provider.example/xt_public_group");
    public static final Uri XT_TAG_URI = Uri.parse("content://xt.provider.example/xt_tag");
    public static final Uri XT_TODO_NOTICE_TAG_URI = Uri.parse("content://xt.provider.example/xt_todo_notice_tag");
    public static final Uri XT_TODO_NOTICE_NEW_URI = Uri.parse("content://xt.provider.example/xt_todo_notice_new");
    public static final Uri HYBRID_STORAGE_URI = Uri.parse("content://xt.provider.example/HybridStorage");
    public static final Uri XT_CHECKIN_CONFIG_URI = Uri.parse("content://xt.provider.example/xt_checkin_config");
    public static final Uri XT_CHECKIN_SIGN_URI = Uri.parse("content://xt.provider.example/xt_checkin_sign");
    public static final Uri XT_CHECKIN_SIGN_OFFLINE_URI = Uri.parse("content://xt.provider.example/xt_checkin_sign_offline");
    public static final Uri XT_CHECKIN_POINT_URI = Uri.parse("content://xt.provider.example/xt_checkin_point");

    @Override
    protected String getTableName(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 13:
                return GroupCacheItem.DUMY.getStoreName();

            case 14:
                return MsgCacheItem.DUMY.getStoreName();

            case 15:
                return ParticipantCacheItem.DUMY.getStoreName();

            case 17:
                return PublicGroupCacheItem.DUMY.getStoreName();

            case 19:
                return TagCacheItem.DUMY.getStoreName();
            case 20:
                return "xt_todo_notice_tag";
            case 21:
                return "xt_todo_notice_new";

            case 22:
                return CheckinSignConfigOfflineItem.DUMY.getStoreName();
            case 23:
                return CheckinSignItem.DUMY.getStoreName();
            case 24:
                return CheckinSignOfflineItem.DUMY.getStoreName();
            case 25:
                // HybridStorage and the two todo notice tables are named by a literal.
                return "HybridStorage";
            case 26:
                return CheckinPointItem.DUMY.getStoreName();

            default:
                // XTBaseProvider's write methods call getTableName before starting a transaction,
                // so this exception leaves nothing to roll back; its queryTable passes the
                // exception straight to the caller.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        // Covers code 18 as well as every code that getTableName resolves, so getType answers for
        // all thirteen registered paths.
        switch (uriMatcher.match(uri)) {
            case 13:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_message";

            case 14:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_msg_cache";

            case 15:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_participant";

            case 17:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_public_group";

            case 18:
                //系统消息
                return "vnd.android.cursor.dir/vnd.melvenix.xt_todo_notice";
            case 20:
                //消息标签
                return "vnd.android.cursor.dir/vnd.melvenix.xt_todo_notice_tag";
            case 21:
                //新系统消息
                return "vnd.android.cursor.dir/vnd.melvenix.xt_todo_notice_new";
            case 19:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_tag";

            case 22:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_checkin_config";
            case 23:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_checkin_sign";
            case 24:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_checkin_sign_offline";
            case 25:
                return "vnd.android.cursor.dir/vnd.melvenix.HybridStorage";
            case 26:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_checkin_point";

            default:
                // Reached only for NO_MATCH, since each registered code has a case above.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }
}
