/*
 * Runs two entrance animations on a view: fadeInView fades it from transparent to opaque through
 * ViewCompat's property animator, and reveal grows a circle from near its right edge through the
 * platform circular reveal. Both report progress to an AnimationListener. fadeInView also lets the
 * listener's answers decide the drawing cache. The duration constants are preset values callers
 * can pass as the fade's duration.
 */
package com.miguelcatalan.materialsearchview.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;

@SuppressWarnings("ALL")
public class AnimationUtil {

    /**
     * Presets in milliseconds, the unit setDuration takes; they are static but not final, so any
     * code can change them for every later caller.
     */
    public static int ANIMATION_DURATION_SHORT = 150;
    public static int ANIMATION_DURATION_MEDIUM = 400;
    public static int ANIMATION_DURATION_LONG = 800;

    /**
     * Callbacks for either animation; reveal ignores the boolean results, while fadeInView reads
     * the start and end ones.
     */
    public interface AnimationListener {
        // Called when the animation starts.
        boolean onAnimationStart(View view);

        // Called when the animation ends.
        boolean onAnimationEnd(View view);


        // Called when the animation is cancelled.
        boolean onAnimationCancel(View view);
    }

    /**
     * Makes v visible at zero alpha, then hands 1.0f and duration to the chain below. If the
     * listener's start or end callback returns true, the drawing cache is left alone.
     */
    public static void fadeInView(final View v, int duration, final AnimationListener listener) {
        // Visible first, then zero alpha, so the view is shown but transparent before the fade
        // begins and never flashes at full opacity.
        v.setVisibility(View.VISIBLE);
        v.setAlpha(0.0f);
        // Stays null without a listener, and setListener(null) then runs the fade with no
        // callbacks.
        ViewPropertyAnimatorListener animationListenerAdapter = null;
        if (listener != null) {
            animationListenerAdapter = new ViewPropertyAnimatorListener() {
                public void onAnimationEnd(View view) {
                    if (!listener.onAnimationEnd(view))
                        view.setDrawingCacheEnabled(false);
                }

                // A cancelled fade leaves the drawing cache as the start callback set it.
                public void onAnimationCancel(View view) {
                }

                public void onAnimationStart(View view) {
                    // Returning false here enables the drawing cache for the run; the end callback
                    // disables it again on the same condition.
                    if (!listener.onAnimationStart(view))
                        view.setDrawingCacheEnabled(true);
                }
            };
        }

        ViewCompat.animate(v)
                .alpha(1.0f)
                .setDuration(duration)
                .setListener(animationListenerAdapter);
    }

    /**
     * createCircularReveal exists only from API 21, so callers must check the version before
     * calling this.
     */
    @TargetApi(21)
    public static void reveal(final View v, final AnimationListener listener) {
        // The centre sits 24dp in from the right edge at half height. At density 2.0 on a
        // 1080px-wide view: cx = 1080 - 48 = 1032. The radius grows from 0 to max(width, height).
        Animator anim =
                ViewAnimationUtils.createCircularReveal(v,
                        v.getWidth() - (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                24f, v.getResources().getDisplayMetrics()),
                        v.getHeight() / 2,
                        0f,
                        Math.max(v.getWidth(), v.getHeight()));
        // Made visible after the animator is built and before it starts, so the circle uncovers
        // the view from radius 0 instead of the view appearing whole.
        v.setVisibility(View.VISIBLE);

        // listener is used without a null check, so it must not be null.
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart(v);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd(v);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel(v);
            }
        });

        anim.start();
    }
}
