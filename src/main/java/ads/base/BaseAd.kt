/*
 * Drives one full-screen ad slot through a prepare, load and show cycle. Construction looks up the
 * ad unit config, checks that its mode matches the required format, and builds a
 * FullScreenAdProvider mediator plus an AdSlotTracker; only then is the state Prepared. A load
 * first runs bidding through BidManager, then asks the mediator to load, passing a GAM request
 * builder when GAM is among its network types. Network callbacks arrive through a weakly held
 * listener, which updates state, informs the optional Listener and dispatches EventBus events
 * built from the shared eventParams map. Subclasses present the ad through showIfAvailable once
 * the state is Loaded.
 */
package ads.base

import android.content.Context
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.melrelix.playwiresdk.AdFormat
import com.melrelix.playwiresdk.AdNetworkProvider
import com.melrelix.playwiresdk.PWAdSize
import com.melrelix.playwiresdk.AdUnit
import com.melrelix.playwiresdk.EventBus
import com.melrelix.playwiresdk.MediatorsProvider
import adnetwork.AdContent
import adnetwork.AdNetworkError
import adnetwork.AdLoadParams
import adnetwork.AdNetwork
import adnetwork.AdNetworkType
import adnetwork.AdRequestBuilder
import adnetwork.ConsentStore as KVStore
import adslot.AdUnitProvider
import adslot.BidManager
import adslot.BuilderHolder
import adtracking.AdSlotListener
import adtracking.AdSlotState
import adtracking.AdSlotTracker
import adloading.FullScreenAdProvider
import analytics.AnalyticsReporter
import java.lang.ref.WeakReference

