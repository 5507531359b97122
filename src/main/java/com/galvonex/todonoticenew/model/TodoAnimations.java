/*
 * Static helpers that start view animations: scaling a view down to nothing or up from nothing
 * about its centre, a delayed shrink with fade and upward slide, and a height collapse that ends
 * by hiding the view. Each helper attaches the given listener only when it is non-null, so callers
 * can pass null when they need no end callback. Only collapse changes layout parameters and
 * visibility; the scale helpers transform drawing only.
 */
package com.galvonex.todonoticenew.model;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

public class TodoAnimations {

    /**
     * 缩小的动画
     */
    public static void scaleDown(final View view, Animation.AnimationListener listener) {
        // Pivots at 0.5 of the view's own width and height, so the view shrinks toward its centre
        // over 200 ms.
        Animation anim = new ScaleAnimation(1.0f, 0, 1.0f, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        if (listener != null) anim.setAnimationListener(listener);
        anim.setDuration(200);
        anim.setInterpolator(new AccelerateInterpolator());
        view.startAnimation(anim);
    }

    /**
     * 放大的动画
     */
    public static void scaleUp(final View view, Animation.AnimationListener listener) {
        Animation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        if (listener != null) anim.setAnimationListener(listener);
        anim.setDuration(150);
        anim.setInterpolator(new AccelerateInterpolator());
        view.requestLayout();
        view.startAnimation(anim);
    }

    /**
     * Shrink + Fade out + Slide up
     */
    public static void fadeOutAndSlide(final View view, Animation.AnimationListener listener) {
        // Passing true makes the children share the set's interpolator, so the
        // AccelerateInterpolator set below drives all three animations.
        AnimationSet set = new AnimationSet(true);
        if (listener != null) set.setAnimationListener(listener);

        Animation scale = new ScaleAnimation(1.0f, 0.4f, 1.0f, 0.4f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        Animation alpha = new AlphaAnimation(1.0f, 0.0f);
        // The Y offset is a fraction of the view's own height: a 100 px tall view ends 60 px
        // higher, while X does not move.
        Animation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.6f);
        set.addAnimation(scale);
        set.addAnimation(alpha);
        set.addAnimation(translate);
        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(300);
        // Fill-after keeps the final shrunk, transparent and shifted frame once the set ends,
        // instead of snapping back to the original look.
        set.setFillAfter(true);
        set.setFillEnabled(true);
        // The set starts 300 ms after this call and runs for 300 ms, so the listener's end event
        // comes about 600 ms after the call.
        set.setStartOffset(300);
        view.startAnimation(set);
    }

    /**
     * 高度收起到0后隐藏
     */
    public static void collapse(final View v, Animation.AnimationListener listener) {
        // Captured once before the animation, so the view must already have been measured; an
        // unmeasured view gives 0 and nothing shrinks.
        final int initialHeight = v.getMeasuredHeight();
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view is hidden rather than set to height 0, so its layout
                // height keeps the value from the previous frame.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // For example, with an initial height of 200 at interpolatedTime 0.25, the
                    // height becomes 200 - 50 = 150.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        if (listener != null) anim.setAnimationListener(listener);

        anim.setDuration(150);
        anim.setInterpolator(new AccelerateInterpolator());
        v.startAnimation(anim);
    }

}
