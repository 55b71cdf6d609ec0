/*
 * Holds mutable channel settings, defaulting to a rendezvous channel whose sends suspend until
 * received; each build call creates a new channel.
 */
package channels

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel

/** Settings of a channel to build: its buffer capacity and what a send does when it is full. */
class ChannelBuilder {
  var capacity: Int = Channel.RENDEZVOUS
  var onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND

  fun build(): ChannelHandle = ChannelHandle(Channel(capacity, onBufferOverflow))
}
