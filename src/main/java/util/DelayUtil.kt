package util

/** 挂起当前协程指定的毫秒数 */
object DelayUtil {
    suspend fun delay(ms: Long) = kotlinx.coroutines.delay(ms)

    suspend fun pause(ms: Long) = kotlinx.coroutines.delay(ms)
}
