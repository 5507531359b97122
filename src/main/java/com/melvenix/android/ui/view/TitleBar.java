/*
 * Builds a title bar in code, with no layout file: a vertical column holding a 48dp row and a 1px
 * divider. The row has a back text button, a centre title taking all spare width, and a right area
 * with a hidden text button that carries a red "new" dot. Icon buttons added later go to the front
 * of that area. The bar takes the titlebar id, so KDBaseActivity.initActionBar can find a bar
 * placed by a layout or insert this one, and the setters change text, colours and visibility
 * afterwards.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jdyyy.yzj.R;
import com.melvenix.android.util.DisplayUtils;

/**
 * The screens' own title bar: back button, title, right text button (with a "new" dot) and icon buttons.
 */
public class TitleBar extends LinearLayout {

    /**
     * The 48dp row; the outer layout only stacks it above the divider.
     */
    private final LinearLayout bar;
    private final TextView backBtn;
    private final TextView titleView;
    /**
     * Holds the right button's frame and any icon buttons, which are inserted before that frame.
     */
    private final LinearLayout rightArea;
    private final TextView rightBtn;
    /**
     * Shown only through setRightBtnNew; isRightBtnNew reads its visibility back.
     */
    private final View rightNewDot;
    private final View divideLine;

    public TitleBar(Context context) {
        super(context);
        // Same id that initActionBar looks up, so a bar inserted once is found on later calls.
        setId(R.id.titlebar);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.title_bar_bg));
        // 48dp in pixels, e.g. 144px at density 3.
        int height = DisplayUtils.dip2px(context, 48);
        bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, height));

        backBtn = newButton(context, context.getString(R.string.title_back));
        bar.addView(backBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(getResources().getColor(R.color.title_text));
        titleView.setSingleLine(true);
        // Width 0 with weight 1 gives the title all the width the buttons leave, so it stays
        // between them.
        bar.addView(titleView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        rightArea = new LinearLayout(context);
        rightArea.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(rightArea, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        FrameLayout rightFrame = new FrameLayout(context);
        rightBtn = newButton(context, null);
        // Hidden until setRightBtnText gives it text.
        rightBtn.setVisibility(GONE);
        rightFrame.addView(rightBtn);
        rightNewDot = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(getResources().getColor(R.color.red_dot));
        rightNewDot.setBackground(dot);
        rightNewDot.setVisibility(GONE);
        int dotSize = DisplayUtils.dip2px(context, 7);
        // A 7dp dot pinned to the top end corner of the button's frame.
        rightFrame.addView(rightNewDot, new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.END));
        rightArea.addView(rightFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        divideLine = new View(context);
        divideLine.setBackgroundColor(getResources().getColor(R.color.divider));
        // The height is 1 raw pixel, not dp.
        addView(divideLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * Shared style for text buttons: centred 15sp text with 12dp side padding; a null text leaves
     * the button blank.
     */
    private TextView newButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        int pad = DisplayUtils.dip2px(context, 12);
        button.setPadding(pad, 0, pad, 0);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setTextColor(getResources().getColor(R.color.title_text));
        button.setText(text);
        return button;
    }

    public void setTopTitle(String title) {
        titleView.setText(title);
    }

    public void setTopTitle(int resId) {
        titleView.setText(resId);
    }

    public String getTopTitle() {
        return titleView.getText().toString();
    }

    /**
     * Takes a colour resource id, not a colour value, as the other colour setters do.
     */
    public void setTopTextColor(int colorResId) {
        titleView.setTextColor(getResources().getColor(colorResId));
    }

    public void setTopLeftClickListener(OnClickListener listener) {
        backBtn.setOnClickListener(listener);
    }

    public void setRightBtnText(int resId) {
        rightBtn.setText(resId);
        rightBtn.setVisibility(VISIBLE);
    }

    public void setRightBtnText(String text) {
        rightBtn.setText(text);
        rightBtn.setVisibility(VISIBLE);
    }

    public void setRightBtnTextColor(int colorResId) {
        rightBtn.setTextColor(getResources().getColor(colorResId));
    }

    /** Shows or hides the "new" dot on the right text button. */
    public void setRightBtnNew(boolean isNew) {
        rightNewDot.setVisibility(isNew ? VISIBLE : GONE);
    }

    public boolean isRightBtnNew() {
        return rightNewDot.getVisibility() == VISIBLE;
    }

    public TextView getRightBtn() {
        return rightBtn;
    }

    public void setTopRightClickListener(OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
    }

    public void setTitleDivideLineVisibility(int visibility) {
        divideLine.setVisibility(visibility);
    }

    public void setTitleBackgroundResource(int resId) {
        setBackgroundResource(resId);
    }

    /** Adds an icon button (with an optional text) to the right of the bar. */
    public View addRightIconButton(int iconResId, String text, OnClickListener listener) {
        View button;
        // With no text the button is a bare icon padded 12dp on all sides; with text the icon sits
        // to the left of it.
        if (text == null) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(iconResId);
            int pad = DisplayUtils.dip2px(getContext(), 12);
            icon.setPadding(pad, pad, pad, pad);
            button = icon;
        } else {
            TextView textButton = newButton(getContext(), text);
            textButton.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
            button = textButton;
        }
        button.setOnClickListener(listener);
        // Index 0 puts each new button at the front, so the latest is leftmost and the right text
        // button stays last.
        rightArea.addView(button, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return button;
    }
}
