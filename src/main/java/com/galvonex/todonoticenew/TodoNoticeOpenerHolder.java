package com.galvonex.todonoticenew;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.galvonex.logsdk.Logger;
import com.jdyyy.yzj.R;
import com.melvenix.android.util.UrlUtils;

/**
 * Holds the opener of todo entries; until the host registers one, the program's own opener is used.
 */
public class TodoNoticeOpenerHolder {

    /**
     * One opener for the whole process; each setOpener call replaces it for all later callers.
     */
    private static TodoNoticeOpener opener = new HostOpener();

    public static TodoNoticeOpener getOpener() {
        return opener;
    }

    public static void setOpener(TodoNoticeOpener todoNoticeOpener) {
        opener = todoNoticeOpener == null ? new HostOpener() : todoNoticeOpener;
    }

    /** Opens an entry's URL through the host (ACTION_VIEW); a relative URL is on the configured server. */
    static class HostOpener implements TodoNoticeOpener {
        private String hintText;

        @Override
        public void openItem(Context context, String openType, String url, String appId, String title, String content) {
            String target = url.startsWith("/") ? UrlUtils.createApiUrl(url) : url;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
            if (!(context instanceof Activity)) {
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // When no installed app handles the URL, the tap is only logged and nothing opens.
                Logger.e("todo", "no app opens " + target, e);
            }
        }

        @Override
        public SpannableString buildTitleSpan(Context context, String title, String todoDesc) {
            if (TextUtils.isEmpty(todoDesc)) {
                return new SpannableString(title);
            }
            // Title "Report" and description "Due today" give "Report  Due today"; the span starts
            // at index 8, after the two spaces, so only the description is coloured.
            SpannableString span = new SpannableString(title + "  " + todoDesc);
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.accent)),
                    title.length() + 2, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return span;
        }

        @Override
        public void setHintText(String hintText) {
            this.hintText = hintText;
        }
    }
}
