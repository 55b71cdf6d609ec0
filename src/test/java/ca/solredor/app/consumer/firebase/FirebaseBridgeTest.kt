/*
 * Checks the initial-load-listings performance trace that FirebaseBridge holds statically: start
 * creates it, metrics set through a bridge instance land on it, and stop or cancel clear the
 * static reference. Because the trace is static, each test starts a fresh one and ends by stopping
 * or cancelling it.
 */
package ca.solredor.app.consumer.firebase

import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FirebaseBridgeTest {
  private val bridge = FirebaseBridge(ReactApplicationContext(RuntimeEnvironment.getApplication()))

  @Test
  fun metricsAreTruncatedUntilTheTraceStops() {
    FirebaseBridge.startInitialLoadListingsPerformanceTrace()
    val trace = FirebaseBridge.getInitialLoadListingsTrace()
    // Metrics arrive as doubles and are stored as longs: 12.9 becomes 12 and -0.5 becomes 0.
    bridge.setMetricForInitialLoadListingsPerformanceTrace("listings", 12.9)
    bridge.setMetricForInitialLoadListingsPerformanceTrace("offset", -0.5)
    assertEquals(12, trace.getLongMetric("listings"))
    assertEquals(0, trace.getLongMetric("offset"))
    bridge.stopInitialLoadListingsPerformanceTrace()
    assertNull(FirebaseBridge.getInitialLoadListingsTrace())
    // After the stop, a metric and a second stop do nothing.
    bridge.setMetricForInitialLoadListingsPerformanceTrace("late", 3.0)
    bridge.stopInitialLoadListingsPerformanceTrace()
    // A metric that was never put reads 0, so this shows the late value was dropped.
    assertEquals(0, trace.getLongMetric("late"))
  }

  @Test
  fun cancelDropsTheTraceWithoutStoppingIt() {
    FirebaseBridge.startInitialLoadListingsPerformanceTrace()
    val trace = FirebaseBridge.getInitialLoadListingsTrace()
    bridge.cancelInitialLoadListingsPerformanceTrace()
    assertNull(FirebaseBridge.getInitialLoadListingsTrace())
    // The dropped trace still runs: it was not stopped.
    trace.putMetric("still", 1)
    assertEquals(1, trace.getLongMetric("still"))
  }
}
