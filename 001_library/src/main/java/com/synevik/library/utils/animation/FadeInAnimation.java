/*
 * Fades two views from transparent to opaque at the same time. start() wraps an inner set that
 * animates both alphas over the given duration in an outer set. It attaches a listener that makes
 * both views visible when the run starts and switches them to hardware layers when it ends, then
 * starts the outer set.
 */
package com.synevik.library.utils.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class FadeInAnimation {

    public static void start(View firstView, View secondView, long duration) {
        AnimatorSet mAnimatorSet = new AnimatorSet();
        // The outer set plays only the one inner set, so the listener on it fires once for the
        // whole fade.
        mAnimatorSet.playSequentially(showAnimatorSet(firstView, secondView, duration));
        mAnimatorSet.addListener(getListener(firstView, secondView));
        mAnimatorSet.start();
    }

    private static AnimatorSet showAnimatorSet(final View firstView, final View secondView, long duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet
                .setDuration(duration)
                .playTogether(
                        ObjectAnimator.ofFloat(firstView, View.ALPHA, 0.0f, 1.f),
                        ObjectAnimator.ofFloat(secondView, View.ALPHA, 0.0f, 1.f)
                );
        return animatorSet;
    }

    private static AnimatorListenerAdapter getListener(final View firstView, final View secondView) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Visibility is set at the start because a view that is gone or invisible would
                // not show the alpha change.
                firstView.setVisibility(View.VISIBLE);
                firstView.setLayerType(View.LAYER_TYPE_NONE, null);

                secondView.setVisibility(View.VISIBLE);
                secondView.setLayerType(View.LAYER_TYPE_NONE, null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                firstView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                secondView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        };

    }
}
