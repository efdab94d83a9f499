/*
 * Animates a height change by writing the view's layout height on every frame and asking for a new
 * layout.
 */
package com.garvotia.hopes.cura.view.common;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Changes a view's height from fromHeight to toHeight over the animation's duration.
 */
public class ResizeAnimation extends Animation {

    private final View mView;
    private final int mFromHeight;
    private final int mToHeight;

    public ResizeAnimation(View view, int fromHeight, int toHeight) {
        mView = view;
        mFromHeight = fromHeight;
        mToHeight = toHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // For example, going from 100 to 300, at time 0.25 the height is 100 + 200 × 0.25 = 150.
        // Shrinking works too, because the difference is then negative. The cast truncates toward
        // zero.
        mView.getLayoutParams().height = (int) (mFromHeight + (mToHeight - mFromHeight) * interpolatedTime);
        // Without a new layout pass, the changed layout params would not be measured or drawn.
        mView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        // Tells the animation framework that the view's bounds change during the animation.
        return true;
    }
}
