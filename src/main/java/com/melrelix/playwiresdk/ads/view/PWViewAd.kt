/*
 * Hosts one ad slot in a LinearLayout. It looks up an ad unit config by name, bids for it, and
 * lets a subclass show the winning request in an inner view. Progress is tracked in LoadStatus:
 * setting adUnitName while None runs initialize, which reaches Prepared, and a single load then
 * attaches the inner view and starts bidding. Callbacks from both listener objects lead into
 * onAdLoadedInternal, handleError and onImpression. These send EventBus events, update the slot
 * tracker and notify Listener. Each failure or impression schedules a timed reload through
 * RefreshService, and a reload that fires while the host lifecycle is paused waits for onResume.
 */
package com.melrelix.playwiresdk.ads.view

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.melrelix.playwiresdk.AdFormat
import com.melrelix.playwiresdk.AdNetworkProvider
import com.melrelix.playwiresdk.PWAdSize
import com.melrelix.playwiresdk.AdUnit
import com.melrelix.playwiresdk.EventBus
import com.melrelix.playwiresdk.MediatorsProvider
import com.melrelix.playwiresdk.RallavelSdkManager
import com.melrelix.playwiresdk.dpToPx
import com.melrelix.playwiresdk.remeasureView
import adnetwork.AdContent
import adnetwork.AdNetworkError
import adnetwork.AdLoadParams
import adnetwork.AdNetwork
import adnetwork.AdNetworkType
import adnetwork.AdRequestBuilder
import adnetwork.ConsentStore
import adloading.BannerAdProvider
import adslot.AdUnitProvider
import adslot.BidManager
import adslot.BuilderHolder
import adtracking.AdSlotListener
import adtracking.AdSlotState
import adtracking.AdSlotTracker
import analytics.AnalyticsReporter
import java.lang.ref.WeakReference

