package com.melrelix.playwiresdk

/**
 * A banner size in dp. Equality compares the values, so sizes can be matched with `when`.
 */
data class AdSize2(val width: Int, val height: Int)
