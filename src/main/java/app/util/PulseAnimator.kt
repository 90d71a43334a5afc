/*
 * Starts an endlessly repeating scale pulse on a view and returns the running animator, which the
 * caller must cancel to stop it.
 */
package app.util

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.CycleInterpolator

object PulseAnimator {
    fun startPulse(view: View, max: Float, duration: Int): ValueAnimator =
        ValueAnimator.ofFloat(1f, max).apply {
            // One sine cycle per duration: with max 1.1, the scale goes 1, 1.1, 1, 0.9, 1.
            interpolator = CycleInterpolator(1f)
            this.duration = duration.toLong()
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                val value = it.animatedValue as Float
                view.scaleX = value
                view.scaleY = value
            }
            start()
        }
}
