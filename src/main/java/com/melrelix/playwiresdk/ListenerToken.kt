package com.melrelix.playwiresdk

/**
 * Holds the closure that removes the matching EventBus channel. Equality compares that closure by
 * reference.
 */
data class ListenerToken(private val cancelationClosure: () -> Unit)
