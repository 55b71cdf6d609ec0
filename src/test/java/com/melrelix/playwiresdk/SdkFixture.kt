/*
 * Helpers shared by the SDK tests. awaitSdk polls a condition while pumping the main looper,
 * EventRecorder collects every bus event, and SdkFixture clears the initialized flags so the SDK
 * and its second engine initialize again. The usual order is reset, then initialize, then awaitSdk
 * until the callback or an event arrives.
 */
package com.melrelix.playwiresdk

import android.app.Activity
import android.os.Looper
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * Runs the main looper, advancing its clock, until done() holds while background threads work;
 * fails after 20 s.
 */
fun awaitSdk(done: () -> Boolean) {
    // The deadline uses wall-clock time, apart from the looper's clock that idleFor advances.
    val end = System.currentTimeMillis() + 20_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // Each round advances the looper's clock by 50 ms, then sleeps 10 ms of real time so
        // background threads can post their work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }
}

/** Records every EventBus event with its data. */
class EventRecorder {
    /**
     * The copy-on-write list lets named() iterate while events are added.
     */
    val events = CopyOnWriteArrayList<Pair<String, Map<String, Any?>>>()

    init {
        EventBus.subscribe(this, { _, _, _ -> true }) { _, event, _, _, data -> events += event to data }
    }

    fun named(event: String) = events.filter { it.first == event }.map { it.second }
}

/** The SDK and its second engine initialize once per process; tests start them afresh. */
object SdkFixture {
    /** Lets the SDK and its second engine initialize again, against the stand-in server. */
    fun reset() {
        StubServer.start()
        listOf(RallavelSdkManager::class.java, app.initialization.SdkInitializer::class.java).forEach {
            // Both classes keep a private static "initialized" flag; clearing it by reflection
            // lets initialize run its whole chain again.
            it.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
        }
        // Clearing the adapters means a later check sees only what this initialization registered.
        app.initialization.SdkInitializer.adaptersByNetwork.clear()
    }

    fun initializeAfresh(activity: Activity, publisherId: String, appId: String, callback: () -> Unit) {
        reset()
        RallavelSdkManager.initialize(publisherId, appId, activity, callback)
    }

    /** Initializes the SDK with the example config unless a config is already loaded. */
    fun ready(activity: Activity) {
        // Returns at once when a config is loaded, so tests in one process share a single
        // initialization.
        if (RallavelSdkManager.config != null) return
        var done = false
        initializeAfresh(activity, "123456", "consumer:app") { done = true }
        awaitSdk { done }
    }
}
