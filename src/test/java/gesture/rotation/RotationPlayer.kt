/*
 * Builds the MotionEvent sequence for a two-finger rotation and feeds it to a
 * RotationGestureHandler. touch makes an event with pointer ids 0, 1, and so on at the given
 * points; turned places the second finger on a circle of radius 100 around the first at (100,
 * 100); and playRotation plays down, second down, two moves, second up and up, 16 ms apart.
 */
package gesture.rotation

import android.os.SystemClock
import android.view.MotionEvent
import kotlin.math.cos
import kotlin.math.sin

/**
 * Down time and event time are both now, with unit pressure and size and no meta state, buttons,
 * flags or source.
 */
private fun touch(action: Int, vararg points: Pair<Float, Float>): MotionEvent {
    val properties = Array(points.size) { MotionEvent.PointerProperties().apply { id = it } }
    val coords = Array(points.size) { MotionEvent.PointerCoords().apply { x = points[it].first; y = points[it].second } }
    val now = SystemClock.uptimeMillis()
    return MotionEvent.obtain(now, now, action, points.size, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
}

private fun turned(degrees: Double): Pair<Float, Float> {
    val angle = Math.toRadians(degrees)
    // y is subtracted because screen y grows downward, so positive degrees turn counter-clockwise
    // on screen: 0 degrees gives (200, 100) and 90 gives (100, 0).
    return (100 + 100 * cos(angle)).toFloat() to (100 - 100 * sin(angle)).toFloat()
}

/**
 * Plays a two-finger gesture on [handler]: the second finger turns [degrees] around the first in two
 * moves, then lifts, then the first lifts. Returns the handler's state after each event.
 */
fun playRotation(handler: RotationGestureHandler, degrees: Double): List<Int> {
    // The pointer index goes into the action's index bits, marking that it is the second pointer
    // that goes down or up.
    val second = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
    return listOf(
        { touch(MotionEvent.ACTION_DOWN, 100f to 100f) },
        { touch(MotionEvent.ACTION_POINTER_DOWN or second, 100f to 100f, turned(0.0)) },
        { touch(MotionEvent.ACTION_MOVE, 100f to 100f, turned(degrees / 2)) },
        { touch(MotionEvent.ACTION_MOVE, 100f to 100f, turned(degrees)) },
        { touch(MotionEvent.ACTION_POINTER_UP or second, 100f to 100f, turned(degrees)) },
        { touch(MotionEvent.ACTION_UP, 100f to 100f) },
    ).map { makeEvent ->
        SystemClock.sleep(16)
        // Each event is made only after the sleep, so its time is later than the previous one.
        val event = makeEvent()
        handler.handle(event, event)
        handler.state
    }
}
