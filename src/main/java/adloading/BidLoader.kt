/*
 * Loads one ad unit by bidding. Requests go out to every non-GAM network at once, and their
 * results are awaited; the highest-priced result becomes the provisional winner. If GAM is among
 * the bidding networks, it is asked last with a price floor derived from that winner, and any ad
 * it returns replaces the winner. Subclasses decide how a request is prepared and how a listener
 * completes its network's deferred.
 */
package adloading

import android.content.Context

import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.melrelix.playwiresdk.AdNetworkProvider
import com.melrelix.playwiresdk.AdUnit
import com.melrelix.playwiresdk.EventBus
import com.melrelix.playwiresdk.launch

import adnetwork.AdContent
import adnetwork.AdNetworkError
import adnetwork.AdNetwork
import adnetwork.AdNetwork.AdNetworkListener
import adnetwork.AdNetwork.SizeManager
import adnetwork.AdNetworkType

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Handles loading ads across multiple ad networks (bidding strategy).
 */
internal abstract class BidLoader(
  val adUnit: AdUnit,
  private val adNetworkProvider: AdNetworkProvider // To create AdNetwork instances
) {

  /**
   * Receives the final onAdLoaded or onAdLoadFailed. Afterwards, only the winning network keeps it
   * as its listener.
   */
  var adListener: AdNetworkListener? = null
  /**
   * Copied to every adapter at the start of each load.
   */
  var sizeListener: SizeManager? = null

  protected abstract fun prepareRequest(context: Context, network: AdNetwork, parameters: Map<String, Any?>?)
  protected abstract fun createListener(type: AdNetworkType, continuation: CompletableDeferred<AdContent?>): AdNetworkListener

  // Overall load timeout in seconds when more than one network bids
  private val timeoutSeconds: Double = adUnit.bidding?.timeout ?: 2.5
  /**
   * Scales the best bid price into the GAM floor. Null counts as 1.0, so a best bid of 1.20 with
   * multiplier 1.5 gives a floor of 1.80.
   */
  private val priceScale: Double? = adUnit.bidding?.multiplier

  private val networks: List<AdNetwork>

  private val gamNetwork: AdNetwork?

  init {
    val bidding = adUnit.bidding
    // GAM is split out so it can be queried after the others. Networks the provider cannot create
    // are dropped by mapNotNull.
    if (bidding != null && bidding.networks.isNotEmpty()) {
      networks = bidding.networks.filter { it != AdNetworkType.GAM }
        .mapNotNull { adNetworkProvider.createNetwork(it) }
      gamNetwork = if (bidding.networks.contains(AdNetworkType.GAM)) adNetworkProvider.createNetwork(AdNetworkType.GAM) else null
    }
    else {
      networks = listOfNotNull(adNetworkProvider.createNetwork(AdNetworkType.fromAdUnit(adUnit)))
      gamNetwork = null
    }
  }

  /**
   * GAM comes last. This list covers every created network for listener and size handling.
   */
  protected val adapters = networks + listOfNotNull(gamNetwork)

  val types = adapters.map { it.type }

  private suspend fun collectBids(context: Context, parameters: Map<String, Any?>?, onBidCollected: (AdContent?) -> Unit) {
    val results = loadNetworkBids(context, parameters)
    // Picks the highest non-null price, so prices [null, 0.8, 1.1] choose 1.1. If no result has a
    // price, the first loaded ad wins.
    val bestBid = results.filter { it.price != null }.maxByOrNull { it.price!! } ?: results.firstOrNull()
    onBidCollected(bestBid)

    // With no winner, the floor is 0, so GAM is requested without price_floor targeting.
    val floor = bestBid?.price ?: 0.0
    val gamBid = fetchGamBid(context, floor * (priceScale ?: 1.0), parameters)
    gamBid?.let { onBidCollected(it) }
  }

  private suspend fun fetchGamBid(context: Context, calculatedFloor: Double, parameters: Map<String, Any?>?): AdContent? {
    val gamAdapter = gamNetwork ?: return null

    val params = parameters?.toMutableMap() ?: mutableMapOf()

    // Add price floor targeting to GAM request
    if (calculatedFloor > 0) {
      // Reuses the caller's builder so its existing targeting is kept.
      val existing = parameters?.get("GAMAdRequestBuilder") as? AdManagerAdRequest.Builder ?: AdManagerAdRequest.Builder()
      params["GAMAdRequestBuilder"] = existing.addCustomTargeting("price_floor", formatPrice(calculatedFloor))
    }

    val result = CompletableDeferred<AdContent?>()
    // The listener must be in place before prepareRequest so the network's completion reaches this
    // deferred.
    gamAdapter.listener = createListener(gamAdapter.type, result)
    prepareRequest(context, gamAdapter, params)

    return result.await().also { ad ->
      if (ad != null) {
        EventBus.log("Ad loaded from ${gamAdapter.type.label} using floor price: $calculatedFloor")
      }
      else {
        EventBus.log("Ad load failed from ${gamAdapter.type.label}")
      }
    }
  }

  private suspend fun loadNetworkBids(context: Context, parameters: Map<String, Any?>?): List<AdContent> {
    // The first map starts every request before any await. Results are then awaited in list order,
    // so the wait lasts as long as the slowest network. Null (failed) results are dropped.
    return networks.map { adapter ->
      adapter.type to CompletableDeferred<AdContent?>().also { deferred ->
        adapter.listener = createListener(adapter.type, deferred)
        prepareRequest(context, adapter, parameters)
      }
    }.map { (type, deferred) ->
      deferred.await().also { ad ->
        if (ad != null) {
          EventBus.log("Ad loaded from ${type.label} with price: ${ad.price ?: 0.0}")
        }
        else {
          EventBus.log("Ad load failed from ${type.label}")
        }
      }
    }.filterNotNull()
  }

  protected open fun updateListeners(ad: AdContent?) {
    // With a null ad, every listener is cleared.
    adapters.forEach { it.listener = if (ad?.type == it.type) adListener else null }
  }

  /**
   * Formats with two decimals in the default locale, so 1.8 becomes "1.80".
   */
  protected fun formatPrice(price: Double): String = String.format("%.2f", price)

  // Runs on the main thread: the networks' ad views are shown, hidden and loaded from here.
  fun load(context: Context, parameters: Map<String, Any?>?): Job = launch(Dispatchers.Main) {
    EventBus.log("Ad load starting for '${adUnit.name}' using [${types.joinToString { it.label }}]")

    adapters.forEach { it.sizeManager = sizeListener }
    var fetched: AdContent? = null

    // A single network runs without a timeout.
    if (types.size <= 1) {
      collectBids(context, parameters) { bid ->
        fetched = bid
      }
    }
    else {
      // With a 2.5 s timeout this is 2500 ms. On timeout, fetched keeps whatever was already
      // collected, such as the best non-GAM bid while GAM is still pending.
      withTimeoutOrNull((timeoutSeconds * 1000).toLong()) {
        collectBids(context, parameters) { bid ->
          fetched = bid
        }
      } ?: EventBus.log("Ad load timeout")
    }

    val ad = fetched
    if (ad != null) {
      EventBus.log("Ad result chosen from ${ad.type.label}")
      // This counts as success only when adListener exists and onAdLoaded returns non-null.
      // Otherwise execution falls through to the failure report.
      if (adListener?.onAdLoaded(ad) != null) {
        updateListeners(fetched)
        return@launch
      }
    }
    EventBus.log("No ads loaded")
    adListener?.onAdLoadFailed(AdNetworkError("Ad load failed"))
    updateListeners(fetched)
  }

}
