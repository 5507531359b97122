/*
 * Renders a PanelState into the check-in button's title text and background, its place line and
 * the current time. The controller is made through Builder, which takes its Context from the
 * activity when one is set and from Params otherwise. bindView must run before render, because it
 * looks up the three TextViews that render writes to and then draws the locating state.
 */
package com.galvonex.checkin.homepage.control;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.utils.DateFormatUtil;
import com.jdyyy.yzj.R;

import java.util.Date;

/**
 * The big check-in button: its label, the time and the place, looking as the state is (in range, out of range,
 * locating, no permission). The button's click stays the screen's.
 */
public class CheckinPanelController {

    public static class Params {
        private final Context context;

        public Params(Context context) {
            this.context = context;
        }
    }

    public static class Builder {
        private final Params params;
        private Activity activity;

        public Builder(Params params) {
            this.params = params;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public CheckinPanelController build() {
            return new CheckinPanelController(this);
        }
    }

    /** What the panel shows: one of the states, and the point's name when in range. */
    public static class PanelState {
        public static final int LOCATING = 0;
        public static final int IN_RANGE = 1;
        public static final int OUT_OF_RANGE = 2;
        public static final int NO_PERMISSION = 3;

        public int state = LOCATING;
        public String place;
    }

    private final Context context;
    private TextView titleText;
    private TextView timeText;
    private TextView placeText;

    private CheckinPanelController(Builder builder) {
        // The activity wins over the Params context when both are given; the context is used only
        // for the place strings of the out-of-range and no-permission states.
        this.context = builder.activity != null ? builder.activity : builder.params.context;
    }

    public void bindView(RelativeLayout layout) {
        titleText = (TextView) layout.findViewById(R.id.tv_checkin_title);
        timeText = (TextView) layout.findViewById(R.id.tv_checkin_time);
        placeText = (TextView) layout.findViewById(R.id.tv_checkin_place);
        // A fresh PanelState has state LOCATING, so the panel first shows the locating title, the
        // off background and an empty place.
        render(new PanelState());
    }

    public void render(PanelState panel) {
        int title;
        int background;
        String place;
        // Any state value other than IN_RANGE, OUT_OF_RANGE and NO_PERMISSION, LOCATING included,
        // falls to the default branch, so an unknown number looks like locating.
        switch (panel.state) {
            case PanelState.IN_RANGE:
                title = R.string.checkin_panel_sign;
                background = R.drawable.bg_checkin_button_in;
                // Only the in-range state shows the caller's place; the other states show a fixed
                // string or nothing.
                place = panel.place;
                break;
            case PanelState.OUT_OF_RANGE:
                title = R.string.checkin_panel_sign_outer;
                background = R.drawable.bg_checkin_button_out;
                place = context.getString(R.string.checkin_panel_out_of_range);
                break;
            case PanelState.NO_PERMISSION:
                title = R.string.checkin_panel_no_location;
                background = R.drawable.bg_checkin_button_off;
                place = context.getString(R.string.checkin_panel_no_permission);
                break;
            default:
                title = R.string.checkin_panel_locating;
                background = R.drawable.bg_checkin_button_off;
                place = "";
                break;
        }
        titleText.setText(title);
        titleText.setBackgroundResource(background);
        // The time is read at each render, so it shows the moment of the last render and does not
        // tick on its own.
        timeText.setText(DateFormatUtil.format(new Date(), DateFormatUtil.PATTERN_TIME));
        // A null place, as when an in-range state carries no name, is shown as an empty string.
        placeText.setText(TextUtils.isEmpty(place) ? "" : place);
    }
}
