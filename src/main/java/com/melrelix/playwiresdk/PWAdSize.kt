package com.melrelix.playwiresdk

/**
 * A banner size in dp. Equality compares the values, so sizes can be matched with `when`.
 */
data class PWAdSize(val width: Int, val height: Int)
