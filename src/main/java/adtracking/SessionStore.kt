package adtracking

import android.content.Context
import android.content.SharedPreferences
import analytics.AnalyticsReporter
import androidx.core.content.edit
import com.melrelix.playwiresdk.generateUniqueId

/**
 * Persists session ID and user ID across app restarts.
 *
 * Session ID: expires 30 min after the session started — a new ID is generated then.
 * User ID: Persistent — never changes once generated.
 */
internal class SessionStore(context: Context): SessionProvider {
    private companion object {
        const val SESSION_ID_KEY = "session_id"
        const val SESSION_START_TIME_KEY = "session_start_time"
        const val SESSION_SAMPLING_TICKET_KEY = "session_sampling_ticket"
        const val USER_ID_KEY = "user_id"
        private const val SESSION_IDLE_TIMEOUT_MS = 1_800_000L // 30 minutes
    }

    /**
     * If preferences can't be opened, prefs stays null and IDs live only in memory for this
     * instance.
     */
    private var prefs: SharedPreferences? = try {
        context.getSharedPreferences("rallavel_prefs", Context.MODE_PRIVATE)
    } catch (_: Exception) {
        null
    }

    private var userId: String? = prefs?.getString(USER_ID_KEY, null)

    private var sessionId: String? = prefs?.getString(SESSION_ID_KEY, null)
    /**
     * 0 is the read default, so a missing start time becomes null and the stored session counts as
     * inactive.
     */
    private var sessionStartTime: Long? = prefs?.getLong(SESSION_START_TIME_KEY, 0L)?.takeIf { it != 0L }
    /**
     * A missing ticket reads as 0.0. It is stored as a Float, so a reloaded ticket loses Double
     * precision.
     */
    private var samplingTicket: Double = prefs?.getFloat(SESSION_SAMPLING_TICKET_KEY, 0f)?.takeIf { it != 0f }?.toDouble() ?: 0.0

    /**
     * Creates a new unique session ID.
     */
    private fun startNewSession(): String {
        val newSessionId = generateUniqueId("app_session")
        val time = System.currentTimeMillis()
        sessionId = newSessionId
        sessionStartTime = time
        // A value in [0, 1), drawn once per session so all of that session's requests share it.
        samplingTicket = Math.random()

        // commit = true writes synchronously before returning.
        prefs?.edit(commit = true) {
            putString(SESSION_ID_KEY, newSessionId)
            putLong(SESSION_START_TIME_KEY, time)
            putFloat(SESSION_SAMPLING_TICKET_KEY, samplingTicket.toFloat())
        }

        return newSessionId
    }

    /**
     * Returns the current active session ID, or creates a new one if the session has expired.
     * Tracks new sessions automatically.
     */
    private fun getOrCreateSessionId(): String {
        val activeSessionId = getActiveSessionId()
        if (activeSessionId == null) {
            val newSessionId = startNewSession()
            AnalyticsReporter.getInstance().trackRampSession(newSessionId)
            return newSessionId
        }
        return activeSessionId
    }

    /**
     * Returns the current valid session ID if within timeout window, otherwise null.
     */
    private fun getActiveSessionId(): String? {
        val storedSessionId = sessionId ?: return null
        val startTime = sessionStartTime ?: return null

        // This counts from session start, not last use. Started at 0, a call at 1_800_000 ms
        // reuses it and one at 1_800_001 starts a new session.
        return if (System.currentTimeMillis() - startTime <= SESSION_IDLE_TIMEOUT_MS) {
            storedSessionId
        } else {
            null
        }
    }

    /**
     * sessionId is evaluated before sessionSamplingTicket, so a key that starts a new session
     * carries that session's ticket.
     */
    override fun createRequestKey(): RequestKey = RequestKey(
        requestId = generateUniqueId("app_request"),
        sessionId = getOrCreateSessionId(),
        sessionSamplingTicket = samplingTicket

    )

    /**
     * Returns the persistent user ID, creating one if it doesn't exist.
     * User ID persists across sessions and never changes once generated.
     */
    fun getOrCreateUserId(): String {
        return userId ?: generateUniqueId("app_user").also {
            userId = it
            prefs?.edit(commit = true) {
                putString(USER_ID_KEY, it)
            }
        }
    }
}
