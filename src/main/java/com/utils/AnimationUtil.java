/*
 * Both public methods delegate to slideIn or slideOut, which build a horizontal TranslateAnimation
 * measured in parent widths. Slide-in makes the view visible before moving it, so it is drawn
 * during the move. Slide-out hides a separate view only when the move ends. Fill-after is never
 * set, so each animated view returns to its layout position when its animation finishes.
 */
package com.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations for the shape-picker panel and the share-button row.
 */
public class AnimationUtil {

    /** Shows the view, sliding it in from the right. */
    public static void SequenceRightToPositionAnim(View view, int duration, int delay) {
        slideIn(view, duration, delay);
    }

    /** Slides the view out to the left, then hides layoutToHide. */
    public static void SequenceLeftToPositionAnim(View view, int duration, int delay, View layoutToHide) {
        slideOut(view, duration, delay, layoutToHide);
    }

    private static void slideIn(View view, int duration, int delay) {
        view.setVisibility(View.VISIBLE);
        // Moves from 1 to 0 parent widths: with a 1080 px parent the view starts 1080 px to the
        // right and ends where it is laid out.
        view.startAnimation(translate(1f, 0f, duration, delay));
    }

    private static void slideOut(View view, int duration, int delay, final View layoutToHide) {
        // Moves from its layout position to one full parent width to the left.
        Animation anim = translate(0f, -1f, duration, delay);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE keeps the layout's space, unlike GONE, so the views around it do not
                // shift.
                layoutToHide.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(anim);
    }

    /** Horizontal move, in parent widths, from fromX to toX. */
    private static Animation translate(float fromX, float toX, int duration, int delay) {
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        anim.setDuration(duration);
        // The offset delays the start without counting toward duration.
        anim.setStartOffset(delay);
        return anim;
    }
}
