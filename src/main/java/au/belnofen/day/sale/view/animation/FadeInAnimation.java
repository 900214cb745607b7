/*
 * Fades an image view from alpha 100 up to 255 over the animation's run, asking the view and its
 * parent to lay out again on every frame.
 */
package au.belnofen.day.sale.view.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

public final class FadeInAnimation extends Animation {
    View target;

    public FadeInAnimation(View view) {
        target=view;
    }

    /**
     * Maps the interpolated factor 0 to 1 onto alpha 100 to 255; at 0.5 it sets 100 + round(77.5)
     * = 178. The target must be an ImageView, or the cast throws.
     */
    @Override
    protected final void applyTransformation(float factor, Transformation transform) {
        ((ImageView)target).setAlpha(100 + Math.round(155 * factor));
        target.requestLayout();
        target.getParent().requestLayout();
    }

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public final boolean willChangeBounds() {
        return true;
    }
}
