package util

/** 可空 Comparable 的比较，null 排在最前 */
object ComparisonUtils {
    fun <T : Comparable<*>> compareValues(a: T?, b: T?): Int = kotlin.comparisons.compareValues(a, b)

    fun <T : Comparable<*>> compare(a: T?, b: T?): Int = compareValues(a, b)
}
