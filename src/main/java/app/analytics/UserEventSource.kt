package app.analytics

import android.view.MotionEvent
import app.ads.model.UserEventType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlin.math.abs

/**
 * The stream of user actions. An activity hands its touches to onTouchEvent (a tap becomes a
 * CLICK at its point, a longer move a SWIPE in its main direction); other sources emit directly.
 */
object UserEventSource {
    private val events = MutableSharedFlow<UserEvent>(extraBufferCapacity = 64)
    private var downX = 0f
    private var downY = 0f

    /** A move shorter than this many pixels is a tap. */
    private const val SWIPE_MIN_PX = 48f

    fun eventFlow(): Flow<UserEvent> = events.asSharedFlow()

    fun emit(event: UserEvent) {
        events.tryEmit(event)
    }

    fun onTouchEvent(event: MotionEvent, key: String = "") {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }

            MotionEvent.ACTION_UP -> {
                val dx = event.x - downX
                val dy = event.y - downY
                val type = when {
                    abs(dx) < SWIPE_MIN_PX && abs(dy) < SWIPE_MIN_PX -> UserEventType.CLICK
                    abs(dy) >= abs(dx) -> if (dy < 0) UserEventType.SWIPE_UP else UserEventType.SWIPE_DOWN
                    else -> if (dx < 0) UserEventType.SWIPE_LEFT else UserEventType.SWIPE_RIGHT
                }
                emit(UserEvent(type, key, "${event.x},${event.y}"))
            }
        }
    }
}
