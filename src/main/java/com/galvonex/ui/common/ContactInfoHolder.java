/*
 * Holds the views of one contact row, each looked up once, so a list can fill rows through plain
 * setters. The avatar setter picks between a bundled default image and a Glide load, and also
 * shows or hides the work-status label. The person-status mark is sized by the caller and shown
 * only for status 0.
 */
package com.galvonex.ui.common;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.jdyyy.yzj.R;

/**
 * The contact views of a {@link CommonListItem}.
 */
public class ContactInfoHolder {

    private final View infoLayout;
    private final ImageView avatar;
    private final TextView personStatus;
    private final TextView workStatus;
    private final TextView name;
    private final TextView extTag;
    private final TextView jobTitle;
    private final ImageView checkBox;

    /**
     * root must already contain the contact layout; an id missing there leaves its field null, and
     * the matching setter then throws.
     */
    public ContactInfoHolder(View root) {
        infoLayout = root.findViewById(R.id.cli_contact_info);
        avatar = root.findViewById(R.id.cli_avatar);
        personStatus = root.findViewById(R.id.cli_person_status);
        workStatus = root.findViewById(R.id.cli_work_status);
        name = root.findViewById(R.id.cli_name);
        extTag = root.findViewById(R.id.cli_ext_tag);
        jobTitle = root.findViewById(R.id.cli_job_title);
        checkBox = root.findViewById(R.id.cli_check_box);
    }

    public void setInfoVisibility(int visibility) {
        infoLayout.setVisibility(visibility);
    }

    public void setCheckBoxVisibility(int visibility) {
        checkBox.setVisibility(visibility);
    }

    public void setCheckBoxResource(int drawableRes) {
        checkBox.setImageResource(drawableRes);
    }

    public void setExtTagVisibility(int visibility) {
        extTag.setVisibility(visibility);
    }

    public void setName(String text) {
        name.setText(text);
    }

    public void setJobTitleVisibility(int visibility) {
        jobTitle.setVisibility(visibility);
    }

    public void setJobTitle(String title) {
        jobTitle.setText(title);
    }

    /** Loads the avatar (the default one for an empty url) and shows the work status when there is one. */
    public void setAvatar(String url, String status) {
        // Null and empty urls both take the default drawable without starting Glide.
        if (TextUtils.isEmpty(url)) {
            avatar.setImageResource(R.drawable.common_img_people);
        } else {
            Glide.with(avatar.getContext()).load(url).placeholder(R.drawable.common_img_people).into(avatar);
        }
        // A null or empty status hides the label; the text is still set, so a hidden label holds
        // that empty value.
        workStatus.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
        workStatus.setText(status);
    }

    /** Marks the avatar (sizePx wide) of a person who is not activated (status 0). */
    public void setPersonStatus(PersonDetail person, int sizePx) {
        ViewGroup.LayoutParams params = personStatus.getLayoutParams();
        params.width = sizePx;
        // Assigning the params back, rather than only editing them, makes the view lay itself out
        // again at the new width.
        personStatus.setLayoutParams(params);
        // Any status other than 0 hides the mark; person must not be null.
        personStatus.setVisibility(person.status == 0 ? View.VISIBLE : View.GONE);
    }
}
