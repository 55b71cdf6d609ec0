/*
 * Keeps a gesture's state and lets subclasses turn touch events into state changes. handle first
 * resets a finished handler on a new ACTION_DOWN, then passes the event to onHandle, where a
 * subclass calls begin, activate, end or fail. Each transition is allowed only from certain
 * states, so out-of-order calls are ignored rather than raising errors.
 */
package gesture.rotation

import android.content.Context
import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import events.HandlerHolder

/**
 * Base of a gesture handler: a state machine fed with touch events through [handle].
 *
 * A handler starts UNDETERMINED, moves to BEGAN on [begin] and to ACTIVE on [activate]; [end]
 * finishes an active gesture and [fail] drops one that is not yet finished. The next ACTION_DOWN
 * after a finished gesture resets it to UNDETERMINED.
 */
abstract class GestureHandler {
  /** Makes handlers of one kind and the holders that carry their event data. */
  abstract class HandlerFactory<T : GestureHandler> {
    abstract fun name(): String
    abstract fun classType(): Class<T>
    abstract fun create(context: Context?): T
    abstract fun createEventHandler(handler: T): HandlerHolder
  }

  /**
   * Changed only through begin, activate, end, fail and reset.
   */
  var state = STATE_UNDETERMINED
    private set

  /** The view the handler is attached to; points are transformed into its coordinates. */
  var view: View? = null

  /**
   * Feeds one touch event: [event] in the view's coordinates, [sourceEvent] as it was received
   * (window coordinates).
   */
  fun handle(event: MotionEvent, sourceEvent: MotionEvent) {
    // A new touch sequence after END or FAILED starts clean; an unfinished gesture keeps its state
    // across an ACTION_DOWN.
    if (sourceEvent.actionMasked == MotionEvent.ACTION_DOWN && (state == STATE_END || state == STATE_FAILED)) {
      reset()
    }
    onHandle(event, sourceEvent)
  }

  /**
   * Also runs the onReset hook, so subclasses clear their own tracking along with the state.
   */
  fun reset() {
    state = STATE_UNDETERMINED
    onReset()
  }

  fun begin() {
    if (state == STATE_UNDETERMINED) state = STATE_BEGAN
  }

  /** [cancel] is kept for subclasses; a handler on its own has no others to cancel. */
  open fun activate(cancel: Boolean = false) {
    if (state == STATE_UNDETERMINED || state == STATE_BEGAN) state = STATE_ACTIVE
  }

  fun end() {
    if (state == STATE_ACTIVE) state = STATE_END
  }

  fun fail() {
    // END is excluded, so a finished gesture cannot become a failure afterwards.
    if (state == STATE_UNDETERMINED || state == STATE_BEGAN || state == STATE_ACTIVE) state = STATE_FAILED
  }

  /** Maps a point in window coordinates into the view's coordinates (unchanged without a view). */
  fun transformPoint(point: PointF): PointF {
    // Example: for a view at (100, 200) in the window, point (150, 260) maps to (50, 60). The
    // given point is changed in place and returned.
    val location = IntArray(2)
    view?.getLocationInWindow(location)
    point.offset(-location[0].toFloat(), -location[1].toFloat())
    return point
  }

  protected abstract fun onHandle(event: MotionEvent, sourceEvent: MotionEvent)

  protected open fun onReset() {}

  protected open fun resetProgress() {}

  companion object {
    /**
     * The numbers do not follow the lifecycle order, so states are compared only for equality,
     * never by size.
     */
    const val STATE_UNDETERMINED = 0
    const val STATE_BEGAN = 2
    const val STATE_ACTIVE = 4
    const val STATE_END = 5
    const val STATE_FAILED = 1
  }
}
