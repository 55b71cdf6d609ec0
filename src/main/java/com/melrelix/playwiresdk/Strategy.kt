/*
 * Only one strategy exists; the order it follows comes from the unit's config list.
 */
package com.melrelix.playwiresdk

/**
 * How the bidders of a unit are used. Priority runs them in the order of the unit's configs.
 */
enum class Strategy {
    Priority,
}
