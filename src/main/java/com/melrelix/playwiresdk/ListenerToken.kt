package com.melrelix.playwiresdk

/**
 * Holds the closure that removes the matching EventBus channel; cancel runs it. Equality compares
 * that closure by reference.
 */
data class ListenerToken(private val cancelationClosure: () -> Unit) {
    fun cancel() = cancelationClosure()
}
