/*
 * Builds analytics event maps for sessions, config fetches, ad requests, responses, impressions
 * and timing benchmarks, and hands each batch to EventUploader.sendEvents. initialize fills the
 * shared baseParams with device and app fields and stores uuid and hasIdfa; every track method
 * copies baseParams through createBaseEvent, adds event_type and a UTC timestamp, then chains the
 * MutableMap extension helpers before wrapping the map in an AnalyticsEvent. The single instance
 * holds this state for all callers. Events tracked before initialize finishes carry only their own
 * keys, an empty uuid and hasIdfa false.
 */
package analytics

import adtracking.AdRequestTiming
import adtracking.AdSlotState
import adtracking.RequestKey
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Looper
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.melrelix.playwiresdk.BidderType
import com.melrelix.playwiresdk.generateUniqueId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Main analytics coordinator that tracks ad events
 */
internal class AnalyticsReporter private constructor() {
    
    companion object {

        /**
         * Created once when the companion is first used; the private constructor keeps this the
         * only instance.
         */
        private val INSTANCE = AnalyticsReporter()
        
        /**
         * Gets the singleton instance of AnalyticsReporter
         */
        fun getInstance(): AnalyticsReporter = INSTANCE
    }
    
    // Base parameters included in all events
    @Volatile
    private var baseParams: Map<String, Any?> = emptyMap()
    /**
     * Written by initialize and read by addUserParams, so events built earlier report "" here and
     * false for hasIdfa.
     */
    private var uuid: String = ""
    private var hasIdfa: Boolean = false

    /**
     * Timestamps are always written in UTC with millisecond precision, whatever the device time
     * zone is, and with ASCII digits whatever the device language is. SimpleDateFormat is not
     * thread-safe, so formatting is serialized on it.
     */
    private val timestampFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
    
    /**
     * Creates a base event with standard parameters
     */
    private fun createBaseEvent(eventType: String): MutableMap<String, Any?> {
        // Each event gets its own copy of the current baseParams, so later puts never touch the
        // shared map; a per-event key with the same name as a base key replaces it in that event
        // only.
        val event = baseParams.toMutableMap()
        event["event_type"] = eventType
        val timestamp = synchronized(timestampFormat) { timestampFormat.format(Date()) }
        event["timestamp"] = timestamp
        return event
    }
    
    /**
     * Converts event data to AnalyticsEvent
     */
    private fun createEvent(data: Map<String, Any?>, samplingTicket: Double? = null): AnalyticsEvent {
        // A null ticket means the uploader never samples the event out; benchmark and config
        // logger events pass the session's ticket, while ramp session, ad request, ad response and
        // impression events pass none.
        return AnalyticsEvent(
            data = data,
            samplingTicket = samplingTicket
        )
    }
    
    /**
     * Converts orientation number to string
     */
    private fun getOrientationName(orientation: Int): String {
        // Both Configuration orientation values and ActivityInfo sensor orientation values are
        // accepted, so initialize (which passes a Configuration value) and setScreenOrientation
        // callers share one mapping; any other value gives "unknown".
        return when (orientation) {
            Configuration.ORIENTATION_PORTRAIT, 
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT -> "portrait"
            Configuration.ORIENTATION_LANDSCAPE, 
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE -> "landscape"
            else -> "unknown"
        }
    }
    
    /**
     * Adds parameter to map
     */
    private fun MutableMap<String, Any?>.putParam(key: String, value: Any?): MutableMap<String, Any?> {
        // Returns the receiver so the helpers can be chained; putting an existing key again
        // replaces the earlier value.
        this[key] = value
        return this
    }
    
    /**
     * Adds slot parameters to map
     */
    private fun MutableMap<String, Any?>.addSlotParams(adSlotState: AdSlotState): MutableMap<String, Any?> {
        // Sets six keys per slot; a null adNetworkType is reported as the network type "bidding".
        return addAdUnitAlias(adSlotState.adUnitAlias)
            .putParam("network_type", adSlotState.adNetworkType?.name ?: "bidding")
            .putParam("ad_format", adSlotState.adMode.name)
            .putParam("size", adSlotState.adSize.toString())
            .putParam("refresh_cnt", adSlotState.refreshCount)
            .putParam("refresh_int", adSlotState.refreshInterval)
    }
    
