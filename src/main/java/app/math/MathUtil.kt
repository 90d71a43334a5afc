package app.math

import kotlin.random.Random

object MathUtil {
    /** A random value in [min, max); min itself when the range is empty. */
    fun randomBetween(min: Double, max: Double): Double = if (max > min) Random.nextDouble(min, max) else min
}
