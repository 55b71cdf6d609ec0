/*
 * Plays two-finger rotations through playRotation and checks the handler's state after each event
 * and the rotation it reports.
 */
package gesture.rotation

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RotationGestureHandlerTest {
    @Test
    fun activatesPastFiveDegreesAndEndsOrFailsUnder() {
        val handler = RotationGestureHandler()
        // Activation at 6 degrees starts the rotation again from zero; the last 6 degrees count.
        assertEquals(listOf(2, 2, 4, 4, 5, 5), playRotation(handler, 12.0))
        // rotation is in radians, so 6 degrees compares as about 0.105.
        assertEquals(Math.toRadians(6.0), handler.rotation, 1e-6)
        // A finished handler starts again on the next touch.
        assertEquals(listOf(2, 2, 2, 2, 2, 1), playRotation(handler, 4.0))
    }
}