    /**
     * Adds ad unit alias parameter
     */
    private fun MutableMap<String, Any?>.addAdUnitAlias(adUnitAlias: String?): MutableMap<String, Any?> {
        return putParam("ad_unit_alias", adUnitAlias)
    }
    
    /**
     * Adds duration parameter
     */
    private fun MutableMap<String, Any?>.addDuration(duration: Long): MutableMap<String, Any?> {
        return putParam("duration", duration)
    }
    
    /**
     * Adds event name parameter
     */
    private fun MutableMap<String, Any?>.addEventName(eventName: String): MutableMap<String, Any?> {
        return putParam("event_name", eventName)
    }
    
    /**
     * Adds unique id parameter
     */
    private fun MutableMap<String, Any?>.addHashedId(eventName: String): MutableMap<String, Any?> {
        // Writes "id"; trackRampSession and trackAdRequest set "id" themselves instead of calling
        // this.
        return putParam("id", generateUniqueId(eventName))
    }

    
    /**
     * Adds request parameters
     */
    private fun MutableMap<String, Any?>.addRequestParams(requestKey: RequestKey): MutableMap<String, Any?> {
        // trackAdRequest writes these same two values under "id" and "ramp_session_id" itself, so
        // ad_request events carry no "request_id" key.
        return putParam("request_id", requestKey.requestId)
            .putParam("ramp_session_id", requestKey.sessionId)
    }
    
    /**
     * Adds user parameters
     */
    private fun MutableMap<String, Any?>.addUserParams(): MutableMap<String, Any?> {
        // Reads uuid and hasIdfa at call time, so the values are whatever initialize had stored by
        // then.
        return putParam("uuid", uuid).putParam("has_idfa", hasIdfa)
    }
    
    /**
     * Builds a full ad benchmark event
     */
    private fun buildFullAdRequestBenchmark(timing: AdRequestTiming): AnalyticsEvent? {
        // Returns null while totalTime is unknown; trackBenchmarks then leaves this event out of
        // the batch.
        return timing.totalTime?.let { totalTime ->
            val data = createBaseEvent("benchmarks")
                .addHashedId("app_benchmark")
                .addEventName("benchmark_fullAdRequestTime")
                .addRequestParams(timing.requestKey)
                .addAdUnitAlias(timing.adUnitAlias)
                .addDuration(totalTime)
            
            createEvent(data, timing.requestKey.sessionSamplingTicket)
        }
    }
    
    /**
     * Builds an ad request benchmark event
     */
    private fun buildAdRequestBenchmark(timing: AdRequestTiming): AnalyticsEvent? {
        return timing.responseTime?.let { responseTime ->
            val networkType = timing.adNetworkType?.name ?: "bidding"
            val data = createBaseEvent("benchmarks")
                .addHashedId("app_benchmark")
                .addEventName("benchmark_${networkType}AdRequestTime")
                .addRequestParams(timing.requestKey)
                .addAdUnitAlias(timing.adUnitAlias)
                .addDuration(responseTime)
            
            createEvent(data, timing.requestKey.sessionSamplingTicket)
        }
    }
    
    /**
     * Builds bidder benchmark events
     */
    private fun buildBidderBenchmarks(timing: AdRequestTiming): List<AnalyticsEvent> {
        // Builds one event per bidder entry; the when has no else branch, so a new BidderType
        // value needs its own event name here before this compiles.
        return timing.bidderDurations.map { (bidderType, duration) ->
            val eventName = when (bidderType) {
                BidderType.Prebid -> "benchmark_prebidAdRequestTime"
                BidderType.Amazon -> "benchmark_amzAdRequestTime"
            }
            
            val data = createBaseEvent("benchmarks")
                .addHashedId("app_benchmark")
                .addEventName(eventName)
                .addRequestParams(timing.requestKey)
                .addAdUnitAlias(timing.adUnitAlias)
                .addDuration(duration)
            
            createEvent(data, timing.requestKey.sessionSamplingTicket)
        }
    }
    
