package com.miguelcatalan.materialsearchview.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;

@SuppressWarnings("ALL")
public class a_2 {

    public static int a = 150;
    public static int b = 400;
    public static int c = 800;

    public interface a_3 {
        // Called when the animation starts.
        boolean a(View view);

        // Called when the animation ends.
        boolean b(View view);


        // Called when the animation is cancelled.
        boolean c(View view);
    }

    /**
     * Makes v visible at zero alpha, then hands 1.0f and duration to the chain below. If the
     * listener's start or end callback returns true, the drawing cache is left alone.
     */
    public static void a(final View v, int duration, final a_3 listener) {
        v.setVisibility(View.VISIBLE);
        v.setAlpha(0.0f);
        ViewPropertyAnimatorListener animationListenerAdapter = null;
        if (listener != null) {
            animationListenerAdapter = new ViewPropertyAnimatorListener() {
                public void onAnimationEnd(View view) {
                    if (!listener.b(view))
                        view.setDrawingCacheEnabled(false);
                }

                public void onAnimationCancel(View view) {
                }

                public void onAnimationStart(View view) {
                    // Returning false here enables the drawing cache for the run; the end callback
                    // disables it again on the same condition.
                    if (!listener.a(view))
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
    public static void a(final View v, final a_3 listener) {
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
        v.setVisibility(View.VISIBLE);

        // listener is used without a null check, so it must not be null.
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.a(v);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.b(v);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.c(v);
            }
        });

        anim.start();
    }
}