/** Manages an ad on the screen. */
abstract class PWViewAd(
  context: Context?,
  adUnitName: String,
  listener: Listener?
  ) : LinearLayout(context), DefaultLifecycleObserver {

  // region Internal properties and variables
  internal var configProvider: AdUnitProvider = RallavelSdkManager.adapterFactory
  internal var mediatorsProvider: MediatorsProvider = RallavelSdkManager.requestConfigurator
  internal var adNetworkProvider: AdNetworkProvider = RallavelSdkManager.serverFactory
  /**
   * Built by initialize with both network listeners attached; while it is null, startLoad sets
   * Failed and stops.
   */
  internal var viewAdLoader: BannerAdProvider? = null
    private set

  /**
   * Set at the start of every request; the success and fail events measure their duration from it.
   */
  protected var requestTimestamp: Long = 0L
  private var impressionTimestamp: Long = 0L

  /**
   * Base event context, filled in by initialize; each event copies it before adding request keys,
   * so those keys never build up here. Errors raised before it exists are sent with a null
   * context.
   */
  private var trackingParams: MutableMap<String, Any>? = null
  var adUnit: AdUnit? = null
    private set

  internal var autoRefreshService: RefreshService = TimerRefreshService()
  internal var autoload = false
  /**
   * Comes from storeParams on load; it goes into every ad request and is logged once as "load
   * targeting".
   */
  private var targetingParams: Map<String, Any?>? = null
  /**
   * Passed as consentStore to AdRequestBuilder on every request build.
   */
  val targeting = ConsentStore()
  var listener: Listener? = null
  internal var innerAdView: ViewGroup? = null
  internal var loadStatus = LoadStatus.None
  /**
   * Values are taken only while loadStatus is None and non-null, and each accepted value runs
   * initialize at once, so later assignments are silently ignored.
   */
  var adUnitName: String? = null
    set(value) {
      if (loadStatus == LoadStatus.None && value != null) {
        field = value
        initialize()
      }
    }
  private var adTracker: AdSlotListener? = null
  /**
   * False between onPause and onResume; a refresh timer that fires then only marks refreshPending.
   */
  private var active = true
  /**
   * Set when a refresh came due while paused, so that onResume can reload once.
   */
  private var refreshPending = false

  // endregion


  // region Initialization

  // Lifecycle Event Handlers
  override fun onResume(owner: LifecycleOwner) {
    super.onResume(owner)
    active = true
    // Only one deferred reload runs, however many refreshes came due during the pause.
    if (refreshPending) {
      refreshPending = false
      startLoad()
    }
  }

  override fun onPause(owner: LifecycleOwner) {
    active = false
    super.onPause(owner)
  }

  /** Initializes an ad with the given ad name. */
  init {
    // Without a LifecycleOwner context no observer is added, so active stays true and refreshes
    // always reload at once.
    if (context is LifecycleOwner) {
      context.lifecycle.addObserver(this)
    }
    // Goes through the setter, so initialize runs during construction; the listener is still null
    // at that point.
    this.adUnitName = adUnitName
    this.listener = listener
  }

  open fun initialize() {
    // Any status other than None sends adInitError and turns this ad to Failed.
    if (!checkNotInitialized()) {
      loadStatus = LoadStatus.Failed
      return
    }

    val adNameParam = requireAdUnitName()
    if (adNameParam == null) {
      loadStatus = LoadStatus.Failed
      return
    }
    // A name with no config leaves adUnit null, and resolveAdUnit then reports "adUnit Not Found".
    adUnit = configProvider.findAdUnitConfig(adNameParam)
    val adUnit = resolveAdUnit()
    // The unit's mode must equal the subclass's getAdMode, so a unit configured for another format
    // fails here.
    if (adUnit == null || !validateAdUnitMode(adUnit)) {
      loadStatus = LoadStatus.Failed
      return
    }
    viewAdLoader = BannerAdProvider(adUnit, adNetworkProvider).apply {
      adListener = createAdListener()
      sizeListener = createSizeListener()
    }
    val sizes = adUnit.gadSizes
    // When the unit lists no sizes, PWAdSize(0, 0) is recorded in the tracker state.
    val adSize = sizes?.firstOrNull() ?: PWAdSize(0, 0)
    val adMode: AdFormat = adUnit.mode
    val networkType = viewAdLoader?.types?.firstOrNull()
    // A missing interval is recorded as 0 in the slot state.
    val refreshInterval = resolveRefreshInterval(adUnit) ?: 0
    val slotState = AdSlotState(
      adNameParam,
      adSize,
      adMode,
      networkType,
      0,
      refreshInterval
    )
    adTracker = AdSlotTracker(slotState = slotState)
    // When the loader lists no network type, the network is logged as "bidding"; a missing
    // AppLovin id is logged as an empty string.
    trackingParams = mutableMapOf(
      "adMode" to adUnit.mode.name,
      "adName" to adUnit.name,
      "adNetwork" to (viewAdLoader?.types?.firstOrNull()?.label ?: "bidding"),
      "gadUnitId" to adUnit.gadUnitId,
      "appLovinUnitId" to (adUnit.appLovinUnitId ?: ""),
      "config targeting" to (adUnit.customTargets ?: emptyMap<String, Any?>())
    )
    loadStatus = LoadStatus.Prepared
  }

  // endregion

  // region Loading & Displaying Ads
  /** Loads an ad with default parameters. */
  open fun load() {
    loadWithParams(AdLoadParams())
  }

  /** Loads an ad with given parameters. */
  open fun loadWithParams(params: AdLoadParams) {
    // Only a Prepared ad can load, so a second load reports adLoadError. storeParams runs only
    // after this status check passes.
    if (!checkPrepared() || !validateParams(params)) return
    innerAdView = createInnerAdView(context)
    // A subclass may return null here, which ends in Failed without attaching anything.
    val adView = requireInnerAdView()
    if (adView == null) {
      loadStatus = LoadStatus.Failed
      return
    }
    attachInnerView(adView)
    trackingParams?.put("load targeting", targetingParams ?: emptyMap<String, Any?>())
    loadStatus = LoadStatus.Loading
    startLoad()
  }
  // endregion

  // region Lifecycle Management
  fun destroy() {
    // A second destroy reports adDestroyError and does nothing else.
    if (isDestroyed()) return
    // In None no inner view has been set up, so nothing is removed.
    if (loadStatus != LoadStatus.None) {
      removeView(innerAdView)
    }
    // Subclass cleanup runs before the status changes, so it still sees the previous loadStatus.
    releaseResources()
    loadStatus = LoadStatus.Destroyed
  }
  // endregion

  // region Validation
  private fun checkPrepared(): Boolean = checkStatus(
    expected = LoadStatus.Prepared,
    errorType = "adLoadError",
    params = mutableMapOf("error" to "ad not prepared to be loaded")
  )

  private fun checkNotInitialized(): Boolean = checkStatus(
    expected = LoadStatus.None,
    errorType = "adInitError",
    params = mutableMapOf("error" to "ad already initialized")
  )

  private fun isDestroyed(): Boolean {
    if (loadStatus == LoadStatus.Destroyed) {
      EventBus.dispatch(
        event = "adDestroyError",
        critical = true,
        context = trackingParams,
        data = mutableMapOf("error" to "ad already destroyed")
      )
      return true
    }
    return false
  }

  /**
   * Shared guard: on a status mismatch it sends a critical event of the given type, leaves
   * loadStatus unchanged and returns false.
   */
  private fun checkStatus(
    expected: LoadStatus,
    errorType: String,
    params: MutableMap<String, Any>
  ): Boolean {
    if (loadStatus != expected) {
      EventBus.dispatch(
        event = errorType,
        critical = true,
        context = trackingParams,
        data = params
      )
      return false
    }
    return true
  }

  private fun requireAdUnitName(): String? {
    if (adUnitName == null) {
      EventBus.dispatch(
        "adInitError",
        true,
        trackingParams,
        mutableMapOf("error" to "adUnitName was not configured")
      )
    }
    return adUnitName
  }

  private fun validateAdUnitMode(adUnit: AdUnit): Boolean {
    if (adUnit.mode != getAdMode()) {
      EventBus.dispatch(
        "adInitError",
        true,
        trackingParams,
        mutableMapOf("error" to "wrong adUnit mode")
      )
      loadStatus = LoadStatus.Failed
      return false
    }
    return true
  }

  /**
   * Reports adInitError for a null or empty size list and sets Failed; it returns nothing, so
   * callers must read loadStatus.
   */
  fun validateSizes(adUnit: AdUnit) {
    if (adUnit.gadSizes.isNullOrEmpty()) {
      EventBus.dispatch(
        "adInitError",
        true,
        trackingParams,
        mutableMapOf("error" to "adUnit not contains sizes")
      )
      loadStatus = LoadStatus.Failed
      return
    }
  }

  /**
   * startLoad and scheduleAutoRefresh call this too, so a missing unit at those points also
   * reports the error and sets Failed.
   */
  fun resolveAdUnit(): AdUnit? =
    adUnit ?: run {
      EventBus.dispatch(
        "adInitError",
        true,
        trackingParams,
        mutableMapOf("error" to "adUnit Not Found")
      )
      loadStatus = LoadStatus.Failed
      null
    }

  fun requireInnerAdView(): ViewGroup? {
    val adView = innerAdView
    if (adView == null) {
      EventBus.dispatch(
        "adLoadError",
        true,
        trackingParams,
        mutableMapOf("error" to "ad internal representation not prepared")
      )
    }
    return adView
  }

  protected abstract fun createInnerAdView(context: Context): ViewGroup?

  protected abstract fun getAdMode(): AdFormat

  protected abstract fun releaseResources()

  /**
   * Subclasses can override this and return false to reject the params; validateParams then
   * reports "missing required load params".
   */
  open fun storeParams(params: AdLoadParams): Boolean {
    targetingParams = params.getTargeting()
    return true
  }

  fun validateParams(params: AdLoadParams): Boolean {
    val storeSuccess = storeParams(params)
    if (!storeSuccess) {
      EventBus.dispatch(
        event = "adLoadError",
        critical = true,
        context = trackingParams,
        data = mapOf("error" to "missing required load params")
      )
    }

    return storeSuccess
  }
  // endregion

  protected fun getAdListener(): AdListener {
    return object : AdListener() {
      // adRef WeakReference to this for callback lifetime safety
      private val adRef = WeakReference(this@PWViewAd)

      override fun onAdLoaded() {
        adRef.get()?.onAdLoadedInternal()
      }

      override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        val ad = adRef.get() ?: return
        val error = loadAdError.message
        // The SDK error is reduced to its message text before going into the shared error path.
        ad.handleError(AdNetworkError(error))
      }

      override fun onAdImpression() {
        adRef.get()?.onImpression()
      }

      override fun onAdClicked() {
        adRef.get()?.let { ad -> ad.listener?.onAdClicked(ad) }
      }

      override fun onAdClosed() {
        adRef.get()?.let { ad -> ad.listener?.onAdClosed(ad) }
      }

      override fun onAdOpened() {
        adRef.get()?.let { ad -> ad.listener?.onAdOpened(ad) }
      }
    }
  }

  /**
   * Sends the fail event and closes the tracker slot as unsuccessful. Only Loading becomes Failed,
   * so a failed refresh of a Loaded ad stays Loaded. The listener is then told, and a retry is
   * scheduled at the refresh interval.
   */
  private fun handleError(error: AdNetworkError) {
    sendRequestFail(error.message.orEmpty())
    adTracker?.onSlotClosed(false)
    if (loadStatus == LoadStatus.Loading) {
      loadStatus = LoadStatus.Failed
    }
    listener?.onAdFailed(this)
    scheduleAutoRefresh()
  }

  /**
   * Used both for the first load and for every refresh; a destroyed ad or a missing unit or loader
   * stops here.
   */
  private fun startLoad() {
    if (loadStatus == LoadStatus.Destroyed) return
    val adUnit = resolveAdUnit() ?: return
    val loader = viewAdLoader ?: run {
      loadStatus = LoadStatus.Failed
      return
    }
    // The current screen orientation is reported again before each request.
    val orientation = context.resources.configuration.orientation
    AnalyticsReporter.getInstance().setScreenOrientation(orientation)
    // Clears any timer still pending, so a load started by resume or manually is not followed by
    // an extra refresh.
    cancelRefresh()
    adTracker?.onRequestStarted()
    requestTimestamp = EventBus.timestamp()
    val bidContext = trackingParams?.toMutableMap() ?: emptyMap<String, Any>().toMutableMap()
    bidContext["requestTimestamp"] = requestTimestamp
    // A new BidManager is created for each request, with the copied context that includes
    // requestTimestamp.
    val bidManager = BidManager(adUnit.name, configProvider, adTracker)
    bidManager.logContext = bidContext
    bidManager.startBidding(context, getAdContents()) {
      adTracker?.onResponseReceived()
      // selectedRequest may be null, and buildAdRequest then starts from a fresh builder.
      presentAd(adUnit, bidManager.selectedRequest)
    }
  }

  /**
   * By default the only candidate is a GAM content wrapping the inner view; with no inner view the
   * list is empty.
   */
  protected open fun getAdContents(): List<AdContent> {
    val inner = innerAdView
    return if (inner != null) listOf(AdContent(AdNetworkType.GAM, inner, null)) else emptyList()
  }

  abstract fun presentAd(adUnit: AdUnit, request: BuilderHolder?)

  /**
   * Starts from the winning bid's builder when there is one, lets the mediators configure it, then
   * merges unit targets, load targets and consent.
   */
  fun buildAdRequest(request: BuilderHolder?): AdManagerAdRequest.Builder {
    val builder = request?.builder ?: AdManagerAdRequest.Builder()
    mediatorsProvider.configureRequest(builder)
    return AdRequestBuilder().build(
      builder = builder,
      adUnitCustomTargets = adUnit?.customTargets,
      loadParamsCustomTargets = targetingParams,
      consentStore = targeting
    )
  }

  /**
   * Reloads also end here, so each successful refresh sets Loaded again; refresh is scheduled on
   * impression, not here.
   */
  protected fun onAdLoadedInternal() {
    sendRequestSuccess()
    adTracker?.onSlotClosed(true)
    loadStatus = LoadStatus.Loaded
    listener?.onAdLoaded(this)
  }

  /**
   * The next refresh is timed from the impression, not from the load.
   */
  protected fun onImpression() {
    sendImpression()
    listener?.onAdImpression(this)
    scheduleAutoRefresh()
  }

  protected fun removeInnerView() {
    requireInnerAdView()?.let { removeView(it) }
  }

  protected fun attachInnerView(innerAdView: ViewGroup) {
    (innerAdView.parent as? ViewGroup)?.removeView(innerAdView)
    addView(innerAdView)
    // Wrap-content size, centered horizontally, taking all the weight in this layout.
    val params = LayoutParams(
      LayoutParams.WRAP_CONTENT,
      LayoutParams.WRAP_CONTENT
    ).apply {
      gravity = Gravity.CENTER_HORIZONTAL
      weight = 1f
    }
    innerAdView.layoutParams = params
  }

  /**
   * Duration is the event time minus requestTimestamp: a request at 1000 and a load at 1450 give
   * 450.
   */
  fun sendRequestSuccess() {
    val bidContext = trackingParams?.toMutableMap() ?: emptyMap<String, Any>().toMutableMap()
    bidContext["requestTimestamp"] = requestTimestamp
    val ts = EventBus.timestamp()
    EventBus.dispatch(
      event = "adNetworkRequestSuccess",
      critical = false,
      context = bidContext,
      data = mutableMapOf(
        "timestamp" to ts,
        "duration" to (ts - requestTimestamp)
      )
    )
  }

  /**
   * Same shape as the success event plus the error text, and sent as critical.
   */
  private fun sendRequestFail(error: String) {
    val bidContext = trackingParams?.toMutableMap() ?: emptyMap<String, Any>().toMutableMap()
    bidContext["requestTimestamp"] = requestTimestamp
    val ts = EventBus.timestamp()
    EventBus.dispatch(
      event = "adNetworkRequestFail",
      critical = true,
      context = bidContext,
      data = mutableMapOf(
        "error" to error,
        "timestamp" to ts,
        "duration" to (ts - requestTimestamp)
      )
    )
  }

  /**
   * Revenue progress from the network listener is passed to the tracker as a completed bid.
   */
  protected fun onProgress(progress: Double) {
    adTracker?.onBidCompleted(progress)
  }

  private fun sendImpression() {
    val bidContext = trackingParams?.toMutableMap() ?: emptyMap<String, Any>().toMutableMap()
    bidContext["requestTimestamp"] = requestTimestamp
    EventBus.dispatch(
      event = "adImpression",
      critical = false,
      context = bidContext,
      data = mutableMapOf("timestamp" to EventBus.timestamp())
    )
  }

  private fun cancelRefresh() {
    autoRefreshService.cancelTimer()
  }

  fun scheduleAutoRefresh() {
    val adUnit = resolveAdUnit() ?: return
    scheduleRefresh(adUnit)
  }

  /**
   * The interval is in seconds: 30 gives a 30000 ms delay. A null or non-positive interval means
   * no refresh. The task holds the view only weakly, so a collected view cancels the refresh in
   * effect.
   */
  private fun scheduleRefresh(adUnit: AdUnit) {
    if (loadStatus == LoadStatus.Destroyed) return
    val delay = resolveRefreshInterval(adUnit) ?: return
    if (delay <= 0) return
    val weakTarget = WeakReference(this)
    autoRefreshService.scheduleTask((delay * 1000).toLong()) {
      val target = weakTarget.get() ?: return@scheduleTask
      if (target.active) {
        target.adTracker?.onRefreshCountIncremented()
        // startLoad cancels the timer again and starts a fresh bid.
        target.startLoad()
      } else {
        target.refreshPending = true
      }
    }
  }

  /**
   * Listener for the loader's own networks; it sends the same events to the same handlers as
   * getAdListener.
   */
  private fun createAdListener(): AdNetwork.AdNetworkListener = object : AdNetwork.AdNetworkListener {
    private val adRef = WeakReference(this@PWViewAd)

    override fun onAdRevenue(progress: Double) {
      adRef.get()?.onProgress(progress)
    }

    override fun onAdLoadFailed(error: AdNetworkError) {
      val ad = adRef.get() ?: return
      ad.handleError(error)
    }

    override fun onAdLoaded(content: AdContent) {
      val ad = adRef.get() ?: return
      ad.onAdLoadedInternal()
    }

    override fun onAdImpression() {
      val ad = adRef.get() ?: return
      ad.onImpression()
    }

    override fun onAdClicked() {
      val ad = adRef.get() ?: return
      ad.listener?.onAdClicked(ad)
    }

    override fun onAdOpened() {
      val ad = adRef.get() ?: return
      ad.listener?.onAdOpened(ad)
    }

    override fun onAdClosed() {
      val ad = adRef.get() ?: return
      ad.listener?.onAdClosed(ad)
    }
  }

  /**
   * Subclasses may override this; the loader reads it through the size manager, and null leaves
   * the width unspecified.
   */
  internal open val explicitWidth: Int?
    get() = null

  internal open val explicitOrientation: Int?
    get() = null

  private fun createSizeListener(): AdNetwork.SizeManager = object : AdNetwork.SizeManager {
    override val width: Int? get() = explicitWidth

    override val orientation: Int? get() = explicitOrientation

    // The width and height are in dp and are converted to pixels for the inner view before this
    // layout is remeasured.
    override fun onSizeChanged(width: Int, height: Int) {
      innerAdView?.let { adView ->
        adView.layoutParams = LayoutParams(
          width.dpToPx(context),
          height.dpToPx(context)
        )
      }
      this@PWViewAd.remeasureView(width, height)
    }
  }

  /**
   * refresh.autoTime takes priority; if it is null, autorefreshTime is used through toInt. For
   * example, an autoTime of null and an autorefreshTime of 30 give 30.
   */
  private fun resolveRefreshInterval(adUnit: AdUnit): Int? =
    adUnit.refresh?.autoTime ?: adUnit.autorefreshTime?.toInt()

  /**
   * Normal path: None, then Prepared, then Loading, then Loaded or Failed. Destroyed is final, and
   * Failed is also set by any failed setup step.
   */
  enum class LoadStatus {
    None,
    Prepared,
    Loading,
    Failed,
    Loaded,
    Destroyed
  }

  interface Listener {
    fun onAdLoaded(ad: PWViewAd)
    fun onAdFailed(ad: PWViewAd)
    fun onAdImpression(ad: PWViewAd)
    fun onAdClosed(ad: PWViewAd)
    fun onAdOpened(ad: PWViewAd)
    fun onAdClicked(ad: PWViewAd)
  }
}
