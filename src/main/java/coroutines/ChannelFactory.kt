/*
 * Builds a ChannelHandle by running the block on a new ChannelBuilder and then calling build.
 */
package coroutines

import channels.ChannelBuilder
import channels.ChannelHandle

fun channel(
    block: ChannelBuilder.() -> Unit,
): ChannelHandle {
  return ChannelBuilder().apply(block).build()
}
