/*
 * Holds one process-wide Performance Monitoring trace for the first listings load and lets
 * JavaScript finish it. Native code starts the trace through the static starter. JavaScript then
 * adds metrics and stops it, or cancels it, through the bridge methods. Every bridge method reads
 * the shared static field, so once it is cleared, later metric and stop calls do nothing.
 */
package ca.solredor.app.consumer.firebase;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

/**
 * React Native module that exposes the Firebase Performance Monitoring trace
 * for the initial listings load to the JavaScript side.
 */
public class FirebaseBridge extends ReactContextBaseJavaModule {
    ReactApplicationContext thisReactContext;
    static final String LOAD_LISTINGS_ON_LAUNCH_TRACE_NAME = "load_listings_on_launch";
    /**
     * Shared by all instances of the module; null before a start and after a stop or cancel.
     */
    private static Trace _initialLoadListingsTrace;

    public FirebaseBridge(ReactApplicationContext reactContext) {
        super(reactContext);
        thisReactContext = reactContext;
    }

    static void clearInitialLoadListingsTrace(){
        _initialLoadListingsTrace = null;
    }

    static Trace getInitialLoadListingsTrace(){
        return _initialLoadListingsTrace;
    }

    /**
     * Replaces any earlier trace held in the field without stopping that earlier trace.
     */
    public static void startInitialLoadListingsPerformanceTrace() {
        _initialLoadListingsTrace =
                FirebasePerformance.getInstance().newTrace(LOAD_LISTINGS_ON_LAUNCH_TRACE_NAME);
        _initialLoadListingsTrace.start();
    }

    @ReactMethod
    public void cancelInitialLoadListingsPerformanceTrace() {
        // Only drops the reference; the running trace is not stopped here.
        clearInitialLoadListingsTrace();
    }

    @NonNull
    @Override
    public String getName() {
        return "FirebaseBridge";
    }

    @ReactMethod
    public void setMetricForInitialLoadListingsPerformanceTrace(@NonNull String metricName, Double metricValue) {
        // metricValue must be non-null because it is unboxed, and the long cast truncates toward
        // zero, so 3.7 is stored as 3 and -2.9 as -2.
        Trace nativeTrace = getInitialLoadListingsTrace();
        if (nativeTrace != null)
            nativeTrace.putMetric(metricName, (long) metricValue.doubleValue());
    }

    @ReactMethod
    public void stopInitialLoadListingsPerformanceTrace() {
        Trace nativeTrace = getInitialLoadListingsTrace();
        if (nativeTrace != null)
            nativeTrace.stop();
        clearInitialLoadListingsTrace();
    }
}
