/*
 * Tracks two pointers across one touch sequence. The second finger down starts tracking, and each
 * move recomputes the angle of the line between the pair. Lifting either tracked finger, or the
 * last finger, ends tracking. The listener gets begin, per-move and end calls, and reads the
 * detector's public fields during each one.
 */
package gesture.rotation

import android.view.MotionEvent
import kotlin.math.PI
import kotlin.math.atan2

/**
 * Follows the first two pointers of a touch sequence and reports how far the line between them
 * turns: [rotationDelta] in radians since the last report (counter-clockwise on screen is
 * positive), [timeDelta] in milliseconds, and the pointers' midpoint as the focus.
 */
class RotationGestureDetector(private val listener: RotationGestureListener) {
  interface RotationGestureListener {
    fun onRotationBegin(detector: RotationGestureDetector): Boolean
    fun onRotation(detector: RotationGestureDetector): Boolean
    fun onRotationEnd(detector: RotationGestureDetector)
  }

  private var inProgress = false
  /**
   * Stores ids, not indexes, since a pointer's index can shift as other fingers go up or down.
   */
  private val pointerIds = IntArray(2)
  private var previousAngle = 0.0
  private var previousTime = 0L

  var focusX = 0f
    private set
  var focusY = 0f
    private set
  var rotationDelta = 0.0
    private set
  var timeDelta = 0L
    private set

  fun onTouchEvent(event: MotionEvent): Boolean {
    when (event.actionMasked) {
      // A new touch sequence discards any unfinished rotation without an end call.
      MotionEvent.ACTION_DOWN -> inProgress = false
      // While tracking, any finger beyond the second is ignored.
      MotionEvent.ACTION_POINTER_DOWN -> if (!inProgress) {
        pointerIds[0] = event.getPointerId(0)
        pointerIds[1] = event.getPointerId(event.actionIndex)
        inProgress = true
        previousTime = event.eventTime
        // NaN marks the first sample, so the begin report carries a rotation of zero.
        previousAngle = Double.NaN
        update(event)
        listener.onRotationBegin(this)
      }
      MotionEvent.ACTION_MOVE -> if (inProgress) {
        update(event)
        listener.onRotation(this)
      }
      // Lifting a finger other than the tracked two does not end the gesture.
      MotionEvent.ACTION_POINTER_UP -> if (inProgress && event.getPointerId(event.actionIndex) in pointerIds) {
        finish()
      }
      MotionEvent.ACTION_UP -> if (inProgress) finish()
    }
    return true
  }

  private fun update(event: MotionEvent) {
    val first = event.findPointerIndex(pointerIds[0])
    val second = event.findPointerIndex(pointerIds[1])
    // If a tracked pointer is missing from this event, the last values stay as they were.
    if (first < 0 || second < 0) return
    val x0 = event.getX(first)
    val y0 = event.getY(first)
    val x1 = event.getX(second)
    val y1 = event.getY(second)
    focusX = (x0 + x1) / 2
    focusY = (y0 + y1) / 2
    // Screen y grows downwards, so it is negated to make counter-clockwise positive.
    val angle = atan2(-(y1 - y0).toDouble(), (x1 - x0).toDouble())
    var delta = if (previousAngle.isNaN()) 0.0 else angle - previousAngle
    // The shorter way round: a step across the +-PI seam stays small.
    if (delta > PI) delta -= 2 * PI else if (delta < -PI) delta += 2 * PI
    rotationDelta = delta
    previousAngle = angle
    // Time since the previous report; at begin it is zero, since previousTime was just set to this
    // event's time.
    timeDelta = event.eventTime - previousTime
    previousTime = event.eventTime
  }

  private fun finish() {
    inProgress = false
    listener.onRotationEnd(this)
  }
}
