/*
 * Runs an in-process publish/subscribe hub keyed by weakly held listeners. subscribe stores a
 * Channel of filter and action and returns a ListenerToken whose cancel removes that channel.
 * dispatch walks a copy of the channels, drops those whose listener was collected, and runs each
 * action whose filter accepts the event. log and subscribeLogger send events to Logcat through
 * this same path.
 */
package com.melrelix.playwiresdk

import android.util.Log
import java.lang.ref.WeakReference

internal typealias EventFilter = (String, Boolean, Map<String, Any>) -> Boolean

internal typealias EventAction = (Any, String, Boolean, Map<String, Any>, Map<String, Any?>) -> Unit

internal object EventBus {
    fun log(message: String) {
        dispatch("log", false, null, mapOf("message" to message))
    }

    /**
     * WeakReference keys compare by identity, so each subscribe call adds a new channel even for
     * the same listener, and removal needs the exact reference the token captured.
     */
    private val channels = HashMap<WeakReference<Any>, Channel>()
    private fun removeChannel(listenerRef: WeakReference<Any>) {
        channels.remove(listenerRef)
    }

    internal fun dispatch(event: String, critical: Boolean = false, context: Map<String, Any>?, data: Map<String, Any?>?) {
        // Iterating over a copy lets channels be removed mid-loop, both here and by actions that
        // cancel tokens.
        HashMap(channels).values.forEach { channel ->
            val listener = channel.listenerRef.get()
            // Listeners that were garbage collected are dropped
            if (listener == null) {
                channels.remove(channel.listenerRef)
                return@forEach
            }

            // A null context or data is replaced with an empty map, so filters and actions always
            // receive non-null maps.
            val context = context ?: HashMap()
            if (channel.filter(event, critical, context)) {
                channel.action(listener, event, critical, context, data ?: mapOf())
            }
        }
    }

    fun subscribe(listener: Any, filter: EventFilter, action: EventAction): ListenerToken {
        WeakReference(listener).let { listenerRef ->
            channels[listenerRef] =
                Channel(listenerRef, filter, action)
            return ListenerToken { removeChannel(listenerRef) }
        }
    }


    fun subscribeFiltered(filter: EventFilter) {
        // The bus itself is the listener and the token is discarded, so this channel stays
        // registered for the bus's lifetime.
        subscribe(this, filter) { listener, event, critical, context, data ->
            logEvent(listener, event, critical, context, data)
        }
    }

    fun subscribeLogger() {
        subscribeFiltered() { event, critical, context ->
            acceptAll(event, critical, context)
        }
    }

    private fun logEvent(listener: Any, event: String, critical: Boolean, context: Map<String, Any>, data: Map<String, Any?>) {
        // log events print only their message entry, or "..." when it is absent. Other events
        // print the flag, context and data.
        if (event == "log") {
            Log.d("PWSDK Log", (data["message"] ?: "...").toString())
        } else {
            Log.d("PWSDK", "Logger \nEvent ${if (critical) "<CRITICAL>" else ""}: $event  \nContext: $context \nData: $data")
        }
    }

    private fun acceptAll(event: String, critical: Boolean, context: Map<String, Any>): Boolean {
        return true
    }

    fun timestamp(): Long {
        return System.currentTimeMillis()
    }

    private data class Channel(val listenerRef: WeakReference<Any>, val filter: EventFilter, val action: EventAction)
}
