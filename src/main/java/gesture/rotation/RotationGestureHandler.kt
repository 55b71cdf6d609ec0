/*
 * Recognizes a two-finger rotation. The first event in the undetermined state resets progress,
 * creates a RotationGestureDetector and begins the gesture. Every event is passed to the detector,
 * and the anchor follows the detector's focus point after transformPoint converts it. The listener
 * adds up rotation and velocity and activates the handler once the total reaches five degrees. The
 * gesture ends on the detector's end callback or on ACTION_UP, and it fails on ACTION_UP if the
 * threshold was never reached.
 */
package gesture.rotation

import android.content.Context
import android.graphics.PointF
import android.view.MotionEvent
import events.HandlerHolder
import kotlin.math.abs

class RotationGestureHandler : GestureHandler() {
  /**
   * create ignores the Context and always returns a new handler.
   */
  class RotationGestureHandlerFactory : GestureHandler.HandlerFactory<RotationGestureHandler>() {
    override fun name(): String = "RotationGestureHandler"
    override fun classType(): Class<RotationGestureHandler> = RotationGestureHandler::class.java
    override fun create(context: Context?): RotationGestureHandler {
      return RotationGestureHandler()
    }

    override fun createEventHandler(handler: RotationGestureHandler): HandlerHolder {
      return HandlerHolder(handler)
    }
  }

  private var detector: RotationGestureDetector? = null
  var rotation = 0.0
    private set
  var rotationVelocity = 0.0
    private set
  /**
   * The anchor stays NaN until the first event, and onReset sets it back to NaN.
   */
  var anchorX = java.lang.Float.NaN
    private set
  var anchorY = java.lang.Float.NaN
    private set
  public override fun activate(cancel: Boolean) {
    // Progress is reset only when the handler is not already active, so activating an active
    // handler keeps its accumulated rotation.
    if (state != STATE_ACTIVE) {
      resetProgress()
    }
    super.activate(cancel)
  }

  override fun onHandle(event: MotionEvent, sourceEvent: MotionEvent) {
    if (state == STATE_UNDETERMINED) {
      resetProgress()
      detector = RotationGestureDetector(listener)
      // The raw event position is used as the anchor until the detector supplies a focus point.
      anchorX = event.x
      anchorY = event.y
      begin()
    }

    if (detector != null) {
      detector!!.onTouchEvent(sourceEvent)
    }

    if (detector != null) {
      val translatedAnchor =
          transformPoint(PointF(detector!!.focusX, detector!!.focusY))
      anchorX = translatedAnchor.x
      anchorY = translatedAnchor.y
    }

    val action = sourceEvent.actionMasked
    // If the last finger lifts before the handler becomes active, the gesture fails instead of
    // ending.
    if (action == MotionEvent.ACTION_UP) {
      if (state == STATE_ACTIVE) {
        end()
      } else {
        fail()
      }
    }
  }

  override fun onReset() {
    detector = null
    anchorX = java.lang.Float.NaN
    anchorY = java.lang.Float.NaN
    resetProgress()
  }

  override fun resetProgress() {
    rotationVelocity = 0.0
    rotation = 0.0
  }

  private val listener: RotationGestureDetector.RotationGestureListener =
      object : RotationGestureDetector.RotationGestureListener {
        override fun onRotationBegin(detector: RotationGestureDetector): Boolean {
          return true
        }

        override fun onRotationEnd(detector: RotationGestureDetector) {
          end()
        }

        override fun onRotation(detector: RotationGestureDetector): Boolean {
          val oldRotation = rotation
          rotation += detector.rotationDelta
          val dt = detector.timeDelta
          // For example, a delta of 0.1 rad over a timeDelta of 20 gives a velocity of 0.005. When
          // dt is 0 or less, the previous velocity is kept.
          if (dt > 0) {
            rotationVelocity = (rotation - oldRotation) / dt
          }
          // Activate once the rotation passes 5 degrees
          if (abs(rotation) >= Math.PI / 36 && state == STATE_BEGAN) {
            activate()
          }
          return true
        }
      }
}
