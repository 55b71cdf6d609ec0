/*
 * Selects one of three consent paths; a setting holds exactly one of them.
 */
package com.melrelix.playwiresdk

/**
 * How consent is managed: the Google UMP flow run by the SDK, a flow the app already launched, or
 * none (ad requests are then marked as non-personalized).
 */
enum class ConsentMode {
    GoogleUmp,
    AlreadyLaunched,
    None,
}
