/*
 * Calls the GigyaBridge native module through the React catalyst instance the way JavaScript
 * would. It covers registration, login that is pending verification, session checks and logout,
 * the argument order of setSession, and the effect of Google login on the location foreground
 * service. The module answers through a callback posted to the main looper; the first argument is
 * a numeric code (0 on success) and the second, when present, is a JSON string. Every test calls
 * "init" before anything else.
 */
package ca.solredor.app.consumer.gigya

import android.Manifest
import android.os.Looper
import ca.solredor.app.consumer.ForegroundService
import ca.solredor.app.consumer.MainActivity
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.CatalystInstance
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GigyaBridgeTest {
  private val app = RuntimeEnvironment.getApplication()
  /**
   * Each test builds a fresh MainActivity and takes the catalyst instance from its current React
   * context, so the modules are registered as at app startup.
   */
  private val bridge: CatalystInstance =
      Robolectric.buildActivity(MainActivity::class.java).setup().get()
          .reactActivityDelegate.reactInstanceManager.currentReactContext!!.catalystInstance
  private val results = mutableListOf<List<Any?>>()
  /**
   * One callback serves every call; call() clears results first, so single() sees only the answer
   * to that call.
   */
  private val callback = Callback { args -> results += args.toList() }

  /** Calls GigyaBridge as JS does and returns what its callback got. */
  private fun call(method: String, vararg args: Any?): List<Any?> {
    results.clear()
    bridge.callNativeMethod("GigyaBridge", method, args.toList())
    // Idling runs the callback posted to the main looper before the results are read.
    shadowOf(Looper.getMainLooper()).idle()
    // single() fails if the callback ran zero times or more than once.
    return results.single()
  }

  /**
   * Only valid for answers whose second argument is a JSON string.
   */
  private fun json(result: List<Any?>) = JsonParser.parseString(result[1] as String).asJsonObject

  @Test
  fun registersVerifiesLogsInAndOut() {
    bridge.callNativeMethod("GigyaBridge", "init", listOf("key"))
    // The terms flag is passed as the string "true". Registration leaves the account pending
    // verification, with code 206002.
    val registered = call("registerFlow", "Ada", "Lovelace", "ada@test.example", "pw-1", "true", callback)
    assertEquals(206002, registered[0])
    // A wrong password gives 403042.
    assertEquals(403042, call("login", "ada@test.example", "wrong", Arguments.createMap(), callback)[0])
    val pending = call("login", "ada@test.example", "pw-1", Arguments.createMap(), callback)
    assertEquals(206002, pending[0])
    // The pending login's JSON carries a regToken. After resendVerificationCode succeeds with it,
    // the same login returns the full account.
    val regToken = json(pending)["regToken"].asString
    assertEquals(0, call("resendVerificationCode", regToken, callback)[0])
    val account = json(call("login", "ada@test.example", "pw-1", Arguments.createMap(), callback))
    // The terms value is kept as the string "true" under data, and the names under profile.
    assertEquals("true", account["data"].asJsonObject["terms"].asString)
    assertEquals("Lovelace", account["profile"].asJsonObject["lastName"].asString)
    // isSessionValid answers [0, boolean]. After logout it answers false, and getAccountInfo fails
    // with 403005.
    assertEquals(listOf(0, true), call("isSessionValid", callback))
    assertEquals(0, call("getAccountInfo", callback)[0])
    assertEquals(0, call("resetPassword", "ada@test.example", "en", callback)[0])
    // logout takes no callback, so it is called directly; going through call() would fail on
    // single().
    bridge.callNativeMethod("GigyaBridge", "logout", listOf())
    assertEquals(listOf(0, false), call("isSessionValid", callback))
    assertEquals(403005, call("getAccountInfo", callback)[0])
  }

  @Test
  fun setSessionTakesTokenThenSecret() {
    bridge.callNativeMethod("GigyaBridge", "init", listOf("key"))
    val google = Arguments.makeNativeMap(mapOf<String, Any>("email" to "token@test.example"))
    // Google login takes a map holding an email, and its JSON answer includes sessionInfo.
    val session = json(call("socialLogin", "google", google, callback))["sessionInfo"].asJsonObject
    val token = session["sessionToken"].asString
    val secret = session["sessionSecret"].asString
    // setSession takes the token first and the secret second. Swapped, it still returns code 0 but
    // reports false.
    assertEquals(listOf(0, false), call("setSession", secret, token, callback))
    assertEquals(listOf(0, true), call("setSession", token, secret, callback))
  }

  @Test
  fun googleLoginRunsTheLocationServiceOnlyWithCoarseLocation() {
    bridge.callNativeMethod("GigyaBridge", "init", listOf("key"))
    // Drains the stopped-service queue so the later reads see only this test's stops.
    while (shadowOf(app).nextStoppedService != null) {}
    val site = "site@test.example"
    // Registers a site account so that a Google login with the same email conflicts with it.
    call("registerFlow", "Site", "User", site, "pw", "true", callback)
    call("socialLogin", "google", Arguments.makeNativeMap(mapOf<String, Any>("email" to "other@test.example")), callback)
    // Without the coarse-location permission, Google login starts no service.
    assertNull(shadowOf(app).nextStartedService)
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
    val conflict = json(call("socialLogin", "google", Arguments.makeNativeMap(mapOf<String, Any>("email" to site)), callback))
    // The conflict answers 403043 with the loginID and the existing provider "site". With the
    // permission granted, the service is started for the login and stopped when it ends, even
    // though it ends in an error.
    assertEquals(403043, conflict["errorCode"].asInt)
    assertEquals(site, conflict["loginID"].asString)
    assertEquals("site", conflict["loginProviders"].asJsonArray[0].asString)
    assertEquals(ForegroundService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    assertEquals(ForegroundService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    // A cancelled provider login stops it too; other providers never start it.
    assertEquals(200001, call("socialLogin", "googleplus", Arguments.createMap(), callback)[0])
    assertEquals(ForegroundService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    call("socialLogin", "facebook", Arguments.createMap(), callback)
    // A Facebook login causes no stop.
    assertNull(shadowOf(app).nextStoppedService)
  }
}
