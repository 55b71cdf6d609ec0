package channels

import kotlinx.coroutines.channels.Channel

/** A built channel: sends and receives go to the coroutine channel it wraps. */
class ChannelHandle(channel: Channel<Any?>) : Channel<Any?> by channel
