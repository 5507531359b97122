/*
 * Stand-in for q.rorbin.badgeview.Badge (BadgeView library, not served), with the short method names
 * TodoShortcutView calls: bw bindTarget, rt setBadgeBackgroundColor, b(float, boolean) setBadgeTextSize,
 * rs setBadgeNumber, ru setBadgeGravity, nC setShowShadow, a setBadgeBackground, b(float, float, boolean)
 * setGravityOffset.
 */
package q.rorbin.badgeview;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface Badge {

    Badge bw(View target);

    Badge rt(int color);

    Badge b(float size, boolean isSpValue);

    Badge rs(int number);

    Badge ru(int gravity);

    Badge nC(boolean showShadow);

    Badge a(Drawable background);

    Badge b(float offsetX, float offsetY, boolean isDpValue);
}
