/*
 * Stand-in for q.rorbin.badgeview.Badge (BadgeView library, not served): the members TodoShortcutView calls.
 */
package q.rorbin.badgeview;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface Badge {

    Badge bindTarget(View target);

    Badge setBadgeBackgroundColor(int color);

    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge setBadgeNumber(int number);

    Badge setBadgeGravity(int gravity);

    Badge setShowShadow(boolean showShadow);

    Badge setBadgeBackground(Drawable background);

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);
}
