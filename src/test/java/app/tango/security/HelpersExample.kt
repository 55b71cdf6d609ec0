/*
 * Prints one line per helper, each prefixed with a group number, instead of asserting. The
 * Robolectric system UI is first given bars so the inset helpers have values. A FragmentActivity
 * then serves as context and host for the view, preference, process and ad-handler calls. Later
 * calls use the package's helpers under their own names, passing fixed inputs and a fallback
 * supplier, and print what comes back or which wrapped exception is thrown.
 */
package app.tango.security

import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import app.codec.decodeUtf8
import app.crashlytics.support.ProcessInfoHelper
import app.crashlytics.support.RolloutsStateListener
import app.data.DataScope
import app.factory.AdHandlerFactory
import app.factory.MintegralEvents
import app.prefs.PreferenceSnapshot
import app.resources.AttributeResourceIds
import app.resources.LayoutResourceIds
import app.resources.StyleResourceIds
import app.store.ProduceDataAdapter
import app.types.TypeInfo
import app.types.isInstanceOf
import com.facebook.react.views.view.ReactViewGroup
import com.swmansion.rnscreens.Screen
import coroutines.ErrorResult
import coroutines.channel
import coroutines.unwrapCancellationException
import gesture.rotation.RotationGestureHandler
import gesture.rotation.playRotation
import http.Response
import java.io.File
import java.util.AbstractMap
import java.util.concurrent.CancellationException
import kotlin.reflect.typeOf
import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import metadata.UserMetadataStore
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pool.ObjectPool
import rollouts.RolloutAssignment
import rollouts.RolloutsState
import ui.BackgroundColors.getBackgroundColor
import ui.ViewInsets
import ui.WindowInsetsUtils.getInsetsCompat
import ui.playStackAnimation

/**
 * The helpers' example (README: `mvn -q -B test -Dtest=HelpersExample`): calls each helper once
 * and prints what it gives. It sits in this package because the security helpers are
 * package-private.
 */
