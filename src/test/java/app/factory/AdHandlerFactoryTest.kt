/*
 * Drives the three handlers from AdHandlerFactory against a single MintegralEvents listener, and
 * checks the whole event list at the end.
 */
package app.factory

import android.widget.FrameLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdHandlerFactoryTest {
    @Test
    fun handlersActOnlyAfterInitialize() {
        val context = RuntimeEnvironment.getApplication()
        val listener = MintegralEvents()
        val interstitial = AdHandlerFactory.createInterstitial()
        // These calls come before initialize and add nothing; the first event comes from the load
        // after it.
        interstitial.setVideoListener(listener)
        interstitial.load()
        interstitial.initialize(context, "p", "unit-1")
        interstitial.setVideoListener(listener)
        interstitial.load()
        // One show yields both shown and closed for unit-1.
        interstitial.show()
        val bid = AdHandlerFactory.createBidInterstitial()
        bid.initialize(context, "p", "unit-2")
        bid.setVideoListener(listener)
        // An empty bid token fails the load, with the message seen in the expected list.
        bid.loadFromBid("")
        val splash = AdHandlerFactory.createSplash()
        splash.initialize("p", "unit-3")
        splash.setLoadListener(listener)
        splash.setShowListener(listener)
        val group = FrameLayout(context)
        splash.preLoadByToken("token")
        splash.show(group, "token")
        // The splash shows a TextView holding its unit id, and onDestroy removes it from the
        // group.
        assertEquals("unit-3", (group.getChildAt(0) as TextView).text)
        splash.onDestroy()
        assertEquals(0, group.childCount)
        assertEquals(listOf("loaded unit-1", "shown unit-1", "closed unit-1", "failed unit-2: empty unit id or bid token",
            "loaded unit-3", "shown unit-3", "dismissed unit-3"), listener.events)
    }
}