    /**
     * Initialize analytics with app data
     */
    suspend fun initialize(context: Context, uuid: String, publisherId: String, appId: String) {
        // Runs on Dispatchers.Default and switches to IO inside loadAdvertisingId; the caller
        // stays suspended until baseParams has been merged.
        withContext(Dispatchers.Default) {
            val displayMetrics = Resources.getSystem().displayMetrics
            this@AnalyticsReporter.hasIdfa = loadAdvertisingId(context)
            this@AnalyticsReporter.uuid = uuid
            
            // The plus operator keeps existing keys and lets the right-hand values win, so calling
            // initialize again replaces these keys, including any screen_orientation set earlier
            // by setScreenOrientation. Locking the instance keeps this read-modify-write from
            // losing a concurrent setScreenOrientation update, and the new map is assigned whole
            // to the volatile field that createBaseEvent reads.
            synchronized(this@AnalyticsReporter) { baseParams = baseParams + mapOf(
                "publisher_id" to publisherId,
                "app_id" to appId,
                "os_name" to "android",
                "os_version" to Build.VERSION.RELEASE,
                "device_type" to "mobile",
                "device_model" to "${Build.MANUFACTURER} ${Build.MODEL}".trim(),
                "sdk_name" to "rallavel",
                "sdk_version" to "11.6.0",
                "screen_width" to displayMetrics.widthPixels,
                "screen_height" to displayMetrics.heightPixels,
                "screen_scale" to displayMetrics.density,
                "screen_orientation" to getOrientationName(context.resources.configuration.orientation),
                "app_bundle_id" to context.packageName,
                "app_version" to getAppVersion(context)
            ) }
        }
    }
    
