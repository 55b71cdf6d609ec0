/*
 * Enumerates how an activity starts; DEFAULT is the only value so far.
 */
package startup

/** How an activity starts up. */
enum class StartupOption {
  DEFAULT
}
