package app.factory

import android.widget.FrameLayout
import android.widget.TextView
import com.mbridge.msdk.newinterstitial.out.NewInterstitialWithCodeListener
import com.mbridge.msdk.out.MBSplashLoadWithCodeListener
import com.mbridge.msdk.out.MBSplashShowListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdHandlerFactoryTest {
    private val events = mutableListOf<String>()
    private val videoListener = object : NewInterstitialWithCodeListener {
        override fun onResourceLoadSuccess(unitId: String) { events += "loaded $unitId" }
        override fun onResourceLoadFailWithCode(unitId: String, code: Int, message: String) { events += "failed $unitId" }
        override fun onAdShow(unitId: String) { events += "shown $unitId" }
        override fun onAdClose(unitId: String) { events += "closed $unitId" }
        override fun onShowFailWithCode(unitId: String, code: Int, message: String) { events += "show failed $unitId" }
    }

    @Test
    fun handlersActOnlyAfterInitialize() {
        val context = RuntimeEnvironment.getApplication()
        val interstitial = AdHandlerFactory.createInterstitial()
        interstitial.setVideoListener(videoListener)
        interstitial.load()
        interstitial.initialize(context, "p", "unit-1")
        interstitial.setVideoListener(videoListener)
        interstitial.load()
        interstitial.show()
        val bid = AdHandlerFactory.createBidInterstitial()
        bid.initialize(context, "p", "unit-2")
        bid.setVideoListener(videoListener)
        bid.loadFromBid("")
        bid.showFromBid()
        assertEquals(listOf("loaded unit-1", "shown unit-1", "closed unit-1", "failed unit-2", "show failed unit-2"), events)
    }

    @Test
    fun splashShowsAPlaceholderUntilDestroyed() {
        val splash = AdHandlerFactory.createSplash()
        splash.initialize("p", "unit-3")
        splash.setLoadListener(object : MBSplashLoadWithCodeListener {
            override fun onLoadSuccessed(unitId: String) { events += "loaded $unitId" }
            override fun onLoadFailedWithCode(unitId: String, code: Int, message: String) { events += "failed $unitId" }
        })
        splash.setShowListener(object : MBSplashShowListener {
            override fun onShowSuccessed(unitId: String) { events += "shown $unitId" }
            override fun onShowFailed(unitId: String, message: String) { events += "show failed $unitId" }
            override fun onDismiss(unitId: String) { events += "dismissed $unitId" }
        })
        val group = FrameLayout(RuntimeEnvironment.getApplication())
        splash.preLoadByToken("token")
        splash.show(group, "token")
        assertEquals("unit-3", (group.getChildAt(0) as TextView).text)
        splash.onDestroy()
        assertEquals(0, group.childCount)
        assertEquals(listOf("loaded unit-3", "shown unit-3", "dismissed unit-3"), events)
    }
}
