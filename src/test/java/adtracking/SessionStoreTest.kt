/*
 * Tests SessionStore against the SharedPreferences file it persists to: request keys share a
 * session id and sampling ticket within a session, the user id and session survive a new store,
 * and a session ends by its stored start time. The second test rewrites session_start_time
 * directly and builds a fresh store to see the effect.
 */
package adtracking

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SessionStoreTest {
    private val context = RuntimeEnvironment.getApplication()
    private val prefs = context.getSharedPreferences("rallavel_prefs", 0)

    @Test
    fun requestKeysShareOneSessionAndTicket() {
        val store = SessionStore(context)
        val first = store.createRequestKey()
        val second = store.createRequestKey()
        assertNotEquals(first.requestId, second.requestId)
        assertEquals(first.sessionId, second.sessionId)
        assertEquals(first.sessionSamplingTicket, second.sessionSamplingTicket, 0.0)
        assertTrue(first.sessionSamplingTicket in 0.0..1.0)
        assertTrue(first.sessionId.startsWith("app_session_") && first.requestId.startsWith("app_request_"))
        // The user id and the session outlive the store; the ticket comes back as a stored Float.
        val userId = store.getOrCreateUserId()
        val reloaded = SessionStore(context)
        assertEquals(userId, reloaded.getOrCreateUserId())
        val key = reloaded.createRequestKey()
        assertEquals(first.sessionId, key.sessionId)
        // Float storage loses precision, e.g. 0.123456789 comes back as about 0.12345679, so the
        // expected ticket is rounded through Float the same way.
        assertEquals(first.sessionSamplingTicket.toFloat().toDouble(), key.sessionSamplingTicket, 0.0)
    }

    @Test
    fun sessionEndsThirtyMinutesAfterItsStart() {
        val session = SessionStore(context).createRequestKey().sessionId
        fun sessionStartedAgo(millis: Long): String {
            prefs.edit().putLong("session_start_time", System.currentTimeMillis() - millis).commit()
            return SessionStore(context).createRequestKey().sessionId
        }
        // 29 minutes lies inside the window and 30 minutes plus a second lies outside it,
        // bracketing the 30-minute limit.
        assertEquals(session, sessionStartedAgo(29 * 60_000L))
        val next = sessionStartedAgo(30 * 60_000L + 1_000)
        assertNotEquals(session, next)
        // The new session id is also written back to the preferences.
        assertEquals(next, prefs.getString("session_id", null))
    }
}
