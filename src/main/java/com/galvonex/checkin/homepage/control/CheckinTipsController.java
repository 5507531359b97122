/*
 * Holds the tips bar and its text view. The caller pushes the radius and both flags into update
 * after each change, and the controller keeps no state beyond the bar's visibility.
 */
package com.galvonex.checkin.homepage.control;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvonex.checkin.homepage.CheckinHomePagePresenter;
import com.jdyyy.yzj.R;

/**
 * The tips bar: shown while a sign is due and the user is out of range, naming the allowed radius; a tap on it
 * locates again.
 */
public class CheckinTipsController {

    private final RelativeLayout tipsLayout;
    private final TextView tipsText;

    public CheckinTipsController(RelativeLayout tipsLayout, final CheckinHomePagePresenter presenter) {
        this.tipsLayout = tipsLayout;
        this.tipsText = (TextView) tipsLayout.findViewById(R.id.tv_checkin_tips);
        tipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onRelocateClick();
            }
        });
    }

    public void update(int maxDistance, boolean isInRange, boolean isNeedSign) {
        // The bar shows only when the user is out of range and a sign is due at once; either being
        // in range or having nothing to sign hides it.
        if (!isInRange && isNeedSign) {
            // maxDistance is passed as the string resource's format argument, so the text is
            // rebuilt on every update that shows the bar.
            tipsText.setText(tipsLayout.getContext().getString(R.string.checkin_tips_out_of_range, maxDistance));
            tipsLayout.setVisibility(View.VISIBLE);
        } else {
            tipsLayout.setVisibility(View.GONE);
        }
    }
}
