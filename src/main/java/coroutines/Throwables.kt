package coroutines

import java.util.concurrent.CancellationException

/**
 * Returns the first cause in this throwable's chain that is not a [CancellationException].
 *
 * Falls back to this throwable when the chain ends in null or a
 * [CancellationException] is its own cause.
 */
fun Throwable.unwrapCancellationException(): Throwable {
  var inner: Throwable? = this
  while (inner is CancellationException) {
    // A cause that points to itself would loop forever, so stop here.
    if (inner == inner.cause) return this
    inner = inner.cause
  }
  // Null means the chain ended in a cancellation.
  return inner ?: this
}
