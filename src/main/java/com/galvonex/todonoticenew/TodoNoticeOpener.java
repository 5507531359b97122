/*
 * Contract for opening a tapped to-do entry, building its title span and setting a hint text.
 */
package com.galvonex.todonoticenew;

import android.content.Context;
import android.text.SpannableString;

public interface TodoNoticeOpener {

    void openItem(Context context, String openType, String url, String appId, String title, String content);

    SpannableString buildTitleSpan(Context context, String title, String todoDesc);

    void setHintText(String hintText);
}
