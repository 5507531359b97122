/*
 * Shows a single line of tip text as a popup sized to its content. Being focusable and
 * outside-touchable with a transparent background lets a tap outside dismiss it. showAsDropDown
 * converts the dp distance from setOffsetY to pixels and adds it to the caller's vertical offset.
 */
package com.melvenix.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jdyyy.yzj.R;
import com.melvenix.android.util.DisplayUtils;

/**
 * A tip bubble shown under a view; a tap anywhere dismisses it.
 */
public class V10TipsPopWindow extends PopupWindow {

    public enum ShowType {
        SHOW_TITLE_ONLY
    }

    private final TextView titleView;
    private int offsetY;

    public V10TipsPopWindow(Context context, ShowType showType) {
        super(context);
        // The layout's root is cast to TextView, so the root must itself be a TextView.
        titleView = (TextView) View.inflate(context, R.layout.v10_tips_pop, null);
        setContentView(titleView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
        // 0 turns off the show and dismiss animations.
        setAnimationStyle(0);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** Extra distance (dp) below the anchor. */
    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff + DisplayUtils.dip2px(anchor.getContext(), offsetY));
    }
}