    /**
     * Gets PackageInfo in a backward-compatible way
     */
    private fun getPackageInfoCompat(
        packageManager: PackageManager,
        packageName: String,
        flags: Int = 0
    ): PackageInfo {
        // Backward compatible
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and later the PackageInfoFlags overload is used, with the Int flags
            // widened to Long; older releases use the deprecated Int overload.
            packageManager.getPackageInfo(
                packageName,
                android.content.pm.PackageManager.PackageInfoFlags.of(flags.toLong())
            )
        } else {
            @Suppress("DEPRECATION")
            packageManager.getPackageInfo(packageName, flags)
        }
    }
    
    /**
     * Gets app version from package info
     */
    private fun getAppVersion(context: Context): String {
        Looper.getMainLooper()
        try {
            // A null package manager, a null versionName or any exception thrown here all lead to
            // "unknown".
            val packageManager: PackageManager? = context.packageManager
            if (packageManager != null) {
                val packageName: String = context.packageName
                val info: PackageInfo? = getPackageInfoCompat(packageManager, packageName)
                info?.versionName?.let { return it }
            }
        } catch (e: Exception) {
        }
        return "unknown"
    }
    
    /**
     * Loads advertising ID
     */
    private suspend fun loadAdvertisingId(context: Context): Boolean = withContext(Dispatchers.IO) {
        // Any exception from the lookup yields false, so initialize still completes without an
        // advertising id.
        return@withContext try {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            // True only when an id was returned and it differs from this literal.
            adInfo.id?.takeIf { it != "00000000-0000-0000-0000-000000000000" } != null
        } catch (e: Exception) {
            false
        }
    }
    
    /**
     * Sets screen orientation
     */
    fun setScreenOrientation(orientation: Int) {
        // Takes the same lock and merge as initialize, so whichever of the two runs later decides
        // the reported orientation.
        synchronized(this) { baseParams = baseParams + mapOf("screen_orientation" to getOrientationName(orientation)) }
    }
    
    /**
     * Tracks a ramp session
     */
    fun trackRampSession(sessionId: String) {
        // Not sampled because no ticket is passed; "id" holds the session id itself rather than a
        // generated one.
        val data = createBaseEvent("ramp_sessions")
            .putParam("id", sessionId)
            .addUserParams()
        
        val event = createEvent(data)
        // Each call hands over a one-event list, and the uploader sends it together with any
        // events queued by earlier failed uploads.
        EventUploader.getInstance().sendEvents(listOf(event))
    }
    
    /**
     * Tracks the time from full ad load to impression
     */
    fun trackFullAdLoadToImpression(requestTracker: AdRequestTiming) {
        // Nothing is sent while renderTime is null.
        requestTracker.renderTime?.let { renderTime ->
            val data = createBaseEvent("benchmarks")
                .addHashedId("app_benchmark")
                .addEventName("benchmark_fullAdLoadToImpressionTime")
                .addDuration(renderTime)
                .addAdUnitAlias(requestTracker.adUnitAlias)
                .addRequestParams(requestTracker.requestKey)
            
            val event = createEvent(data, requestTracker.requestKey.sessionSamplingTicket)
            EventUploader.getInstance().sendEvents(listOf(event))
        }
    }
    
    /**
     * Track configuration sent
     */
    fun trackConfigRequest(requestKey: RequestKey) {
        // The "log" value is a nested map that becomes a nested JSON object when the uploader
        // serializes the event.
        val data = createBaseEvent("loggers")
            .addHashedId("app_loggers")
            .putParam("level", "INFO")
            .putParam("name", "config_request")
            .addUserParams()
            .addRequestParams(requestKey)
            .putParam("log", mapOf("data" to emptyMap<String, Any>()))
        
        val event = createEvent(data, requestKey.sessionSamplingTicket)
        EventUploader.getInstance().sendEvents(listOf(event))
    }
    
    /**
     * Track configuration fetched
     */
    fun trackConfigResponse(requestKey: RequestKey, success: Boolean) {
        val data = createBaseEvent("loggers")
            .addHashedId("app_loggers")
            .putParam("level", "INFO")
            .putParam("name", "config_response")
            .addUserParams()
            .addRequestParams(requestKey)
            .putParam("log", mapOf("data" to mapOf("success" to success)))
        
        val event = createEvent(data, requestKey.sessionSamplingTicket)
        EventUploader.getInstance().sendEvents(listOf(event))
    }
    
    /**
     * Tracks an ad request
     */
    fun trackAdRequest(requestKey: RequestKey, adSlotState: AdSlotState) {
        // Here "id" is the request id itself, unlike the generated ids of the other events.
        val data = createBaseEvent("ad_request")
            .putParam("id", requestKey.requestId)
            .putParam("ramp_session_id", requestKey.sessionId)
            .addUserParams()
            .addSlotParams(adSlotState)
        
        val event = createEvent(data)
        EventUploader.getInstance().sendEvents(listOf(event))
    }
    
    /**
     * Tracks an ad response
     */
    fun trackAdResponse(requestKey: RequestKey, adSlotState: AdSlotState, success: Boolean) {
        val data = createBaseEvent("ad_response")
            .addHashedId("app_ad_response")
            .addUserParams()
            .addRequestParams(requestKey)
            .addSlotParams(adSlotState)
            .putParam("success", success)
        
        val event = createEvent(data)
        EventUploader.getInstance().sendEvents(listOf(event))
    }
    
    /**
     * Tracks an impression
     */
    fun trackImpression(requestKey: RequestKey, adSlotState: AdSlotState, cpm: Double) {
        val data = createBaseEvent("ad_impressions")
            .addHashedId("app_impression")
            .addUserParams()
            .addRequestParams(requestKey)
            .addSlotParams(adSlotState)
            .putParam("cpm", cpm)

        val event = createEvent(data)
        EventUploader.getInstance().sendEvents(listOf(event))
    }
    
    /**
     * Sends benchmark events from request tracker
     */
    fun trackBenchmarks(requestTracker: AdRequestTiming) {
        // Bidder events come first, then the network request time, then the full request time, all
        // sent as one batch. An empty list still reaches sendEvents, which then flushes any queued
        // events.
        val events = mutableListOf<AnalyticsEvent>()
        
        // Add bidder benchmarks
        events.addAll(buildBidderBenchmarks(requestTracker))
        
        // Add ad request benchmark
        buildAdRequestBenchmark(requestTracker)?.let { events.add(it) }
        
        // Add full ad request benchmark
        buildFullAdRequestBenchmark(requestTracker)?.let { events.add(it) }

        EventUploader.getInstance().sendEvents(events)
    }
}
