/*
 * Lists the kinds of log event, each with a numeric code, a message and a severity that LogEvent
 * copies unless its caller passes its own values. Codes nest by digits: below the two-digit
 * top-level codes 10, 20, 30 and 90, an entry's code is its group's code followed by two more
 * digits. For example, ConfigDataLoadingHttp 10101020 reads 10, then 10, then 10, then 20. Entries
 * with a body override the message, the severity or both, and the rest keep the defaults declared
 * at the end. LogDispatcher turns the severity into a logcat level and prints the code beside the
 * message.
 */
package app.logging

@Suppress("ClassName")
enum class LogEventType(val code: Int) {

    /**
     * This is the root of the initialization group, and ConfigLoading 1010 and
     * NetworkInitialization 1020 extend it by two digits.
     */
    SDKInitialization(10),
    ConfigLoading(1010),
    ConfigDataLoading(101010),
    ConfigDataLoadingCache(10101010),
    /**
     * Ten-digit codes such as this one, 1010101020, still fit in Int, whose maximum is 2147483647,
     * but a further two-digit level would not fit.
     */
    ConfigDataLoadingCacheUse(1010101020) {
        override val message: String = "Config is using cache"
    },
    ConfigDataLoadingCacheUpdate(1010101030) {
        override val message: String = "Config Cache updated"
    },
    ConfigDataLoadingHttp(10101020),
    ConfigDataLoadingHttpNoNetwork(1010102010) {
        override val message: String = "Config failed no network available"
        override val severity: Severity = Severity.Warning
    },
    ConfigDataLoadingHttpBadRequest(1010102020) {
        override val message: String = "Config failed bad request"
        override val severity: Severity = Severity.Error
    },
    ConfigDataLoadingHttpBadResponse(1010102030) {
        override val message: String = "Config failed bad response"
        override val severity: Severity = Severity.Error
    },
    ConfigJsonParsing(101020),
    /**
     * Only the severity is overridden here, so the message falls back to the entry name
     * "ConfigJsonParsingError".
     */
    ConfigJsonParsingError(10102010) {
        override val severity: Severity = Severity.Error
    },
    ConfigValidation(101030),
    ConfigValidationError(10103010) {
        override val message: String = "Config Validation Error"
        override val severity: Severity = Severity.Error
    },

    NetworkInitialization(1020),
    NetworkInitializationAdapterNotFound(102010) {
        override val message: String = "Network Adapter class could not be instantiated"
        override val severity: Severity = Severity.Error
    },
    /**
     * The suffix 90 marks the user-caused subgroup, both here under 10 and in AdLoadingUser 2090
     * under 20.
     */
    SDKInitializationUser(1090),
    SDKInitializationUserMultiple(109010) {
        override val message: String = "Attempt to load RallavelMobileAds multiple times"
        override val severity: Severity = Severity.Warning
    },
    SDKInitializationUserMetadata(109020) {
        override val message: String = "Initialization Metadata"
    },

    /**
     * This is the second top-level code, and every ad-loading code below starts with the digits
     * 20.
     */
    AdLoading(20),
    AdLoadingNetwork(2010),
    AdLoadingNetworkUnavailable(201010) {
        override val message: String = "No network is available"
    },
    AdLoadingNetworkFill(201020) {
        override val message: String = "Ad Unit has been filled by network"
    },
    AdLoadingNetworkNoFill(201030) {
        override val message: String = "Ad Unit failed to be filled by network"
    },
    AdLoadingResult(2020),
    AdLoadingResultNoFill(202010) {
        override val message: String = "Ad Unit failed being filled by all networks"
        override val severity: Severity = Severity.Warning
    },
    AdLoadingResultNoSuccessRate(202020) {
        override val message: String = "Ad Unit failed loading by user-defined rate"
    },
    AdLoadingResultMock(202030) {
        override val message: String = "Ad Unit forced to use mock network by user"
    },
    /**
     * By its digits, 202040, this entry belongs under AdLoadingResult 2020 and has its own
     * ten-digit children.
     */
    AdLoadingRefresh(202040),
    AdLoadingRefreshAutoCountReached(20204010) {
        override val message: String = "Ad Unit stopped refreshing because max count has been reached"
    },
    AdLoadingRefreshManualCountReached(20204020) {
        override val message: String = "Ad Unit failed refreshing by user because max count has been reached"
    },
    AdLoadingRefreshFrequencyCap(20204030) {
        override val message: String = "Ad Unit failed refreshing by frequency cap"
    },
    AdLoadingUser(2090),
    AdLoadingUserMultiple(209010) {
        override val message: String = "Ad Loader being used more than once"
        override val severity: Severity = Severity.Error
    },
    AdLoadingUserBadUnitName(209020) {
        override val message: String = "Unit Name Configuration not found"
        override val severity: Severity = Severity.Error
    },
    AdLoadingUserSDKNoInitialized(209030) {
        override val message: String = "Trying to load an ad before SDK is properly initialized"
        override val severity: Severity = Severity.Error
    },
    AdLoadingUserRefreshManualSoon(209040) {
        override val message: String = "Trying to refresh an ad unit very soon"
        override val severity: Severity = Severity.Warning
    },

    /**
     * NetworkLoading is 2030, AdLoading 20 followed by 30, so it belongs to the ad-loading group
     * even though it is listed after AdLoadingUser.
     */
    NetworkLoading(2030),
    MockNetworkLoading(203010),
    VastNetworkLoading(203020),
    VastNetworkLoadingUser(20302010),
    VastNetworkLoadingUserViewController(2030201010) {
        override val message: String = "View Controller is required to load a vast ad"
        override val severity: Severity = Severity.Error
    },
    VastNetworkLoadingResult(20302020),
    VastNetworkLoadingResultFill(2030202010) {
        override val message: String = "Vast ad filled"
    },
    VastNetworkLoadingResultNoFill(2030202020) {
        override val message: String = "Vast ad not filled"
        override val severity: Severity = Severity.Warning
    },

    AdPresentation(30),
    MockAdPresentation(3010),
    VastAdPresentation(3020),
    VastAdPresentationError(302010) {
        override val message: String = "Error while rendering a vast"
        override val severity: Severity = Severity.Error
    },


    /**
     * The semicolon ends the entry list so that the members below can be declared.
     */
    Undefined(90);


    /**
     * By default the message is the entry's own name, and LogEvent uses it whenever no explicit
     * message is given.
     */
    open val message: String = name
    /**
     * Information is the default, which LogDispatcher maps to Log.INFO with a green marker.
     */
    open val severity: Severity = Severity.Information
}