abstract class BaseAd(
    context: Context,
    private val adUnitName: String,
    private val listener: Listener?,
    private val mode: AdFormat,
    private val configProvider: AdUnitProvider,
    private val mediatorsProvider: MediatorsProvider,
    private val adNetworkProvider: AdNetworkProvider
) {
    /**
     * None lasts until setup succeeds, Prepared is set only by setupMediator, Loading covers
     * bidding and the mediator request, and Loaded or Failed come from network callbacks or
     * missing context or mediator.
     */
    enum class State {
        None, Prepared, Loading, Loaded, Failed
    }

    interface Listener {
        fun onLoaded(ad: BaseAd)
        fun onFailed(ad: BaseAd)
        fun onOpened(ad: BaseAd)
        fun onClosed(ad: BaseAd)
        fun onImpressed(ad: BaseAd)
        fun onReward(ad: BaseAd, type: String, amount: Int)
        fun onPresentFailed(ad: BaseAd)
    }

    /**
     * Weak so the ad does not keep the context alive; both load paths set Failed when it has been
     * cleared.
     */
    private val contextRef = WeakReference(context)
    private var mediator: FullScreenAdProvider? = null
    private var loadedAd: AdContent? = null
    private var state = State.None
    /**
     * Base fields shared by every dispatched event; setup adds "adNetwork" and each load adds
     * "load targeting", and most events send a copy with "requestTimestamp" added.
     */
    private var eventParams: MutableMap<String, Any>
    private val eventLog = KVStore()
    /**
     * Looked up once by name; a null here produces an adInitError and leaves the ad without a
     * mediator, so it never reaches Prepared.
     */
    private var adUnit: AdUnit? = configProvider.findAdUnitConfig(adUnitName)
    /**
     * Stays 0 until a load starts, so durations reported before any load are measured from zero.
     */
    private var requestTime: Long = 0
    private var loadTargeting: Map<String, Any>? = null
    private var callback: AdSlotListener? = null

    /**
     * eventParams must exist before setupMediator runs, because its validation paths dispatch
     * errors carrying this map.
     */
    init {
        eventParams = mutableMapOf(
            "adMode" to (adUnit?.mode?.name ?: ""),
            "adName" to (adUnit?.name ?: ""),
            "gadUnitId" to (adUnit?.gadUnitId ?: ""),
            "appLovinUnitId" to (adUnit?.appLovinUnitId ?: ""),
            "config targeting" to (adUnit?.customTargets ?: emptyMap())
        )
        setupMediator()
    }

    /**
     * Dispatches adInitError on every call while the unit is missing, not only the first time.
     */
    protected fun getAdUnit(): AdUnit? {
        if (adUnit == null) {
            EventBus.dispatch(
                "adInitError",
                true,
                eventParams,
                mutableMapOf("error" to "adUnit Not Found")
            )
        }
        return adUnit
    }

    fun getLoadedAd(): AdContent? = loadedAd
    internal fun getMediator(): FullScreenAdProvider? = mediator
    fun setState(state: State) { this.state = state }
    fun getListener(): Listener? = listener
    fun isAdLoaded() = state == State.Loaded
    fun getEventParams(): Map<String, Any> = eventParams
    fun getEventLog(): KVStore = eventLog

    fun load() {
        loadWithParams(AdLoadParams())
    }

    open fun loadWithParams(params: AdLoadParams) {
        // applyLoadParams stores the targeting and always returns true, so only the Prepared check
        // can stop a load; the targeting is saved even when that check fails.
        if (!applyLoadParams(params) || !isPrepared()) return
        doLoad()
    }

    private fun applyLoadParams(params: AdLoadParams): Boolean {
        loadTargeting = params.getTargeting()
        return true
    }

    private fun setupMediator() {
        val unit = getAdUnit() ?: return
        if (!isModeValid(unit)) return
        val mediator = FullScreenAdProvider(unit, adNetworkProvider).apply {
            adListener = createAdListener()
            this@BaseAd.mediator = this
        }
        // Units without GAM sizes are tracked with a 0 by 0 size.
        val adSize = unit.gadSizes?.firstOrNull() ?: PWAdSize(0, 0)
        val network = mediator.types.firstOrNull()
        // The two trailing zeros are passed to AdSlotState as they stand.
        val slotState = AdSlotState(adUnitName, adSize, unit.mode, network, 0, 0)
        callback = AdSlotTracker(slotState = slotState)
        // Without a concrete network type the unit is reported as bidding
        val adNetwork = network?.label ?: "bidding"
        eventParams["adNetwork"] = adNetwork
        // Reached only when the unit exists and its mode matches, so Prepared implies a non-null
        // mediator.
        state = State.Prepared
    }

    // Holds the ad weakly so the network callbacks don't keep it alive
    private fun createAdListener(): AdNetwork.FullScreenAdListener = object : AdNetwork.FullScreenAdListener {
        // Callbacks that arrive after the ad has been collected are dropped silently.
        private val ref = WeakReference(this@BaseAd)
        override fun onAdLoaded(ad: AdContent) { ref.get()?.onAdLoaded(ad) }
        override fun onAdLoadFailed(error: AdNetworkError) { ref.get()?.onAdFailed(error) }
        override fun onAdShown() { ref.get()?.onAdOpened() }
        override fun onAdDismissed() { ref.get()?.onAdClosed() }
        override fun onReward(type: String, amount: Int) {
            ref.get()?.handleReward(type, amount)
        }

        override fun onAdImpression() { ref.get()?.handleImpression() }
        override fun onAdCompleted() {}
        override fun onAdClicked() {}
        override fun onAdShowFailed(error: AdNetworkError) { ref.get()?.onAdPresentationFailed(error) }
        // Revenue is not forwarded to the Listener; it only completes the bid on the slot tracker.
        override fun onAdRevenue(price: Double) {
            ref.get()?.let { it.callback?.onBidCompleted(price) }
        }
    }

    /**
     * A mismatch reports both the required mode and the configured one, and the ad then stays in
     * State.None.
     */
    private fun isModeValid(unit: AdUnit): Boolean {
        if (unit.mode == mode) return true
        EventBus.dispatch(
            "adInitError",
            true,
            eventParams,
            mutableMapOf(
                "error" to "wrong adUnit mode",
                "mode required" to mode.name,
                "mode present in config" to unit.mode?.name
            )
        )
        return false
    }

    private fun isPrepared(): Boolean {
        if (state == State.Prepared) return true
        EventBus.dispatch(
            "adLoadError",
            true,
            eventParams,
            mutableMapOf("error" to "ad not prepared to be loaded")
        )
        return false
    }

    private fun isLoaded(): Boolean {
        if (state == State.Loaded) return true
        EventBus.dispatch(
            "adLoadError",
            true,
            eventParams,
            mutableMapOf("error" to "ad not loaded, can't be shown")
        )
        return false
    }

    protected open fun doLoad() {
        val unit = getAdUnit()
        if (unit == null) {
            state = State.Failed
            return
        }
        loadAdUnit(unit)
    }

    protected fun loadAdUnit(adUnit: AdUnit) {
        val context = contextRef.get()
        val mediator = this.mediator
        if (context == null || mediator == null) {
            state = State.Failed
            return
        }
        // The current screen orientation is reported to analytics before each request.
        val orientation = context.resources.configuration.orientation
        AnalyticsReporter.getInstance().setScreenOrientation(orientation)
        callback?.onRequestStarted()
        requestTime = EventBus.timestamp()
        // The copy is taken before "load targeting" is added below, so the bid manager's log
        // context lacks it while later events include it.
        val loadParams = HashMap(eventParams).apply {
            put("requestTimestamp", requestTime)
        }
        eventParams["load targeting"] = loadTargeting ?: emptyMap<String, Any>()
        state = State.Loading
        val bidManager = BidManager(adUnit.name, configProvider, callback)
        bidManager.logContext = loadParams
        // Bidding runs over the mediator's non-null ad contents; the completion block then asks
        // the mediator for the ad using whichever request bidding selected, which may be null.
        bidManager.startBidding(
            context = context,
            adContents = mediator.ads.values.filterNotNull()
        ) {
            callback?.onResponseReceived()
            requestMediatorAd(bidManager.selectedRequest)
        }
    }

    private fun requestMediatorAd(holder: BuilderHolder?) {
        val context = contextRef.get()
        val mediator = this.mediator
        if (context == null || mediator == null) {
            state = State.Failed
            return
        }
        val map = mutableMapOf<String, Any>()
        // Only GAM receives a prepared builder; for other network types the mediator is given an
        // empty map.
        if (mediator.types.contains(AdNetworkType.GAM)) {
            map["GAMAdRequestBuilder"] = buildGamRequest(holder)
        }
        mediator.load(context, map)
    }

    private fun buildGamRequest(holder: BuilderHolder?): AdManagerAdRequest.Builder {
        // Without a selected bid a fresh builder is used; either way mediatorsProvider configures
        // it before config targeting, load targeting and the event log are applied.
        val builder = holder?.builder ?: AdManagerAdRequest.Builder()
        mediatorsProvider.configureRequest(builder)
        return AdRequestBuilder().build(builder, adUnit?.customTargets, loadTargeting, eventLog)
    }

    /**
     * State is checked first and the subclass's own readiness second; each failure dispatches
     * adLoadError and the presentation handler is skipped.
     */
    protected fun showIfAvailable(isAdAvailable: () -> Boolean, presentationHandler: () -> Unit) {
        if (!isLoaded()) return
        if (!isAdAvailable()) {
            EventBus.dispatch(
                "adLoadError",
                true,
                eventParams,
                mutableMapOf("error" to "ad internal representation not prepared")
            )
            return
        }
        presentationHandler()
    }

    /**
     * The tracker is told the slot closed unsuccessfully, and a null error message is reported as
     * an empty string.
     */
    protected open fun onAdFailed(error: Error) {
        callback?.onSlotClosed(false)
        state = State.Failed
        trackRequestFailure(error.message ?: "")
        listener?.onFailed(this)
    }

    /**
     * The content is stored before listeners run, so getLoadedAd already returns it inside
     * onLoaded.
     */
    protected open fun onAdLoaded(ad: AdContent) {
        loadedAd = ad
        callback?.onSlotClosed(true)
        state = State.Loaded
        trackRequestSuccess()
        listener?.onLoaded(this)
    }

    protected open fun onAdOpened() { listener?.onOpened(this) }
    /**
     * Closing drops the stored content but leaves the state unchanged.
     */
    protected open fun onAdClosed() { loadedAd = null; listener?.onClosed(this) }
    protected open fun onAdPresentationFailed(error: Error) { listener?.onPresentFailed(this) }

    private fun handleImpression() { trackImpression(); listener?.onImpressed(this) }

    private fun handleReward(type: String, amount: Int) {
        trackReward(type, amount)
        listener?.onReward(this, type, amount)
    }

    /**
     * Duration is the current time minus the request start, e.g. a start at 1000 and success at
     * 1450 reports 450 in EventBus.timestamp units.
     */
    private fun trackRequestSuccess() {
        val map = HashMap(eventParams).apply {
            put("requestTimestamp", requestTime)
        }
        val now = EventBus.timestamp()
        EventBus.dispatch(
            "adNetworkRequestSuccess",
            false, map,
            mutableMapOf(
                "timestamp" to now,
                "duration" to (now - requestTime)
            )
        )
    }

    private fun trackImpression() {
        val map = HashMap(eventParams).apply {
            put("requestTimestamp", requestTime)
        }
        EventBus.dispatch(
            "adImpression",
            false,
            map,
            mutableMapOf("timestamp" to EventBus.timestamp())
        )
    }

    /**
     * Failure events carry the same request fields and duration as success events, plus the error
     * text.
     */
    private fun trackRequestFailure(error: String) {
        val map = HashMap(eventParams).apply {
            put("requestTimestamp", requestTime)
        }
        val now = EventBus.timestamp()
        EventBus.dispatch(
            "adNetworkRequestFail",
            true, map,
            mutableMapOf(
                "error" to error,
                "timestamp" to now,
                "duration" to (now - requestTime)
            )
        )
    }

    /**
     * Unlike the other events, reward events use eventParams directly without adding
     * requestTimestamp.
     */
    private fun trackReward(type: String, amount: Int) {
        EventBus.dispatch(
            "adReward",
            false, eventParams,
            mutableMapOf("type" to type, "amount" to amount)
        )
    }
}
