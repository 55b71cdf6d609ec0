/*
 * Each constant names one network; the constants carry no order or extra data.
 */
package com.melrelix.playwiresdk

/**
 * The mediation networks a mediator can be registered for.
 */
enum class AdNetwork {
    AppLovin,
    Chartboost,
    Fyber,
    InMobi,
    IronSource,
    Meta,
    Mintegral,
    Pangle,
    Unity,
    Vungle,
}
