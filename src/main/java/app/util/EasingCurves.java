/*
 * Exposes an overshoot curve as a Compose Easing by sending each fraction to an Android
 * OvershootInterpolator with tension 2.0.
 */
package app.util;

import android.view.animation.OvershootInterpolator;

import androidx.compose.animation.core.Easing;

public abstract class EasingCurves {

    public static final Easing OvershootEasing = fraction -> overshoot(fraction);

    public static final float overshoot(float x) {
        // A new interpolator is created on each call; the output rises above 1 before settling at
        // exactly 1 when x is 1.
        return new OvershootInterpolator(2.0F).getInterpolation(x);
    }

    public static final Easing getOvershootEasing() {
        return OvershootEasing;
    }
}
