/*
 * Fades two views from opaque to transparent at the same time and then removes them from layout.
 * start() runs a set that animates both alphas together over the given duration. Its listener
 * makes both views visible on hardware layers for the run, and at the end sets them GONE and drops
 * the layers.
 */
package com.synevik.library.utils.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class FadeOutAnimation {

    public static void start(View firstView, View secondView, long duration) {
        AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playSequentially(hideAnimatorSet(firstView, secondView, duration));
        mAnimatorSet.addListener(getListener(firstView, secondView));
        mAnimatorSet.start();
    }

    private static AnimatorSet hideAnimatorSet(final View firstView, final View secondView, long duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet
                .setDuration(duration)
                .playTogether(
                        ObjectAnimator.ofFloat(firstView, View.ALPHA, 1.f, 0.0f),
                        ObjectAnimator.ofFloat(secondView, View.ALPHA, 1.f, 0.0f)
                );
        return animatorSet;
    }

    private static AnimatorListenerAdapter getListener(final View firstView, final View secondView) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Making the views visible first lets a fade-out start from views that were
                // hidden, and the hardware layer is held only while the alpha changes.
                firstView.setVisibility(View.VISIBLE);
                firstView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                secondView.setVisibility(View.VISIBLE);
                secondView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // GONE rather than INVISIBLE, so the views take no layout space once they are
                // fully transparent.
                firstView.setVisibility(View.GONE);
                firstView.setLayerType(View.LAYER_TYPE_NONE, null);

                secondView.setVisibility(View.GONE);
                secondView.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        };

    }
}
