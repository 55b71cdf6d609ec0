/*
 * Lists the bidder kinds, each of which returns its own lowercase string key from getKey.
 */
package config

internal enum class Bidder {
  Amazon {
    override fun getKey(): String {
      return "amazon"
    }
  },
  Prebid {
    override fun getKey(): String {
      return "prebid"
    }
  };

  abstract fun getKey(): String
}
