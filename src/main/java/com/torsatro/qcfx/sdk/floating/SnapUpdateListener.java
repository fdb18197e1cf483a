/*
 * Animator callback that writes each animated value into the window's x and lays the window out
 * again, so the icon slides as the animator runs. toX is stored, but the position comes from the
 * animator.
 */
package com.torsatro.qcfx.sdk.floating;

import android.animation.ValueAnimator;

/**
 * Moves the floating window to each animated x while it snaps to toX.
 */
public class SnapUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public FloatingWindow window;
    public int toX;

    public SnapUpdateListener(FloatingWindow window, int toX) {
        this.window = window;
        this.toX = toX;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // A tap opens the content panel and removes the window while the snap still runs.
        if (!window.rootView.isAttachedToWindow()) return;
        // The cast means the animator must produce Integer values.
        window.layoutParams.x = (int) animation.getAnimatedValue();
        window.windowManager.updateViewLayout(window.rootView, window.layoutParams);
    }
}
