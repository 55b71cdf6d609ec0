/*
 * Subscribes a filtered handler to the global EventBus and checks which dispatches reach it, that
 * its token ends the subscription, and that the logger subscription writes events to logcat tags.
 * The bus is global, so subscribers from earlier tests may still be attached.
 */
package com.melrelix.playwiresdk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class EventBusTest {
    @Test
    fun subscribersGetWhatTheirFilterAcceptsAndTheLoggerPrintsEvents() {
        val seen = mutableListOf<String>()
        val listener = Any()
        // The filter accepts critical events and "log". The handler records event, context and
        // data.
        val token = EventBus.subscribe(listener, { event, critical, _ -> critical || event == "log" }) { _, event, _, context, data ->
            seen += "$event $context $data"
        }
        EventBus.dispatch("adLoadError", true, null, mapOf("error" to "x"))
        EventBus.dispatch("biddingStart", false, mapOf("a" to 1), null)
        EventBus.log("hello")
        // A null context or null data shows as "{}". Non-critical biddingStart is filtered out,
        // and log("hello") arrives as event "log" with data {message=hello}.
        assertEquals(listOf("adLoadError {} {error=x}", "log {} {message=hello}"), seen)
        // Its token unsubscribes the listener.
        token.cancel()
        EventBus.log("after cancel")
        assertEquals(2, seen.size)

        EventBus.subscribeLogger()
        EventBus.log("to logcat")
        EventBus.dispatch("biddingEnd", false, null, null)
        // Log messages go under "PWSDK Log" unchanged; other events go under "PWSDK" as "Event :
        // name".
        assertTrue(ShadowLog.getLogsForTag("PWSDK Log").any { it.msg == "to logcat" })
        assertTrue(ShadowLog.getLogsForTag("PWSDK").any { it.msg.contains("Event : biddingEnd") })
    }
}
