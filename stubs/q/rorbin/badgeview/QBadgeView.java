/*
 * Stand-in for q.rorbin.badgeview.QBadgeView (BadgeView library, not served): a number badge on a target view.
 * Binding wraps the target in a frame that also holds the badge; the badge shows its number (99+ above 99) and is
 * hidden at 0.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class QBadgeView extends TextView implements Badge {

    private final GradientDrawable shape = new GradientDrawable();
    private int gravity = Gravity.TOP | Gravity.END;
    private int offsetX;
    private int offsetY;

    public QBadgeView(Context context) {
        super(context);
        shape.setCornerRadius(dp(10));
        setBackground(shape);
        setTextColor(0xFFFFFFFF);
        setGravity(Gravity.CENTER);
        setMinWidth((int) dp(16));
        setPadding((int) dp(4), 0, (int) dp(4), 0);
        setVisibility(GONE);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public Badge bindTarget(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout frame = new FrameLayout(getContext());
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            parent.addView(frame, index, params);
        }
        frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        place();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        shape.setColor(color);
        setBackground(shape);
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        setTextSize(isSpValue ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_PX, size);
        return this;
    }

    /**
     * Negative numbers hide the badge here; the BadgeView library shows them as a plain dot
     * without text.
     */
    @Override
    public Badge setBadgeNumber(int number) {
        setText(number > 99 ? "99+" : String.valueOf(number));
        setVisibility(number > 0 ? VISIBLE : GONE);
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        this.gravity = gravity;
        place();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        setElevation(showShadow ? dp(2) : 0);
        return this;
    }

    @Override
    public Badge setBadgeBackground(Drawable background) {
        setBackground(background != null ? background : shape);
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = (int) (isDpValue ? dp(offsetX) : offsetX);
        this.offsetY = (int) (isDpValue ? dp(offsetY) : offsetY);
        place();
        return this;
    }

    private void place() {
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            params.gravity = gravity;
            params.setMargins(offsetX, offsetY, offsetX, offsetY);
            setLayoutParams(params);
        }
    }
}