@RunWith(RobolectricTestRunner::class)
class HelpersExample {
    @Test
    fun run() {
        // Robolectric's system UI (package-private) is given a status bar and a navigation bar, so the
        // window has insets to read.
        val systemUi = Class.forName("org.robolectric.shadows.SystemUi")
        // Reads a private static field of SystemUi by name through reflection.
        fun constant(name: String) = systemUi.getDeclaredField(name).apply { isAccessible = true }.get(null)
        // setBehavior is found by name alone, taking the first match. It is invoked on the default
        // display's SystemUi with the status-bar and three-button navigation constants, before the
        // activity is built below.
        systemUi.declaredMethods.first { it.name == "setBehavior" }.apply { isAccessible = true }.invoke(
            systemUi.getDeclaredMethod("systemUiForDefaultDisplay").apply { isAccessible = true }.invoke(null),
            constant("STANDARD_STATUS_BAR"), constant("THREE_BUTTON_NAVIGATION"))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Two lines per StackAnimation value: one opening and one closing.
        for (animation in Screen.StackAnimation.values()) for (open in listOf(true, false)) {
            println("25 applyStackAnimation($animation, isOpen=$open): enter and exit ${activity.playStackAnimation(animation, open)}")
        }

        val decor = activity.window.decorView
        println("26 getSystemBarsInset(decorView) = ${ViewInsets.getSystemBarsInset(decor)}")
        // A view never attached to a window is printed beside the decor view for comparison.
        println("26 getInsetsCompat(systemBars) = ${decor.getInsetsCompat(WindowInsetsCompat.Type.systemBars())}, detached = ${View(activity).getInsetsCompat(WindowInsetsCompat.Type.systemBars())}")

        val group = ReactViewGroup(activity)
        println("27 getBackgroundColor() without background = ${group.getBackgroundColor()}")
        group.setBackgroundColor(Color.RED)
        // Color.RED is opaque red, so the hex printed is ffff0000; the !! relies on a color having
        // been set.
        println("27 getBackgroundColor() after red = ${Integer.toHexString(group.getBackgroundColor()!!)}")

        for (turn in listOf(12.0, 3.0)) {
            // A new handler is made for each turn, so state and rotation from the 12-degree run do
            // not carry into the 3-degree one.
            val handler = RotationGestureHandler()
            println("28 RotationGestureHandler turning $turn degrees: states ${playRotation(handler, turn)} (2 began, 4 active, 5 end, 1 failed), " +
                "rotation ${handler.rotation}, anchor ${handler.anchorX},${handler.anchorY}")
        }

        val recycled = mutableListOf<String>()
        // Capacity 4 with three recycled strings. Whatever dispose passes to onRecycle is
        // collected and sorted before printing, so the output does not depend on that order.
        val pool = object : ObjectPool<String>(4) {
            override fun onRecycle(instance: String) { recycled += instance }
        }
        listOf("a", "b", "c").forEach(pool::recycle)
        pool.dispose()
        println("29 ObjectPool.dispose() recycled ${recycled.sorted()}")

        runBlocking {
            val handle = channel { capacity = 2 }
            // close lets toList finish; without it, toList would keep waiting for more elements.
            launch { handle.send("one"); handle.send("two"); handle.close() }
            println("30 channel { capacity = 2 } received ${handle.toList()}")
        }
        println("30 ErrorResult(Response(500, \"error\"), cause) made: ${ErrorResult(Response(500, "error"), IllegalStateException("boom"))}")
        val cause = IllegalStateException("real cause")
        // Two nested CancellationExceptions wrap an IllegalStateException; the printed value is
        // what unwrapCancellationException returns for that chain.
        println("30 unwrapCancellationException() = ${CancellationException("outer").apply { initCause(CancellationException("inner").apply { initCause(cause) }) }.unwrapCancellationException()}")

        val bytes = byteArrayOf(0x68, 0xC3.toByte(), 0xA9.toByte(), 0xF0.toByte(), 0x9F.toByte(), 0x98.toByte(), 0x80.toByte(), 0xFF.toByte(), 0xE2.toByte(), 0x82.toByte())
        println("31 decodeUtf8() = ${bytes.decodeUtf8()}")

        // As on a device, the default process is named after the package (Robolectric leaves it null).
        activity.applicationInfo.processName = activity.packageName
        println("32 getCurrentProcess() = ${ProcessInfoHelper.getCurrentProcess(activity)}")
        println("32 getSameUidProcesses() = ${ProcessInfoHelper.getSameUidProcesses(activity)}")

        val store = UserMetadataStore()
        RolloutsStateListener(store).onRolloutsStateChanged(RolloutsState(setOf(RolloutAssignment("rollout_1", "variant_a", "color", "blue", 3))))
        println("33 RolloutsStateListener -> $store")

        val prefs: SharedPreferences = activity.getSharedPreferences("example", 0)
        // apply updates the in-memory preferences at once, so the snapshot below sees the values;
        // hidden is left out by the filter.
        prefs.edit().putString("name", "Ada").putStringSet("tags", setOf("x")).putInt("hidden", 1).apply()
        println("34 getFilteredPreferences(name, tags) = ${PreferenceSnapshot(prefs, setOf("name", "tags")).getFilteredPreferences()}")

        val scope = object : DataScope { override fun toString() = "scope" }
        // The lambda's receiver is the scope, possibly null, which the elvis turns into the text
        // no scope.
        val adapter = ProduceDataAdapter { "produced from ${this ?: "no scope"}" }
        println("35 produce(scope) = ${adapter.produce(scope, null)}, produce(null) = ${adapter.produce(null, null)}")

        // Compares two TypeInfo values that differ only in class, then checks the infix
        // isInstanceOf on a match and on a mismatch.
        println("36 TypeInfo(List, List<String>) == TypeInfo(Set, List<String>) = ${TypeInfo(List::class, typeOf<List<String>>()) == TypeInfo(Set::class, typeOf<List<String>>())}; \"text\" isInstanceOf CharSequence = ${"text" isInstanceOf CharSequence::class}, 1 isInstanceOf String = ${1 isInstanceOf String::class}")

        val mintegral = MintegralEvents()
        val interstitial = AdHandlerFactory.createInterstitial()
        interstitial.initialize(activity, "placement", "unit-1")
        interstitial.setVideoListener(mintegral)
        // The second show prints whatever the handler reports for a repeat show.
        interstitial.load(); interstitial.show(); interstitial.show()
        val bid = AdHandlerFactory.createBidInterstitial()
        bid.initialize(activity, "placement", "unit-2")
        bid.setVideoListener(mintegral)
        bid.setExtraInfo(JSONObject().put("floor", 1.5))
        // The empty token is refused, as in AdHandlerFactoryTest, before the real token loads and
        // is shown.
        bid.loadFromBid(""); bid.loadFromBid("token"); bid.showFromBid()
        val splash = AdHandlerFactory.createSplash()
        splash.initialize("placement", "unit-3")
        splash.setLoadListener(mintegral)
        splash.setShowListener(mintegral)
        val container = FrameLayout(activity)
        splash.preLoad(); splash.show(container)
        // The label is read before onDestroy, which removes the placeholder from the container.
        val label = (container.getChildAt(0) as android.widget.TextView).text
        splash.onDestroy()
        println("37 AdHandlerFactory handlers: ${mintegral.events}; the splash placeholder read '$label'")

        println("38 boxAttrs ${AttributeResourceIds.boxAttrs.toList()}, layoutId ${LayoutResourceIds.layoutId}, styleId ${StyleResourceIds.styleId}")

        val frames = StackTraceCollector.instance().Protection()
        // first throws if no frames were collected.
        println("39 StackTraceCollector: ${frames.size} frames, first ${frames.first()}")
        val failure = com.distil.protection.model.ProtectionException("denied", "token-1", "blocked")
        try {
            // The supplied function throws a ProtectionException; the catch prints the cause's
            // message and the wrapper's getToken and Protection values.
            MenuInvoker.dispatch(arrayOf(com.distil.protection.functional.registerForContextMenu<Any, com.distil.protection.model.ProtectionException> { throw failure }), 0, 0, 0)
        } catch (e: com.distil.protection.model.InternalFailureException) {
            println("39 MenuInvoker wrapped '${e.cause?.message}' in InternalFailureException(${e.getToken}, ${e.Protection})")
        }
        println("39 MenuInvoker result = ${MenuInvoker.dispatch(arrayOf(com.distil.protection.functional.registerForContextMenu<Any, com.distil.protection.model.ProtectionException> { "ok" }), 0, 0, 0)}")
        // Each PackageInfo field the mappers read is set, so every mapper has a value.
        val info = PackageInfo().apply { packageName = "ca.example"; versionName = "1.2"; firstInstallTime = 10; lastUpdateTime = 20 }
        println("39 mappers: ${listOf(PackageNameMapper.INSTANCE, VersionNameMapper.INSTANCE, LastUpdateTimeMapper.INSTANCE, FirstInstallTimeMapper.INSTANCE).map { it.BuildConfig(info) }}, " +
            "file ${FileMapper.INSTANCE.BuildConfig(File("/"))}, signature ${SignatureMapper.INSTANCE.BuildConfig(Signature("0102"))}, entry ${EntryMapper.INSTANCE.BuildConfig(AbstractMap.SimpleEntry("k", "v"))}, " +
            "long ${LongMapper.INSTANCE.BuildConfig(42L)}, thumb ${VerticalThumbMapper.INSTANCE.BuildConfig(com.distil.protection.model.setVerticalScrollbarThumbDrawable("thumb"))}")
        val fallback = com.distil.protection.functional.ProtectionException<Any> { "fallback" }
        // The executor lambda passed to AsyncRunner runs each task on the calling thread, so
        // result.get does not wait on another thread.
        println("39 suppliers: value ${ProbeValueSupplier(ProbeContext("v")).Protection()}, delegate ${ProbeDelegateSupplier(ProbeContext(null), fallback).Protection()}, " +
            "pair ${ProbePairSupplier(ProbeContext("v"), fallback).Protection()}, app file exists ${ApplicationInfoSupplier(activity.applicationInfo, FileMapper.INSTANCE).Protection()}, " +
            "async ${AsyncRunner().start({ it.run() }, fallback).result.get()}")
        // Runs any tasks still posted to the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
